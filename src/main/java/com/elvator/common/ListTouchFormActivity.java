/*
 * A TouchFormActivity that adds only two list style values, 0 and 1.
 */
package com.elvator.common;

/**
 * The list screens' touch form; its styles pick the list colours.
 */
public class ListTouchFormActivity extends TouchFormActivity {

	public static final int STYLE_DEFAULT = 0;
	public static final int STYLE_ALTERNATE = 1;
}
