/*
 * Lets a touch handler take hover events, which touch exploration sends in place of touches.
 */
package com.elvator.common;

import android.view.MotionEvent;

public class EventConverter {

	/**
	 * A copy of a hover event as a touch: enter, move and exit become down, move and up. The
	 * caller recycles the copy.
	 */
	public static MotionEvent hoverToTouch(MotionEvent event) {
		MotionEvent touch = MotionEvent.obtain(event);
		// Other actions stay as they are in the copy, with the same coordinates and times.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_HOVER_ENTER:
			touch.setAction(MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			touch.setAction(MotionEvent.ACTION_MOVE);
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			touch.setAction(MotionEvent.ACTION_UP);
			break;
		}
		return touch;
	}
}
