/*
 * Makes one move, waits for the autosave, quits with Yes, then reopens the game through the
 * category screen's continue button. It compares the restored board, timer and progress with those
 * left behind.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContinueTest {

	/**
	 * True once pieceArray.dat holds at least one placed piece; a missing file makes loadObject
	 * return null, so the result is false.
	 */
	static boolean savedWithAPlacedPiece(Activity activity) {
		PieceState[][] saved = (PieceState[][]) ObjectStorage.loadObject(activity, "pieceArray.dat");
		if (saved != null)
			for (PieceState[] row : saved)
				for (PieceState piece : row)
					if (piece.placed)
						return true;
		return false;
	}

	@Test
	public void continueRestoresTheAutosavedGame() throws Exception {
		PuzzlePlayingActivity play = Screens.play().get();
		PuzzleView view = play.puzzleView;
		// A drag to offset 0,0 from the slot always snaps the piece into place.
		Screens.drag(view, Screens.topLoosePiece(view), 0, 0);
		// The autosave runs on a timer, so the test polls for up to about 3 s until the saved
		// array shows the placed piece.
		for (int i = 0; i < 300 && !savedWithAPlacedPiece(play); i++)
			Thread.sleep(10);
		assertTrue(savedWithAPlacedPiece(play));

		play.onBackPressed();
		View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Screens.button(content, "Yes").performClick();
		// Gives the writes made on quitting a moment before lastElapsedTime.dat is read.
		Thread.sleep(50);
		long elapsed = (Long) ObjectStorage.loadObject(play, "lastElapsedTime.dat");
		assertTrue(elapsed > 0);
		// continueButton is static, so the category screen's button can be reached from here; it
		// is visible because a saved game now exists.
		assertEquals(View.VISIBLE, CategorySelectionActivity.continueButton.getVisibility());
		CategorySelectionActivity.continueButton.performClick();
		// The new start is read from the activity that owns the button, which is the category
		// screen.
		ActivityController<PuzzlePlayingActivity> resumed = Screens.next(
				(Activity) CategorySelectionActivity.continueButton.getContext(),
				PuzzlePlayingActivity.class);

		PuzzleView again = resumed.get().puzzleView;
		assertEquals(elapsed, again.elapsedTime);
		// One placed piece of nine gives 11 %, so the placed state survived the restore.
		assertEquals("11 %", PuzzlePlayingActivity.progressText.getText().toString());
		PuzzlePiece[][] before = Screens.field(view, "pieceGrid");
		PuzzlePiece[][] after = Screens.field(again, "pieceGrid");
		// 3 x 3 because Screens.play sets the seek bar to step 1.
		assertEquals(3, after.length);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				PuzzlePiece a = before[i][j], b = after[i][j];
				// Each piece's four edge codes are compared as one string, so a piece restored
				// into the wrong cell shows up here.
				assertEquals(a.topEdge + "" + a.rightEdge + a.bottomEdge + a.leftEdge,
						b.topEdge + "" + b.rightEdge + b.bottomEdge + b.leftEdge);
				assertEquals(a.currentX, b.currentX, 0);
				assertEquals(a.currentY, b.currentY, 0);
				assertEquals(a.placed, b.placed);
			}
		// Pausing stops the restored game's music and timers before the next test runs.
		resumed.pause();
	}
}
