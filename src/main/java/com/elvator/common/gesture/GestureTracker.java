/*
 * Reduces a point track to a string of direction letters and maps four two-letter strings to
 * codes. It keeps no state, so every call stands alone.
 */
package com.elvator.common.gesture;

import java.util.List;

/**
 * Turns a touch track into a gesture code. The track is read as a run of strokes, each at least
 * STROKE pixels along its main axis; the codes are these two-stroke shapes:
 * <ul>
 * <li>3: right, then back left (back, on list screens)</li>
 * <li>4: down, then back up (a list page's own back action)</li>
 * <li>258: left, then back right (back, on the calculator)</li>
 * <li>267: up, then back down (the copy menu, in the calculator's display area)</li>
 * </ul>
 * Any other track is code 0.
 */
public class GestureTracker {

	private static final float STROKE = 30;

	public static class Result {
		public final int id;

		Result(int id) {
			this.id = id;
		}
	}

	public static Result recognize(List<Float> xs, List<Float> ys) {
		StringBuilder strokes = new StringBuilder();
		// Each stroke is measured from the point where the last stroke ended, so slow drift that
		// stays under STROKE never counts.
		int anchor = 0;
		for (int i = 1; i < xs.size(); i++) {
			float dx = xs.get(i) - xs.get(anchor);
			float dy = ys.get(i) - ys.get(anchor);
			if (Math.max(Math.abs(dx), Math.abs(dy)) < STROKE)
				continue;
			// A tie goes to the vertical axis; y grows downward, so a positive dy is D.
			char stroke = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 'R' : 'L') : (dy > 0 ? 'D' : 'U');
			// Repeats merge: points at x 0, 40 and 80 give R twice, kept as one R.
			if (strokes.length() == 0 || strokes.charAt(strokes.length() - 1) != stroke)
				strokes.append(stroke);
			anchor = i;
		}
		// Example: x 0, 60, 0 with y fixed gives R then L, "RL", code 3. x 0, 60 gives only "R",
		// which is code 0.
		switch (strokes.toString()) {
		case "RL":
			return new Result(3);
		case "DU":
			return new Result(4);
		case "LR":
			return new Result(258);
		case "UD":
			return new Result(267);
		default:
			return new Result(0);
		}
	}
}
