/*
 * A splash screen that shows the intro layout for one second and then replaces itself with
 * RateActivity; pressing back first cancels the pending launch.
 */
package com.bellevo.indonesiapuzzle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class IntroActivity extends Activity
{
	Handler handler = new Handler();
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Removing the callback stops the delayed launch from opening RateActivity after the user
		// has left.
		handler.removeCallbacks(launchRunnable);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.intro_activity);
		handler = new Handler();
		
		handler.postDelayed(launchRunnable, 1000);
	}
	
	Runnable launchRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			startActivity(new Intent(IntroActivity.this, RateActivity.class));
			
			// Finishing after the start removes the splash screen from the back stack.
			finish();
		}
	};
}
