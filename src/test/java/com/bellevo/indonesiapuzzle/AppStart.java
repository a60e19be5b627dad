/*
 * Smoke run rather than an assertion check. It walks from the launcher through the splash and the
 * home screen to the category screen, printing each screen's class name and then every category
 * cell's label. Its only checks are those inside Screens: each step must have started an activity,
 * and the grid must appear.
 */
package com.bellevo.indonesiapuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host here, Robolectric, as the README says: the launcher activity, the
 * splash, the home screen, then the category screen, whose grid it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	static void shown(Activity activity) {
		System.out.println("Showing " + activity.getClass().getSimpleName());
	}

	@Test
	public void start() throws Exception {
		IntroActivity intro = Screens.launch();
		shown(intro);
		// One second of main-looper time lets the splash's delayed start of the home screen run;
		// 900 ms is not enough, as the splash timing check shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		RateActivity home = Screens.next(intro, RateActivity.class).get();
		shown(home);
		CategorySelectionActivity categories = Screens.next(home, CategorySelectionActivity.class).get();
		GridView grid = Screens.waitFor(categories, R.id.categoryGridView);
		shown(categories);
		System.out.println("Category grid, " + grid.getCount() + " categories:");
		for (int i = 0; i < grid.getCount(); i++) {
			LinearLayout cell = (LinearLayout) grid.getAdapter().getView(i, null, grid);
			// Child 1 of each cell is its label TextView, and child 0 is the thumbnail.
			System.out.println("  " + ((TextView) cell.getChildAt(1)).getText());
		}
	}
}
