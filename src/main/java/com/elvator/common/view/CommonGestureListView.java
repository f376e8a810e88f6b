/*
 * A ListView that speaks the newly selected ListItem through SpeechCenter. Unless told its
 * activity tracks gestures, it records each touch itself and, on the lift, looks up a listener by
 * the GestureTracker code. A matched gesture is consumed, and the list gets a cancel so no item
 * click follows; unmatched touches reach ListView unchanged. The adapter must be a
 * ListItemAdapter, which setItemsData installs, because selection casts to it.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvator.common.ListItem;
import com.elvator.common.ListItemAdapter;
import com.elvator.common.SpeechCenter;
import com.elvator.common.gesture.GestureHandler;
import com.elvator.common.gesture.GestureTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ListItems that speaks the item that becomes selected and runs the listener set for a
 * gesture drawn on it.
 */
public class CommonGestureListView extends ListView {

	/**
	 * Listeners keyed by gesture code; setting one for a code replaces any earlier listener for
	 * that code.
	 */
	private final SparseArray<GestureHandler.OnGestureListener> gestureListeners =
			new SparseArray<GestureHandler.OnGestureListener>();
	private final List<Float> trackX = new ArrayList<Float>();
	private final List<Float> trackY = new ArrayList<Float>();
	/** In a TouchFormActivity the activity tracks gestures; otherwise this view does. */
	private boolean extendsTouchFormActivity;

	public CommonGestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Uses speak, so the item's line queues behind earlier lines instead of cutting
				// them off.
				SpeechCenter.getInstance().speak(
						((ListItemAdapter) getAdapter()).getSpeakText(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setGestureListener(int id, GestureHandler.OnGestureListener listener) {
		gestureListeners.put(id, listener);
	}

	public void setExtendsTouchFormActivity(boolean extendsTouchFormActivity) {
		this.extendsTouchFormActivity = extendsTouchFormActivity;
	}

	/** The adapter shows this very list, so changes to it show after notifyDataSetChanged. */
	public void setItemsData(List<ListItem> items) {
		setAdapter(new ListItemAdapter(items));
	}

	public ListItem getSelectedListItem() {
		return (ListItem) getSelectedItem();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!extendsTouchFormActivity) {
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
				// Each down starts a new track; the down, every move and the up each add one
				// point.
				trackX.clear();
				trackY.clear();
			}
			trackX.add(e.getX());
			trackY.add(e.getY());
			if (e.getActionMasked() == MotionEvent.ACTION_UP) {
				GestureTracker.Result result = GestureTracker.recognize(trackX, trackY);
				// Code 0 means no shape, so a listener registered for 0 would also run on plain
				// taps. Example: down at x 100, a move to 200 and the up at 100 give "RL", code 3.
				GestureHandler.OnGestureListener listener = gestureListeners.get(result.id);
				if (listener != null) {
					// The gesture is no tap: the list lets go of the touch before the listener runs.
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					listener.onGesture(e, result);
					return true;
				}
			}
		}
		// In a TouchFormActivity every event goes straight to ListView here.
		return super.onTouchEvent(e);
	}
}
