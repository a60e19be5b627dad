/*
 * Drives the playing screen's PuzzleView with synthetic touch events to check pinch zoom,
 * one-finger pan and double-tap reset. The helpers share one clock, so event times keep rising
 * across gestures. Each zoom is one full two-finger gesture: down, second finger down, ten moves,
 * second finger up, up. The single test zooms around a focus, places a piece while zoomed, drives
 * the scale to its cap, pans and then resets.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest {

	/**
	 * Every helper moves this clock forward, 20 ms per pinch event and 50 ms per tap, so taps land
	 * close enough together to count as a double tap.
	 */
	long time = 1000;

	/** Two fingers on the board, y = 150, at x = focus -/+ half. */
	void pinch(PuzzleView view, int action, float focus, float half) {
		PointerProperties[] properties = new PointerProperties[2];
		PointerCoords[] coords = new PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
			coords[i].x = focus + (i == 0 ? -half : half);
			coords[i].y = 150;
		}
		time += 20;
		// All events share the down time of 1000 and carry exactly two pointers.
		view.dispatchTouchEvent(MotionEvent.obtain(1000, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap(PuzzleView view, int action, float x, float y) {
		time += 50;
		view.dispatchTouchEvent(MotionEvent.obtain(1000, time, action, x, y, 0));
	}

	void zoom(PuzzleView view, float focus, float fromHalf, float toHalf) {
		tap(view, MotionEvent.ACTION_DOWN, focus - fromHalf, 150);
		// Pointer index 1 goes down; pointer 0 is already down from the tap at focus - fromHalf,
		// where pinch puts it.
		pinch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), focus, fromHalf);
		for (int step = 1; step <= 10; step++)
			pinch(view, MotionEvent.ACTION_MOVE, focus, fromHalf + (toHalf - fromHalf) * step / 10);
		pinch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), focus, toHalf);
		tap(view, MotionEvent.ACTION_UP, focus - toHalf, 150);
	}

	@Test
	public void pinchZoomsAroundTheFocusPansAndDoubleTapResets() throws Exception {
		ActivityController<PuzzlePlayingActivity> controller = Screens.play();
		PuzzleView view = controller.get().puzzleView;

		zoom(view, 160, 90, 150);
		assertTrue(view.scale > 1.2f);
		// The board point under the pinch focus stays under it.
		assertEquals(160, 160 / view.scale - view.translation.x, 0.01);
		assertEquals(150, 150 / view.scale - view.translation.y, 0.01);

		PuzzlePiece piece = Screens.topLoosePiece(view);
		Screens.drag(view, piece, 0, 0);
		assertTrue(piece.placed);

		for (int i = 0; i < 6; i++)
			zoom(view, 160, 90, 150);
		// Six more pinches of about 1.67 each would go far past 5, so equality shows the scale is
		// capped.
		assertEquals(5, view.scale, 0);

		float before = view.translation.x;
		tap(view, MotionEvent.ACTION_DOWN, 160, 150);
		tap(view, MotionEvent.ACTION_MOVE, 200, 150);
		tap(view, MotionEvent.ACTION_UP, 200, 150);
		// A 40 px drag at scale 5 shifts the translation by 40 / 5 = 8 board units.
		assertEquals(before + 40 / 5f, view.translation.x, 0.01);

		for (int i = 0; i < 2; i++) {
			tap(view, MotionEvent.ACTION_DOWN, 160, 150);
			tap(view, MotionEvent.ACTION_UP, 160, 150);
		}
		assertEquals(1, view.scale, 0);
		assertEquals(0, view.translation.x, 0);
		assertEquals(0, view.translation.y, 0);
		controller.pause();
	}
}
