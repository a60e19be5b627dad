/*
 * Starts the app. It loads the shared font, builds an exit dialog, shows a rate screen with a
 * banner ad, and then opens the category screen on top of itself. Returning here and pressing back
 * shows the dialog, which offers to rate the app, stay, or quit. The font is set before
 * CategorySelectionActivity starts because the puzzle selection screen reads it through the static
 * field.
 */
package com.bellevo.indonesiapuzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class RateActivity extends Activity {

	/**
	 * Null until onCreate loads it; the puzzle selection screen reads it for its text.
	 */
	static Typeface font;
	AdView adView;
	Dialog dialog;

	/**
	 * Replaced by a new instance on every onCreate.
	 */
	static ActivityHelper helper;

	/**
	 * The three buttons share one row with weight 1 each, so Rate, No and Yes split the width
	 * equally.
	 */
	private void buildExitDialog() {

		dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(this);
		text.setTypeface(font);
		text.setText(getString(R.string.exit_game));
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20);
		text.setLayoutParams(new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.addView(text);

		LinearLayout buttonsLayout = new LinearLayout(this);
		buttonsLayout.setLayoutParams(new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button rateButton = new Button(this);
		rateButton.setTypeface(font);
		rateButton.setText(getString(R.string.rate));
		LayoutParams buttonLayout = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.weight = 1;

		rateButton.setLayoutParams(buttonLayout);
		buttonsLayout.addView(rateButton);

		Button noButton = new Button(this);
		noButton.setTypeface(font);
		noButton.setText(getString(R.string.no));
		buttonLayout = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.weight = 1;

		noButton.setLayoutParams(buttonLayout);
		buttonsLayout.addView(noButton);

		Button yesButton = new Button(this);
		yesButton.setTypeface(font);
		yesButton.setText(getString(R.string.yes));
		buttonLayout = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayout.weight = 1;

		yesButton.setLayoutParams(buttonLayout);
		buttonsLayout.addView(yesButton);

		layout.addView(buttonsLayout);

		dialog.setContentView(layout);

		// Copies the dialog's window attributes and widens them, so the dialog spans the screen
		// width instead of wrapping its content.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);

		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String appPackageName = getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The market scheme opens the store listing for this app's own package name.
				i.setData(Uri.parse("market://details?id=" + appPackageName));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No store app on this device: there is nothing to open.
				}

			}

		});

		noButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No only closes the dialog and leaves the user on this screen.
				dialog.dismiss();

			}

		});

		yesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Yes closes the dialog before finishing the activity.
				dialog.dismiss();
				finish();

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Frees the banner, so that it no longer holds this screen.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves this screen directly; only the dialog's Yes button finishes it.
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come before buildExitDialog, which applies this font to the dialog's text and
		// buttons.
		font = Typeface.createFromAsset(getAssets(), "chosun.ttf");
		
		buildExitDialog();

		setContentView(R.layout.rate_activity);
		
		TextView rate1 = (TextView) findViewById(R.id.rate1);
		rate1.setTypeface(font);

		TextView rate2 = (TextView) findViewById(R.id.rate2);
		rate2.setTypeface(font);

		Button rate = (Button) findViewById(R.id.rateButton);
		rate.setTypeface(font);

		// Create the adView.
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.banner_id));
		adView.setAdSize(AdSize.e);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView);
		// The banner goes into a container from rate_activity, so this has to follow
		// setContentView.
		adLayout.addView(adView);
		
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String appPackageName = getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=" + appPackageName));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No store app on this device: there is nothing to open.
				}
				
			}
		});
		
		helper = new ActivityHelper(this);
		
		// Started last, after the font and helper are set. This activity stays beneath the
		// category screen, so the user lands back here when that screen finishes.
		startActivity(new Intent(this, CategorySelectionActivity.class));

	}

}
