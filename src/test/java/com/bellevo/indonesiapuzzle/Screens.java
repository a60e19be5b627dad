/*
 * Reaches each screen the way a player does, from the launcher intent through the splash, home,
 * categories, puzzles and a game, using Robolectric's record of started activities to build the
 * next one. Screens that load in the background are awaited by polling the view tree while idling
 * the main looper. Board helpers read PuzzleView's private fields by reflection and replay touches
 * in board coordinates scaled to view pixels.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** Drives the app's screens the way a player reaches them, from the launcher on. */
final class Screens {

	static void idle() {
		// Runs every task on the main looper that is due now, without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the UI thread while a loading task runs, until the screen shows the view. */
	static <T extends View> T waitFor(Activity activity, int id) throws InterruptedException {
		// Gives up after 500 tries, roughly 10 s, and then fails on the null check below.
		for (int i = 0; i < 500 && activity.findViewById(id) == null; i++) {
			idle();
			Thread.sleep(20);
		}
		// One more idle after the view appears, so work posted along with it runs before the
		// caller looks.
		idle();
		T view = activity.findViewById(id);
		assertNotNull(view);
		return view;
	}

	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Takes a recorded start and removes it, so each start can be consumed only once; if none
		// is recorded, the assertion fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		// setup() takes the new activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(type, intent).setup();
	}

	static IntroActivity launch() {
		// The intent comes from the manifest's launcher entry, so the splash starts just as it
		// does from the device's launcher.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
	}

	static RateActivity home() {
		IntroActivity intro = launch();
		// The splash hands over after 1 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return next(intro, RateActivity.class).get();
	}

	static CategorySelectionActivity categories() throws InterruptedException {
		CategorySelectionActivity categories = next(home(), CategorySelectionActivity.class).get();
		waitFor(categories, R.id.categoryGridView);
		return categories;
	}

	static void tap(GridView grid, int position) {
		// The position is passed as both the position and the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	static PuzzleSelectionActivity puzzles(CategorySelectionActivity categories, int category)
			throws InterruptedException {
		tap((GridView) categories.findViewById(R.id.categoryGridView), category);
		PuzzleSelectionActivity puzzles = next(categories, PuzzleSelectionActivity.class).get();
		waitFor(puzzles, R.id.puzzleSelectionGridView);
		return puzzles;
	}

	/** Category 2, puzzle 1, at 3 x 3 pieces, with the host told about the app's sounds. */
	static ActivityController<PuzzlePlayingActivity> play() throws InterruptedException {
		// Gives every media source a 100 ms duration and no preparation delay, so the game's
		// MediaPlayers can prepare and play here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		PuzzleSelectionActivity puzzles = puzzles(categories(), 2);
		// Step 1 of the seek bar means 3 x 3 pieces.
		puzzles.<android.widget.SeekBar>findViewById(R.id.puzzleSelectionSeekBar).setProgress(1);
		tap(PuzzleSelectionActivity.puzzleGrid, 1);
		return next(puzzles, PuzzlePlayingActivity.class);
	}

	/**
	 * Depth-first search from root for a Button whose text equals the given string exactly;
	 * returns null if there is none.
	 */
	static Button button(View root, String text) {
		if (root instanceof Button && text.equals(((Button) root).getText().toString()))
			return (Button) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button found = button(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Draws one frame, as the screen would between touch events. */
	static void frame(View view) {
		// Drawing into an off-screen bitmap runs the view's per-frame work; the view must already
		// have a nonzero size, or createBitmap throws.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the owner's exact class, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/** The loose piece drawn on top, which a touch on its body picks up. */
	static PuzzlePiece topLoosePiece(PuzzleView view) throws ReflectiveOperationException {
		PuzzlePiece top = null;
		// Each unplaced piece overwrites top, so the last unplaced entry in pieceList wins, and
		// the result is null once every piece is placed.
		for (PuzzlePiece piece : Screens.<PuzzlePiece[]>field(view, "pieceList"))
			if (!piece.placed)
				top = piece;
		return top;
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags the piece by its body to (dx, dy) from its slot, in board coordinates. */
	static void drag(PuzzleView view, PuzzlePiece piece, float dx, float dy) {
		// Board to view pixels: add the view's translation, then multiply by its scale; with scale
		// 2, translation 10 and a body at 100, the press lands at (100 + 5 + 10) * 2 = 230.
		float s = view.scale;
		touch(view, MotionEvent.ACTION_DOWN, (piece.getBodyX() + 5 + view.translation.x) * s,
				(piece.getBodyY() + 5 + view.translation.y) * s);
		// Both the press and the drop add the same 5, so if the view keeps the grab offset, the
		// body ends up dx, dy from its slot.
		float x = (piece.targetX + 5 + dx + view.translation.x) * s;
		float y = (piece.targetY + 5 + dy + view.translation.y) * s;
		touch(view, MotionEvent.ACTION_MOVE, x, y);
		// A frame is drawn between the move and the lift, as a device would draw one.
		frame(view);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static void solve(PuzzleView view) throws ReflectiveOperationException {
		// Relies on every zero-offset drag placing its piece; a piece left loose would be picked
		// and dragged again.
		for (PuzzlePiece piece = topLoosePiece(view); piece != null; piece = topLoosePiece(view))
			drag(view, piece, 0, 0);
		// A final frame after the last placement, before solved is read.
		frame(view);
	}
}
