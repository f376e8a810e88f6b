/*
 * A base activity that keeps the current touch as two parallel lists, x and y, which subclasses
 * fill from their own touch events. Each call adds one x and one y, so the lists stay equal in
 * length. GestureTracker needs that, because it indexes both lists by the same position.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity whose touches are tracked as gestures: startGesture begins a track at the down
 * point and trackGesture adds each later point.
 */
public class TouchFormActivity extends Activity {

	protected Context context;
	protected final List<Float> gestureTrackX = new ArrayList<Float>();
	protected final List<Float> gestureTrackY = new ArrayList<Float>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	protected void startGesture(MotionEvent event) {
		// Clearing first drops the previous touch's points, so each track starts from its own
		// first point.
		gestureTrackX.clear();
		gestureTrackY.clear();
		trackGesture(event, false);
	}

	/** last is true for the point that ends the touch. */
	protected void trackGesture(MotionEvent event, boolean last) {
		gestureTrackX.add(event.getX());
		gestureTrackY.add(event.getY());
	}
}
