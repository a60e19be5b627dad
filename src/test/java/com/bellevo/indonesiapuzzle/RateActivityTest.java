/*
 * Checks the home screen, which is RateActivity. It sets the static font and helper, shows a
 * banner ad, starts the category screen at once, and opens the market page from its rate button.
 * On back it asks before exiting, offering Rate, No and Yes.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

	/**
	 * Also used by the other screens' checks: every store link must be the market details URI for
	 * this package.
	 */
	static void assertMarket(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.bellevo.indonesiapuzzle", intent.getDataString());
	}

	@Test
	public void homeShowsBannerSetsFontAndHelperAndStartsCategories() {
		RateActivity home = Screens.home();
		assertNotNull(RateActivity.font);
		assertSame(RateActivity.font, ((TextView) home.findViewById(R.id.rate1)).getTypeface());
		assertNotNull(RateActivity.helper);
		LinearLayout adLayout = home.findViewById(R.id.adView);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		// The home screen starts the category screen by itself, without a tap.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CategorySelectionActivity.class.getName(), next.getComponent().getClassName());

		home.findViewById(R.id.rateButton).performClick();
		assertMarket(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeExiting() {
		RateActivity home = Screens.home();
		// Consumes the automatic start of the category screen, so the next start read is the one
		// the dialog causes.
		shadowOf(home).getNextStartedActivity();
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Rate opens the store page; No then closes the dialog without finishing the activity.
		Screens.button(dialog.getWindow().getDecorView(), "Rate").performClick();
		assertMarket(shadowOf(home).getNextStartedActivity());

		Screens.button(dialog.getWindow().getDecorView(), "No").performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		home.onBackPressed();
		// Back reuses the same dialog instance, and Yes finishes the activity.
		Screens.button(dialog.getWindow().getDecorView(), "Yes").performClick();
		assertFalse(dialog.isShowing());
		assertTrue(home.isFinishing());
	}
}
