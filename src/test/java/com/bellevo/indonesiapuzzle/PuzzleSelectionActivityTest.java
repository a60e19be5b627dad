/*
 * Checks the puzzle list for one category. The seek bar sets the piece count per side as its step
 * plus 2, and the step is restored when the screen reopens. Tapping a tile starts the game with
 * its category, puzzle, drawable and piece count. Tiles show a best time and its marker only for
 * the current step, and both ways back update the category screen's continue button from the saved
 * game.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleSelectionActivityTest {

	/**
	 * Builds a fresh tile view from the adapter; child 1 is the time label and child 2 is the
	 * marker shown with a time.
	 */
	static RelativeLayout tile(GridView grid, int position) {
		return (RelativeLayout) grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void seekBarSetsPieceCountIsRestoredAndOpensThePuzzle() throws Exception {
		CategorySelectionActivity categories = Screens.categories();
		PuzzleSelectionActivity puzzles = Screens.puzzles(categories, 4);
		// Two tiles, one for each entry in PuzzleImages.category4Images.
		assertEquals(2, PuzzleSelectionActivity.puzzleGrid.getCount());
		assertEquals("Pieces : 5 x 5", Screens.text(puzzles, R.id.pieceCount));
		// Step 5 gives 7 x 7, the step plus 2.
		puzzles.<SeekBar>findViewById(R.id.puzzleSelectionSeekBar).setProgress(5);
		assertEquals("Pieces : 7 x 7", Screens.text(puzzles, R.id.pieceCount));

		// Reopening the screen starts again at step 5, so the choice outlasts the screen.
		puzzles = Screens.puzzles(categories, 4);
		assertEquals(5, puzzles.<SeekBar>findViewById(R.id.puzzleSelectionSeekBar).getProgress());
		assertEquals("Pieces : 7 x 7", Screens.text(puzzles, R.id.pieceCount));

		// Tile 1 of category 4 launches the game with the four extras checked below.
		Screens.tap(PuzzleSelectionActivity.puzzleGrid, 1);
		Intent play = shadowOf(puzzles).getNextStartedActivity();
		assertEquals(PuzzlePlayingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(4, play.getIntExtra("categoryIndex", -1));
		assertEquals(1, play.getIntExtra("puzzleIndex", -1));
		assertEquals(PuzzleImages.category4Images[1], play.getIntExtra("puzzleID", -1));
		assertEquals(7, play.getIntExtra("pieceCount", -1));
	}

	@Test
	public void tilesShowTheBestTimeOfTheCurrentPieceCount() throws Exception {
		CategorySelectionActivity categories = Screens.categories();
		// Indexed by category, then puzzle, then seek bar step; the default step, 3, is shown as 5
		// x 5.
		String[][][] best = new String[15][2][29];
		best[6][1][3] = "00:01:02";
		// The table is written before the screen opens, so the tiles reflect what is on disk.
		ObjectStorage.saveObject(categories, "bestElapsedTime.dat", best);
		PuzzleSelectionActivity puzzles = Screens.puzzles(categories, 6);
		GridView grid = PuzzleSelectionActivity.puzzleGrid;

		// A missing time shows as an empty label, with the marker invisible rather than gone.
		assertEquals("", ((TextView) tile(grid, 0).getChildAt(1)).getText().toString());
		assertEquals(View.INVISIBLE, tile(grid, 0).getChildAt(2).getVisibility());
		assertEquals("00:01:02", ((TextView) tile(grid, 1).getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, tile(grid, 1).getChildAt(2).getVisibility());

		// Step 4 has no entry for puzzle 1, so its tile goes blank without the screen being
		// reopened.
		puzzles.<SeekBar>findViewById(R.id.puzzleSelectionSeekBar).setProgress(4);
		assertEquals("", ((TextView) tile(grid, 1).getChildAt(1)).getText().toString());
		assertEquals(View.INVISIBLE, tile(grid, 1).getChildAt(2).getVisibility());
	}

	@Test
	public void backButtonAndBackKeyFinishAndSetContinue() throws Exception {
		CategorySelectionActivity categories = Screens.categories();
		PuzzleSelectionActivity puzzles = Screens.puzzles(categories, 0);
		// Even an empty saved board is enough to make the continue button visible.
		ObjectStorage.saveObject(categories, "pieceArray.dat", new PieceState[0][0]);
		puzzles.findViewById(R.id.puzzleSelectionBackButton).performClick();
		assertTrue(puzzles.isFinishing());
		assertEquals(View.VISIBLE, CategorySelectionActivity.continueButton.getVisibility());

		puzzles = Screens.puzzles(categories, 0);
		// With the save deleted, the back key hides the button again.
		ObjectStorage.deleteObject(categories, "pieceArray.dat");
		puzzles.onBackPressed();
		assertTrue(puzzles.isFinishing());
		assertEquals(View.GONE, CategorySelectionActivity.continueButton.getVisibility());
	}
}
