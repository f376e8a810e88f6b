/*
 * Holds the callback type that CommonGestureListView calls with the lifting event and the
 * recognized code.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;

public class GestureHandler {

	/** Runs when a view recognizes the gesture the listener was set for. */
	public interface OnGestureListener {
		void onGesture(MotionEvent e, GestureTracker.Result result);
	}
}
