/*
 * Hosts one puzzle game, building its layout in code around a PuzzleView with a back button, a
 * progress label, hint and mute toggles, and a bottom ad banner. buildLayout also writes the
 * launch extras to ObjectStorage; CategorySelectionActivity's continue button reads them to reopen
 * the same puzzle. A back press and the back button both hide the bottom banner and open a quit
 * dialog built once in onCreate. Its yes button releases the view and its music player, refreshes
 * static views owned by the other screens, and finishes. onPause and onResume pause and restart
 * the view's background music.
 */
package com.bellevo.indonesiapuzzle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PuzzlePlayingActivity extends Activity
{
	@Override
	public void onBackPressed()
	{
		bannerBottom.setVisibility(View.GONE);
		// Does the same as the on-screen back button: the banner is hidden while the dialog is up,
		// and only the dialog's No button can show it again.
		quitDialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// This banner goes inside the quit dialog, not on the game screen.
		topBanner = new AdView(this);
		topBanner.setAdUnitId(getString(R.string.banner_id));
		topBanner.setAdSize(AdSize.e);
		AdRequest adRequest = new AdRequest.Builder().build();
		topBanner.loadAd(adRequest);
		
		bannerBottom = new AdView(this);
		bannerBottom.setAdUnitId(getString(R.string.banner_id));
		bannerBottom.setAdSize(AdSize.g);
		AdRequest adRequest2 = new AdRequest.Builder().build();
		bannerBottom.loadAd(adRequest2);
		
		// The dialog's listeners use puzzleView and bannerBottom, which buildLayout sets up first.
		buildLayout();
		buildQuitDialog();
	}
	
	/**
	 * Static and replaced each time buildLayout runs, so it refers to the text view of the newest
	 * game screen.
	 */
	static TextView progressText;
	static AdView bannerBottom;
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// finished is set by the quit dialog's yes button once the player has been released, so
		// this check keeps isPlaying from being called on a released player.
		if (!finished)
			if (puzzleView != null)
				if (puzzleView.bgmPlayer.isPlaying())
					puzzleView.bgmPlayer.pause();
		
		// Clears the view's playing flag whenever the screen leaves the foreground; onResume sets
		// it again.
		puzzleView.playing = false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (puzzleView != null)
			if (!puzzleView.bgmPlayer.isPlaying())
				puzzleView.bgmPlayer.start();
		
		puzzleView.playing = true;
	}
	
	/**
	 * Reads the four launch extras, saves them for continue, creates the PuzzleView and arranges
	 * the controls around it in a RelativeLayout.
	 */
	private void buildLayout()
	{
		Intent intent;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.cloud));
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		intent = getIntent();
		
		// Any missing extra defaults to -1.
		int categoryIndex = intent.getIntExtra("categoryIndex", -1);
		int puzzleIndex = intent.getIntExtra("puzzleIndex", -1);
		int puzzleID = intent.getIntExtra("puzzleID", -1);
		int pieceCount = intent.getIntExtra("pieceCount", -1);
		
		ObjectStorage.saveObject(getBaseContext(), "categoryIndex.dat", categoryIndex);
		ObjectStorage.saveObject(getBaseContext(), "puzzleIndex.dat", puzzleIndex);
		// puzzleID must name an existing resource, because getResourceName throws for an unknown
		// ID. The name is saved instead of the number so that CategorySelectionActivity can
		// resolve it later.
		String puzzleResName = getResources().getResourceName(puzzleID);
		ObjectStorage.saveObject(getBaseContext(), "puzzleResName.dat", puzzleResName);
		ObjectStorage.saveObject(getBaseContext(), "pieceCount.dat", pieceCount);
		
		progressText = new TextView(this);
		progressText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		progressText.setTypeface(RateActivity.font);
		progressText.setTextColor(getResources().getColor(R.color.black));
		progressText.setText("0 %");
		progressText.setGravity(Gravity.CENTER);
		float scale = this.getResources().getDisplayMetrics().density;
		// Converts 25 dp to pixels with rounding: at density 2.0 this is 25 * 2 + 0.5 = 50.5,
		// truncated to 50.
		progressText.setPadding(0, 0, (int) (25 * scale + 0.5f), 0);
		progressText.setTextSize(32.0f);
		
		puzzleView = new PuzzleView(this, categoryIndex, puzzleIndex, puzzleID, pieceCount);
		// The view is added first, so the buttons and banner added after it are drawn on top of
		// it.
		relativeLayout.addView(puzzleView);
		
		LinearLayout.LayoutParams linearLayoutParams;
		
		Button backButton = new Button(this);
		backButton.setBackgroundResource(R.drawable.back);
		backButton.setMinWidth(0);
		backButton.setMinimumWidth(0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(params);
		
		backButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					bannerBottom.setVisibility(View.GONE);
					quitDialog.show();
				}
			}
		);
		
		relativeLayout.addView(backButton);
		
		LinearLayout controlsLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		controlsLayout.setLayoutParams(relativeLayoutParams);
		controlsLayout.addView(progressText);
		
		ToggleButton hintButton = new ToggleButton(this);
		hintButton.setBackgroundResource(R.drawable.hint_toggle_selector);
		hintButton.setText("");
		hintButton.setTextOn("");
		hintButton.setTextOff("");
		hintButton.setMinWidth(0);
		hintButton.setMinimumWidth(0);
		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Leaves a 10 dp gap between the hint and mute toggles.
		linearLayoutParams.setMargins(0, 0, (int) (10 * scale + 0.5f), 0);
		hintButton.setLayoutParams(linearLayoutParams);
		
		hintButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The flag is flipped on each click instead of being read from the toggle's
					// state; the view is redrawn only while the puzzle is unsolved.
					puzzleView.showPieceImage = !puzzleView.showPieceImage;
					
					if (!puzzleView.solved)
						puzzleView.invalidate();
				}
			}
		);
		
		controlsLayout.addView(hintButton);
		
		ToggleButton muteButton = new ToggleButton(this);
		muteButton.setBackgroundResource(R.drawable.mute_toggle_selector);
		muteButton.setText("");
		muteButton.setTextOn("");
		muteButton.setTextOff("");
		muteButton.setMinWidth(0);
		muteButton.setMinimumWidth(0);
		linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		muteButton.setLayoutParams(linearLayoutParams);
		
		muteButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The volume is 0 when the toggle is checked and 0.7 on both channels
					// otherwise.
					if (muteButton.isChecked())
						puzzleView.bgmPlayer.setVolume(0.0f, 0.0f);
					
					else
						puzzleView.bgmPlayer.setVolume(0.7f, 0.7f);
				}
			}
		);
		
		controlsLayout.addView(muteButton);
		
		relativeLayout.addView(controlsLayout);
		
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Lifts the banner 60 dp above the bottom edge: at density 3.0, 60 * 3 + 0.5 = 180.5,
		// giving 180 pixels.
		bannerParams.bottomMargin = (int) (60 * scale + 0.5f);
		bannerBottom.setLayoutParams(bannerParams);
		relativeLayout.addView(bannerBottom);
		// Hidden from the start; the quit dialog's No button shows it once the puzzle is solved.
		bannerBottom.setVisibility(View.GONE);
		
		setContentView(relativeLayout);
	}
	
	/**
	 * Builds the quit dialog once; each back press shows the same dialog again instead of creating
	 * a new one.
	 */
	private void buildQuitDialog()
	{
		quitDialog = new Dialog(this);
		quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		quitDialog.setCanceledOnTouchOutside(false);
		
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Connectivity is checked only here, at creation, so the top banner is either in the
		// dialog for this activity's whole life or not at all.
		if (isNetworkConnected())
			linearLayout.addView(topBanner);
		
		TextView textView = new TextView(this);
		textView.setTypeface(RateActivity.font);
		textView.setText(getString(R.string.quit_game));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(20);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linearLayout.addView(textView);
		
		LinearLayout.LayoutParams params;
		
		LinearLayout buttonsLayout = new LinearLayout(this);
		buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		Button shareButton = new Button(this);
		shareButton.setTypeface(RateActivity.font);
		shareButton.setText(getString(R.string.share));
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Equal weights split the row into three equal widths.
		params.weight = 1;
		shareButton.setLayoutParams(params);
		buttonsLayout.addView(shareButton);
		
		Button noButton = new Button(this);
		noButton.setTypeface(RateActivity.font);
		noButton.setText(getString(R.string.no));
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		noButton.setLayoutParams(params);
		buttonsLayout.addView(noButton);
		
		Button yesButton = new Button(this);
		yesButton.setTypeface(RateActivity.font);
		yesButton.setText(getString(R.string.yes));
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		yesButton.setLayoutParams(params);
		buttonsLayout.addView(yesButton);
		
		linearLayout.addView(buttonsLayout);
		
		quitDialog.setContentView(linearLayout);
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Copies the dialog's current window attributes so that only the width changes, stretching
		// the dialog across the screen.
		layoutParams.copyFrom(quitDialog.getWindow().getAttributes());
		layoutParams.width = LayoutParams.MATCH_PARENT;
		quitDialog.getWindow().setAttributes(layoutParams);
		
		shareButton.setOnClickListener
		(
			new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
					shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
					shareIntent.setType("text/plain");
					startActivity(Intent.createChooser(shareIntent, ""));
				}
			}
		);
		
		noButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Dismissing the dialog brings back the bottom banner only when the puzzle is
					// solved.
					if (puzzleView.isSolved())
						bannerBottom.setVisibility(View.VISIBLE);
					
					quitDialog.dismiss();
				}
			}
		);
		
		yesButton.setOnClickListener
		(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Set first, so the onPause that runs as the activity finishes skips the
					// released player.
					finished = true;
					
					if (puzzleView != null)
					{
						puzzleView.release();
						puzzleView.bgmPlayer.release();
						puzzleView.playing = false;
					}
					
					quitDialog.dismiss();
					
					// continueButton is set in CategorySelectionActivity's showCategories, so that
					// screen must already have shown its grid. Visibility follows the same
					// pieceArray.dat rule used there.
					if (ObjectStorage.objectExists(getBaseContext(), "pieceArray.dat"))
						CategorySelectionActivity.continueButton.setVisibility(View.VISIBLE);
					
					else
						CategorySelectionActivity.continueButton.setVisibility(View.GONE);
					
					// Redraws the puzzle list if PuzzleSelectionActivity has built it.
					if (PuzzleSelectionActivity.puzzleGrid != null)
						PuzzleSelectionActivity.puzzleGrid.invalidateViews();
					
					// The interstitial is shown only once 30 s have passed and the puzzle is unsolved.
					if (RateActivity.helper != null && puzzleView.interstitialAllowed && !puzzleView.solved)
						RateActivity.helper.showInterstitial();
					
					PuzzlePlayingActivity.this.finish();  
				}
			}
		);
	}
	
	/**
	 * getActiveNetworkInfo returns null when there is no active network, which counts as not
	 * connected.
	 */
	private boolean isNetworkConnected()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		return networkInfo != null && networkInfo.isConnected();
	}
	
	AdView topBanner;
	/**
	 * Becomes true only when the quit is confirmed.
	 */
	boolean finished = false;
	Dialog quitDialog;
	PuzzleView puzzleView;
}
