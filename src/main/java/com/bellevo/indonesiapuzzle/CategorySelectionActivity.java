/*
 * Shows the category picker: first a loading screen, while a background task decodes each image in
 * PuzzleImages.categories and shrinks it to a quarter of the screen width, then a grid of those
 * thumbnails with their titles. The task fills categoryBitmaps, which CategoryAdapter reads by
 * grid position, so the grid is built only in onPostExecute, after decoding ends. Tapping a cell
 * opens PuzzleSelectionActivity for that category. The continue button appears only while a saved
 * piece layout exists, and it reopens PuzzlePlayingActivity with the puzzle settings that activity
 * stored through ObjectStorage. Because continueButton is static, PuzzlePlayingActivity can update
 * its visibility when a game is quit.
 */
package com.bellevo.indonesiapuzzle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CategorySelectionActivity extends Activity
{
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The metrics are captured before the task starts, because the background scaling and the
		// cell sizing in getView both read displayMetrics.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The task starts on every creation, so a recreated activity decodes all images again and
		// shows the loading screen again.
		new LoadTask().execute();
	}
	
	/**
	 * Follows AsyncTask order: onPreExecute shows the loading layout on the UI thread,
	 * doInBackground decodes, onProgressUpdate moves the bar, and onPostExecute swaps in the
	 * category layout.
	 */
	public class LoadTask extends AsyncTask<Void, Integer, Void>
	{
		TextView loadingTitle;
		TextView loadingProgress;
		ProgressBar progressBar;
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// There is one slot per category, and a slot stays null when its resource fails to
			// decode.
			categoryBitmaps = new Bitmap[PuzzleImages.categories.length];
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution, before any scaling.
			options.inSampleSize = 1;
			
			int count = 0;
			for (int i = 0; i < PuzzleImages.categories.length; i++)
			{
				Bitmap bitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), PuzzleImages.categories[i], options);
				
				if (bitmap != null)
				{
					// Each thumbnail is a square a quarter of the screen width wide; on a screen
					// 1080 pixels wide that is 270 by 270.
					categoryBitmaps[i] = Bitmap.createScaledBitmap(bitmap, displayMetrics.widthPixels / 4, displayMetrics.widthPixels / 4, true);
					
					// createScaledBitmap can return the source itself when no scaling is needed.
					// The source is therefore recycled only when it is a separate, still-live
					// object; recycling the returned bitmap would blank the thumbnail.
					if (bitmap.isRecycled()==false && bitmap!=categoryBitmaps[i])
						bitmap.recycle();
					
					System.gc();
					
					// count advances only on successful decodes, so if any decode returns null the
					// bar stops short of its maximum.
					count++;
					publishProgress(count);
				}
			}
			
			try
			{
				// Keeps the loading screen in view for 700 ms after the last image, before the
				// grid replaces it.
				Thread.sleep(700);
			}
			
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * Runs on the UI thread from onPostExecute. It replaces the loading layout, so the views
		 * found in onPreExecute are no longer on screen afterwards.
		 */
		protected void showCategories(Void result)
		{
			setContentView(R.layout.category_selection_activity);
			
			TextView title = (TextView) findViewById(R.id.title);
			title.setTypeface(RateActivity.font);
			
			Button noAdsButton = (Button) findViewById(R.id.noAdsButton);
			noAdsButton.setMinWidth(0);
			noAdsButton.setMinimumWidth(0);
			
			noAdsButton.setOnClickListener
			(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String appPackageName = getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// replace removes every occurrence of "free", not only a suffix: a package
						// named "org.sample.puzzlefree" becomes "org.sample.puzzle".
						intent.setData(Uri.parse("market://details?id=" + appPackageName.replace("free", "")));
						
						try
						{
							startActivity(intent);
						}
						
						catch (ActivityNotFoundException e)
						{
							// No store app on this device: there is nothing to open.
						}
					}
				}
			);
			
			Button shareButton = (Button) findViewById(R.id.shareButton);
			shareButton.setMinWidth(0);
			shareButton.setMinimumWidth(0);
			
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
			
			Button rateButton = (Button) findViewById(R.id.rateButton);
			rateButton.setMinWidth(0);
			rateButton.setMinimumWidth(0);
			
			rateButton.setOnClickListener
			(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String appPackageName = getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + appPackageName));
						
						try
						{
							startActivity(intent);
						}
						
						catch (ActivityNotFoundException e)
						{
							// No store app on this device: there is nothing to open.
						}
					}
				}
			);
			
			continueButton = (Button) findViewById(R.id.continueButton);
			continueButton.setTypeface(RateActivity.font);
			
			continueButton.setOnClickListener
			(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						continueClicked = true;
						Intent intent = new Intent(CategorySelectionActivity.this, PuzzlePlayingActivity.class);
						// These four values are the ones PuzzlePlayingActivity.buildLayout saved
						// on its last launch. Each cast assumes the file exists and holds the type
						// written there.
						intent.putExtra("categoryIndex", ((Integer) ObjectStorage.loadObject(getBaseContext(), "categoryIndex.dat")).intValue());
						intent.putExtra("puzzleIndex", ((Integer) ObjectStorage.loadObject(getBaseContext(), "puzzleIndex.dat")).intValue());
						String puzzleResName = (String) ObjectStorage.loadObject(getBaseContext(), "puzzleResName.dat");
						// The puzzle is stored by resource name and turned back into an ID here,
						// because numeric resource IDs are not stable across builds. With null
						// type and package, the name must be in the full "package:type/entry" form
						// that getResourceName returns.
						intent.putExtra("puzzleID", getResources().getIdentifier(puzzleResName, null, null));
						intent.putExtra("pieceCount", ((Integer) ObjectStorage.loadObject(getBaseContext(), "pieceCount.dat")).intValue());
						
						// Starts from an empty table sized categories by 10 by 29, which is
						// replaced by the stored table when one has been saved.
						PuzzleSelectionActivity.bestTimes = new String[PuzzleImages.categories.length][10][29];
						
						if (ObjectStorage.objectExists(getBaseContext(), "bestElapsedTime.dat"))
							PuzzleSelectionActivity.bestTimes = (String[][][]) ObjectStorage.loadObject(getBaseContext(), "bestElapsedTime.dat");
						
						startActivity(intent);
					}
				}
			);
			
			if (ObjectStorage.objectExists(getBaseContext(), "pieceArray.dat"))
				continueButton.setVisibility(View.VISIBLE);
			else
				continueButton.setVisibility(View.GONE);
			
			// Grid size comes from this array, but getView indexes categoryBitmaps by the same
			// position. The array must not be longer than PuzzleImages.categories.
			categoryNames = getResources().getStringArray(R.array.categories);
			CategoryAdapter adapter = new CategoryAdapter(CategorySelectionActivity.this, categoryNames);
			
			categoryGridView = (GridView) findViewById(R.id.categoryGridView);
			categoryGridView.setAdapter(adapter);
			
			categoryGridView.setOnItemClickListener
			(
				new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						Intent intent = new Intent(CategorySelectionActivity.this, PuzzleSelectionActivity.class);
						// The grid position is passed as the category index, so the grid order
						// must match the category order.
						intent.putExtra("categoryIndex", position);
						startActivity(intent);
					}
				}
			);
		}
		
		/**
		 * Called from onProgressUpdate on the UI thread. The percentage uses integer division: 3
		 * of 8 images gives 3 * 100 / 8 = 37, shown as "37 %".
		 */
		protected void updateProgress(Integer... progress)
		{
			progressBar.setProgress(progress[0]);
			loadingProgress.setText(String.format("%d %%", progress[0] * 100 / progressBar.getMax()));
		}
		
		@Override
		protected void onPreExecute()
		{
			setContentView(R.layout.loading);
			
			progressBar = (ProgressBar) findViewById(R.id.loadingBar);
			// The bar's maximum is the number of categories, so each decoded image is one step.
			progressBar.setMax(PuzzleImages.categories.length);
			
			loadingTitle = (TextView) findViewById(R.id.loadingTitle);
			loadingTitle.setTypeface(RateActivity.font);
			
			loadingProgress = (TextView) findViewById(R.id.loadingProgress);
			loadingProgress.setTypeface(RateActivity.font);
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			updateProgress(progress);
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			showCategories(result);
		}
	}
	
	/**
	 * Builds each grid cell as a vertical LinearLayout holding an ImageView and then a TextView.
	 * getView relies on that child order when it refills recycled cells.
	 */
	public class CategoryAdapter extends BaseAdapter
	{
		private Context context;
		private final String[] categories;
		
		public CategoryAdapter(Context context, String[] categoryTitles)
		{
			this.context = context;
			categories = categoryTitles;
		}
		
		@Override
		public int getCount()
		{
			return categories.length;
		}
		
		@Override
		public Object getItem(int position)
		{
			// No item objects are exposed; callers use the position instead.
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The cell image side is 26 percent of the screen width, slightly larger than the 25
			// percent thumbnails, which FIT_XY stretches to fill. At 1080 pixels this gives 280
			// pixels.
			int w = (int) (0.26f * displayMetrics.widthPixels);
			
			LinearLayout categoryLayout;
			
			// A new cell is built only when the grid has none to recycle; otherwise the old cell's
			// two children are rebound below.
			if (convertView == null)
			{
				categoryLayout = new LinearLayout(CategorySelectionActivity.this);
				categoryLayout.setOrientation(LinearLayout.VERTICAL);
				categoryLayout.setGravity(Gravity.CENTER);
				
				ImageView categoryImage = new ImageView(context);
				GridView.LayoutParams layoutParams = new GridView.LayoutParams(w, w);
				categoryImage.setLayoutParams(layoutParams);
				categoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
				categoryImage.setBackgroundColor(getResources().getColor(R.color.white));
				categoryImage.setPadding(3, 3, 3, 3);
				categoryLayout.addView(categoryImage);
				
				TextView categoryTitle = new TextView(context);
				categoryTitle.setGravity(Gravity.CENTER);
				categoryTitle.setTextSize(20.0f);
				categoryTitle.setTextColor(Color.WHITE);
				categoryTitle.setTypeface(RateActivity.font);
				categoryLayout.addView(categoryTitle);
			}
			
			else
				categoryLayout = (LinearLayout) convertView;
			
			((ImageView) categoryLayout.getChildAt(0)).setImageBitmap(categoryBitmaps[position]);
			((TextView)  categoryLayout.getChildAt(1)).setText(categories[position]);
			
			return categoryLayout;
		}
	}
	
	/**
	 * Written by the background task and read by getView, with indexes that match
	 * PuzzleImages.categories.
	 */
	private Bitmap[] categoryBitmaps;
	String[] categoryNames;
	GridView categoryGridView;
	DisplayMetrics displayMetrics;
	/**
	 * Static so that PuzzlePlayingActivity can set its visibility; it refers to the button from
	 * the latest showCategories.
	 */
	static Button continueButton;
	/**
	 * Set to true when continue is pressed.
	 */
	static Boolean continueClicked = false;
}
