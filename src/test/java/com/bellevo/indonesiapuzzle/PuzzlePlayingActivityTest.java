/*
 * Plays a 3 x 3 game of category 2, puzzle 1, opened through Screens.play. It checks snapping, the
 * edge pattern, music and toggles, solving and best times, and the quit dialog. Each check ends by
 * pausing its controller so music and timers do not outlive it, and the last one also waits for
 * the timer threads it started to end.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PuzzlePlayingActivityTest {

	@Test
	public void aPieceSnapsWithinAQuarterPieceOfItsSlot() throws Exception {
		ActivityController<PuzzlePlayingActivity> controller = Screens.play();
		PuzzleView view = controller.get().puzzleView;
		// Integer quarter of a piece: an offset of exactly this much stays loose and one less
		// snaps, so with pieceSize 80 a drop 20 across misses and 19 snaps.
		int quarter = PuzzlePiece.pieceSize / 4;
		PuzzlePiece piece = Screens.topLoosePiece(view);

		Screens.drag(view, piece, quarter, 0);
		assertFalse(piece.placed);
		assertEquals("0 %", PuzzlePlayingActivity.progressText.getText().toString());

		Screens.drag(view, piece, quarter - 1, 0);
		assertTrue(piece.placed);
		// Snapping puts the bitmap corner half a piece up and left of the slot, so the body sits
		// exactly on targetX, targetY.
		assertEquals(piece.targetX - PuzzlePiece.pieceSize / 2f, piece.currentX, 0);
		assertEquals(piece.targetY - PuzzlePiece.pieceSize / 2f, piece.currentY, 0);
		assertEquals(R.raw.ding, shadowOf(view.dingPlayer).getSourceResId());
		assertTrue(view.dingPlayer.isPlaying());
		// One of nine, rounded down.
		assertEquals("11 %", PuzzlePlayingActivity.progressText.getText().toString());

		// A placed piece stays where it is.
		Screens.drag(view, piece, 60, 60);
		assertEquals(piece.targetX - PuzzlePiece.pieceSize / 2f, piece.currentX, 0);
		controller.pause();
	}

	@Test
	public void neighbouringEdgesFitAndBorderEdgesAreFlat() throws Exception {
		ActivityController<PuzzlePlayingActivity> controller = Screens.play();
		PuzzlePiece[][] grid = Screens.field(controller.get().puzzleView, "pieceGrid");
		// Edge codes: 0 is flat, and the two sides of every shared border sum to 3, so a 1 always
		// meets a 2.
		int n = grid.length;
		for (int i = 0; i < n; i++) {
			assertEquals(0, grid[0][i].topEdge);
			assertEquals(0, grid[n - 1][i].bottomEdge);
			assertEquals(0, grid[i][0].leftEdge);
			assertEquals(0, grid[i][n - 1].rightEdge);
			// i and j are swapped in the second pair of checks, so one pass covers horizontal
			// pairs in row i and vertical pairs in column i.
			for (int j = 0; j + 1 < n; j++) {
				assertTrue(grid[i][j].rightEdge == 1 || grid[i][j].rightEdge == 2);
				assertEquals(3, grid[i][j].rightEdge + grid[i][j + 1].leftEdge);
				assertTrue(grid[j][i].bottomEdge == 1 || grid[j][i].bottomEdge == 2);
				assertEquals(3, grid[j][i].bottomEdge + grid[j + 1][i].topEdge);
			}
		}
		controller.pause();
	}

	@Test
	public void musicHintAndMuteToggles() throws Exception {
		ActivityController<PuzzlePlayingActivity> controller = Screens.play();
		PuzzleView view = controller.get().puzzleView;
		// The game chooses among five looping tracks, bgm_1 to bgm_5; only the chosen track's
		// resource name is checked.
		String music = view.getResources().getResourceEntryName(shadowOf(view.bgmPlayer).getSourceResId());
		assertTrue(music, music.matches("bgm_[1-5]"));
		assertTrue(view.bgmPlayer.isLooping());
		assertTrue(view.bgmPlayer.isPlaying());

		// Child 2 of the board's parent is the control bar, and its second and third children are
		// the hint and mute toggles.
		ViewGroup bar = (ViewGroup) ((ViewGroup) view.getParent()).getChildAt(2);
		ToggleButton hint = (ToggleButton) bar.getChildAt(1);
		ToggleButton mute = (ToggleButton) bar.getChildAt(2);
		hint.performClick();
		assertTrue(view.showPieceImage);
		hint.performClick();
		assertFalse(view.showPieceImage);
		mute.performClick();
		// Muting sets the music volume to 0, and unmuting restores 0.7, not full volume.
		assertEquals(0f, shadowOf(view.bgmPlayer).getLeftVolume(), 0);
		mute.performClick();
		assertEquals(0.7f, shadowOf(view.bgmPlayer).getLeftVolume(), 0);

		// Pausing stops the music and resuming starts it again, so leaving the screen silences it.
		controller.pause();
		assertFalse(view.bgmPlayer.isPlaying());
		controller.resume();
		assertTrue(view.bgmPlayer.isPlaying());
		controller.pause();
	}

	@Test
	public void solvingShowsTheImageAndKeepsOnlyABetterBestTime() throws Exception {
		List<ShadowMediaPlayer> sounds = new ArrayList<>();
		// Records every MediaPlayer created from here on, so the claps can be counted after
		// solving.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		ActivityController<PuzzlePlayingActivity> controller = Screens.play();
		PuzzlePlayingActivity play = controller.get();
		PuzzleView view = play.puzzleView;
		assertFalse(view.isSolved());

		Screens.solve(view);
		assertTrue(view.solved);
		assertTrue(view.isSolved());
		assertEquals("100 %", PuzzlePlayingActivity.progressText.getText().toString());
		// Solving shows the bottom banner and deletes the autosave; the best time goes to
		// [category 2][puzzle 1][step 1], where the third index is the seek bar step.
		assertEquals(View.VISIBLE, PuzzlePlayingActivity.bannerBottom.getVisibility());
		assertFalse(ObjectStorage.objectExists(play, "pieceArray.dat"));
		String time = PuzzleSelectionActivity.bestTimes[2][1][1];
		// The hh:mm:ss pattern assumes the scripted solve takes under ten seconds.
		assertTrue(time, time.matches("00:00:0\\d"));
		assertEquals(time, ((String[][][]) ObjectStorage.loadObject(play, "bestElapsedTime.dat"))[2][1][1]);

		// Each frame drawn after solving compares the solve time with the stored best: a stored
		// 00:00:00 is kept, while 23:59:59 is replaced by the solve time.
		PuzzleSelectionActivity.bestTimes[2][1][1] = "00:00:00";
		Screens.frame(view);
		assertEquals("00:00:00", PuzzleSelectionActivity.bestTimes[2][1][1]);
		PuzzleSelectionActivity.bestTimes[2][1][1] = "23:59:59";
		Screens.frame(view);
		assertEquals(time, PuzzleSelectionActivity.bestTimes[2][1][1]);
		// One clap, however many frames are drawn after solving.
		assertEquals(1, sounds.stream().filter(sound -> sound.getSourceResId() == R.raw.clap).count());

		// On a solved game, back hides the banner while the quit dialog is up, and No brings it
		// back.
		play.onBackPressed();
		assertEquals(View.GONE, PuzzlePlayingActivity.bannerBottom.getVisibility());
		Screens.button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No").performClick();
		assertEquals(View.VISIBLE, PuzzlePlayingActivity.bannerBottom.getVisibility());
	}

	/**
	 * java.util.Timer threads are named Timer- plus a number by default, so timers are found here
	 * by name.
	 */
	static Set<Thread> timerThreads() {
		Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
		timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
		return timers;
	}

	@Test
	public void quitDialogSharesStaysOrQuits() throws Exception {
		// Timers left over from earlier runs are set aside, so only this game's timers are
		// awaited.
		Set<Thread> earlierTimers = timerThreads();
		ActivityController<PuzzlePlayingActivity> controller = Screens.play();
		PuzzlePlayingActivity play = controller.get();
		PuzzleView view = play.puzzleView;

		play.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View content = dialog.getWindow().getDecorView();
		// While the quit dialog is open, an AdView is the first child of the container that holds
		// topBanner.
		assertTrue(((ViewGroup) play.topBanner.getParent()).getChildAt(0) instanceof AdView);
		Screens.button(content, "Share").performClick();
		Intent chooser = shadowOf(play).getNextStartedActivity();
		// Share starts a chooser that wraps an ACTION_SEND intent; No then closes the dialog and
		// leaves the banner hidden.
		assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		Screens.button(content, "No").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.GONE, PuzzlePlayingActivity.bannerBottom.getVisibility());

		((ViewGroup) view.getParent()).getChildAt(1).performClick();
		// Child 1 of the board's parent reopens the same dialog instance.
		assertTrue(dialog.isShowing());
		// Waits for the first autosave, so quitting leaves a saved game behind, which the continue
		// button then shows.
		for (int i = 0; i < 300 && !ObjectStorage.objectExists(play, "pieceArray.dat"); i++)
			Thread.sleep(10);
		// As when 30 s have passed: the interstitial is asked for through the helper.
		view.interstitialAllowed = true;
		Screens.button(content, "Yes").performClick();
		assertFalse(dialog.isShowing());
		assertTrue(play.isFinishing());
		// The END state means the music player has been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(view.bgmPlayer).getState());
		assertEquals(View.VISIBLE, CategorySelectionActivity.continueButton.getVisibility());
		controller.pause();
		// The autosave and interstitial timers end with the game.
		Set<Thread> timers = timerThreads();
		timers.removeAll(earlierTimers);
		for (Thread timer : timers) {
			// Each new timer gets up to 2 s to end after the pause.
			timer.join(2000);
			assertFalse(timer.isAlive());
		}
	}
}
