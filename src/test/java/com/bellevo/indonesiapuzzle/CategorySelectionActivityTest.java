/*
 * Checks the category screen. Its loading bar counts up to one step per category before the grid
 * appears. Every cell then shows its name and a decoded thumbnail, and the continue button stays
 * hidden on a fresh start. The no-ads, rate and share buttons open the store page or a share
 * chooser, and back finishes the screen.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategorySelectionActivityTest {

	@Test
	public void loadingCountsUpThenGridShowsEveryCategory() throws Exception {
		// Unlike Screens.categories, this does not wait for the grid, so the bar can be read while
		// loading is still under way.
		CategorySelectionActivity categories = Screens.next(Screens.home(), CategorySelectionActivity.class).get();
		ProgressBar bar = categories.findViewById(R.id.loadingBar);
		// A maximum of 15, matching the 15 categories.
		assertEquals(15, bar.getMax());
		// Loading advances while the test sleeps, so each round both sleeps and idles the looper;
		// the loop gives up after 500 rounds, about 5 s.
		for (int i = 0; i < 500 && bar.getProgress() < 15; i++) {
			Screens.idle();
			Thread.sleep(10);
		}
		// Full progress is shown as the whole percent, a space and a percent sign.
		assertEquals("100 %", Screens.text(categories, R.id.loadingProgress));

		GridView grid = Screens.waitFor(categories, R.id.categoryGridView);
		assertEquals(View.GONE, categories.findViewById(R.id.continueButton).getVisibility());
		String[] names = categories.getResources().getStringArray(R.array.categories);
		assertEquals(15, grid.getCount());
		for (int i = 0; i < 15; i++) {
			LinearLayout cell = (LinearLayout) grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i], ((TextView) cell.getChildAt(1)).getText());
			// The cast to BitmapDrawable also fails if the thumbnail was set in any other form.
			assertNotNull(((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap());
		}
	}

	@Test
	public void buttonsOpenTheStoreAndShareAndBackFinishes() throws Exception {
		CategorySelectionActivity categories = Screens.categories();
		categories.findViewById(R.id.noAdsButton).performClick();
		// The no-ads and rate buttons both lead to the same market details URI for this package.
		RateActivityTest.assertMarket(shadowOf(categories).getNextStartedActivity());
		categories.findViewById(R.id.rateButton).performClick();
		RateActivityTest.assertMarket(shadowOf(categories).getNextStartedActivity());

		categories.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(categories).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Only the end of the shared text is fixed: it must finish with the store details query
		// for this package.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.bellevo.indonesiapuzzle"));

		// Unlike the home screen, back finishes here at once, with no dialog.
		categories.onBackPressed();
		assertTrue(categories.isFinishing());
	}
}
