/*
 * A list entry carrying its own OnActionListener. CommonListActivity calls that listener directly
 * on a click, bypassing the page; subclasses override getDetailText to add a second line.
 */
package com.elvator.support.ui;

import com.elvator.common.ListItem;

/**
 * A list entry that runs its own action when chosen; getDetailText is its description.
 */
public class ActionItem extends ListItem {

	public interface OnActionListener {
		void onAction(ActionItem menuItem);
	}

	private final String text;
	/**
	 * Package-private so CommonListActivity can call it.
	 */
	final OnActionListener listener;

	public ActionItem(String text, OnActionListener listener) {
		this.text = text;
		this.listener = listener;
	}

	protected String getDetailText() {
		return null;
	}

	@Override
	protected String getItemText() {
		return text;
	}

	@Override
	protected String getDescription() {
		return getDetailText();
	}
}
