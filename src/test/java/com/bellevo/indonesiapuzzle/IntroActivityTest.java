/*
 * Times the splash screen against the main looper's clock: nothing is started before 1 s, and at 1
 * s the home screen is started and the splash finishes. A back press during the wait finishes the
 * splash without starting anything, even 2 s later.
 */
package com.bellevo.indonesiapuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Test
	public void splashOpensHomeAfterOneSecond() {
		IntroActivity intro = Screens.launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(intro).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(RateActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void backDuringSplashCancelsTheLaunch() {
		IntroActivity intro = Screens.launch();
		intro.onBackPressed();
		// Idling well past the delay proves that the pending start was cancelled, not just late.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(intro).getNextStartedActivity());
		assertTrue(intro.isFinishing());
	}
}
