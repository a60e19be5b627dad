/*
 * Shows the images of one category as a grid of thumbnails, with a slider for the piece count, and
 * opens the playing screen for the tapped image. onCreate only sets up the window and starts
 * PuzzleLoadTask. Its onPreExecute reads the category from the intent and picks the image list,
 * doInBackground scales each image down while a loading layout shows progress, and onPostExecute
 * installs the selection layout, grid, slider and saved best times. The slider's progress p stands
 * for a grid of p + 2 pieces per side, is saved to seekBarProgress.dat, and picks the third index
 * of bestTimes.
 */
package com.bellevo.indonesiapuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class PuzzleSelectionActivity extends Activity {

	private DisplayMetrics metrics;
	/**
	 * Resource ids of the chosen category's images; grid positions, thumbnails and the second
	 * index of bestTimes all follow this order.
	 */
	private int[] puzzleResIds;
	/**
	 * Same length as puzzleResIds; an entry stays null when its image failed to decode.
	 */
	private Bitmap[] puzzleThumbnails;
	private int categoryIndex;
	/**
	 * Set in showPuzzleSelection; the slider listener calls invalidateViews on it so every tile
	 * redraws.
	 */
	public static GridView puzzleGrid;
	
	/**
	 * Indexed [category][puzzle][slider progress]; a null entry means no recorded time, and any
	 * other entry is shown as the tile's text.
	 */
	public static String[][][] bestTimes;

	/**
	 * Before closing, shows or hides the category screen's continue button according to whether a
	 * saved game exists in either copy of "pieceArray.dat".
	 */
	@Override
	public void onBackPressed() {

		if (ObjectStorage.objectExists(getBaseContext(), "pieceArray.dat")) 
			CategorySelectionActivity.continueButton.setVisibility(View.VISIBLE);
		else
			CategorySelectionActivity.continueButton.setVisibility(View.GONE);

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The task's onPreExecute sets categoryIndex and puzzleResIds. Both stay unset until it
		// runs, and the adapter is created only afterwards.
		new PuzzleLoadTask().execute();

	}

	public class PuzzleGridAdapter extends BaseAdapter {

		private Context context;

		public PuzzleGridAdapter(Context context) {

			this.context = context;

		}

		public int getCount() {

			return puzzleResIds.length;

		}

		public Object getItem(int position) {

			return puzzleResIds[position];
		}

		public long getItemId(int position) {
			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			RelativeLayout layout;
			ImageView imageSelected;
			TextView text;
			ImageView complete;

			// Tiles are 43% of the screen width, so a 1080 px wide screen gives 464 px tiles.
			int tileSize = (int) (metrics.widthPixels * 0.43f);

			// A fresh tile gets its children in a fixed order, image 0, text 1 and badge 2, which
			// the getChildAt calls below rely on.
			if (convertView == null) {

				layout = new RelativeLayout(PuzzleSelectionActivity.this);
				layout.setGravity(Gravity.CENTER);

				imageSelected = new ImageView(context);
				RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(tileSize, tileSize);
				imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imageSelected.setLayoutParams(imageLayoutParams);
				imageSelected.setScaleType(ImageView.ScaleType.FIT_XY);
				imageSelected.setBackgroundColor(getResources().getColor(R.color.white));
				imageSelected.setPadding(3, 3, 3, 3);
				layout.addView(imageSelected);

				text = new TextView(context);
						
				 int dps = 30;
				 final float scale = getResources().getDisplayMetrics().density;
				 // Converts 30 dp to pixels with rounding; at density 2.0 that is 30 * 2 + 0.5 =
				 // 60.5, so 60 px.
				 int pixels = (int) (dps * scale + 0.5f);
				
				RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(tileSize, pixels);
								
				textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				text.setLayoutParams(textLayoutParams);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(20);
				text.setTextColor(Color.BLACK);
				text.setTypeface(RateActivity.font);
				layout.addView(text);

				complete = new ImageView(context);
				// The completion badge is a quarter of the tile side, 116 px for a 464 px tile.
				RelativeLayout.LayoutParams completeLayoutParams = new RelativeLayout.LayoutParams((int) (tileSize / 4f), (int) (tileSize / 4f));
				completeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				completeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				complete.setLayoutParams(completeLayoutParams);
				complete.setScaleType(ImageView.ScaleType.FIT_XY);
				complete.setImageDrawable(getResources().getDrawable(R.drawable.complete));
				complete.setPadding(10, 10, 0, 0);
				layout.addView(complete);

			} else
				layout = (RelativeLayout) convertView;

			// Runs for new and recycled tiles alike, so every tile shows the thumbnail for its
			// current position.
			imageSelected = (ImageView) layout.getChildAt(0);
			imageSelected.setImageBitmap(puzzleThumbnails[position]);
			
			// The slider's current progress selects which piece count's best time the tile shows.
			SeekBar seekBar = (SeekBar)findViewById(R.id.puzzleSelectionSeekBar);


			// Both branches set the text, background and badge, so a recycled tile never keeps an
			// earlier tile's time.
			if(bestTimes[categoryIndex][position][seekBar.getProgress()] != null) {
				
				text = (TextView)layout.getChildAt(1);
				text.setText(bestTimes[categoryIndex][position][seekBar.getProgress()]);
				layout.getChildAt(1).setBackgroundColor(getResources().getColor(R.color.cloud_alpha));
				layout.getChildAt(2).setVisibility(View.VISIBLE);
				
			} else {
				
				text = (TextView)layout.getChildAt(1);
				text.setText("");
				layout.getChildAt(1).setBackgroundColor(Color.TRANSPARENT);
				layout.getChildAt(2).setVisibility(View.INVISIBLE);
				
			}

			return layout;

		}

	}

	// Background Operations for Loading Bitmaps and Resourses
	public class PuzzleLoadTask extends AsyncTask<Void, Integer, Void> {

		ProgressBar progressBar;
		TextView loadingProgress, loadingTitle;

		@Override
		protected Void doInBackground(Void... params) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at full size; the image is then scaled to a square a quarter of the screen
			// width, 270 by 270 on a 1080 px screen.
			options.inSampleSize = 1;

			int p = 0;

			for (int i = 0; i < puzzleResIds.length; i++) {

				Bitmap bitmap = BitmapFactory.decodeResource(getBaseContext()
						.getResources(), puzzleResIds[i], options);
				
				// A failed decode leaves the thumbnail null and does not advance the progress
				// count, so the bar can end short of its maximum.
				if(bitmap != null){
				
				puzzleThumbnails[i] = Bitmap.createScaledBitmap(bitmap,
						metrics.widthPixels / 4, metrics.widthPixels / 4, true);

				// createScaledBitmap can return its source when the size already matches, so the
				// source is freed only when it is a different object from the thumbnail.
				if (!bitmap.isRecycled() && bitmap != puzzleThumbnails[i])
					bitmap.recycle();

				System.gc();

				p++;
				// Counts decoded images; each publishProgress call reaches onProgressUpdate on the
				// UI thread.
				publishProgress(p);
				
				}
				
			}

			try {
				
				// Keeps the loading screen up for another 700 ms before onPostExecute switches
				// layouts.
				Thread.sleep(700);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			showPuzzleSelection(result);

		}

		@Override
		protected void onPreExecute() {

			Intent it = getIntent();
			// A missing extra gives -1, which falls to the default branch and loads the category 0
			// images.
			categoryIndex = it.getIntExtra("categoryIndex", -1);
			
			switch (categoryIndex) {
			
			case 0:
				
				puzzleResIds = PuzzleImages.category0Images;
				break;

			case 1:
				
				puzzleResIds = PuzzleImages.category1Images;
				break;
				
			case 2:
				
				puzzleResIds = PuzzleImages.category2Images;
				break;
				
			case 3:
				
				puzzleResIds = PuzzleImages.category3Images;
				break;
			
			case 4:
				
				puzzleResIds = PuzzleImages.category4Images;
				break;
				
			case 5:
				
				puzzleResIds = PuzzleImages.category5Images;
				break;
				
			case 6:
				
				puzzleResIds = PuzzleImages.category6Images;
				break;
				
			case 7:
				
				puzzleResIds = PuzzleImages.category7Images;
				break;
				
			case 8:
				
				puzzleResIds = PuzzleImages.category8Images;
				break;
				
			case 9:
				
				puzzleResIds = PuzzleImages.category9Images;
				break;
				
			case 10:
				
				puzzleResIds = PuzzleImages.category10Images;
				break;
				
			case 11:
				
				puzzleResIds = PuzzleImages.category11Images;
				break;
				
			case 12:
				
				puzzleResIds = PuzzleImages.category12Images;
				break;
				
			case 13:
				
				puzzleResIds = PuzzleImages.category13Images;
				break;
				
			case 14:
				
				puzzleResIds = PuzzleImages.category14Images;
				break;
				
			default:
				
				puzzleResIds = PuzzleImages.category0Images;
				break;
				
			}

			// Allocated on the UI thread before doInBackground starts filling it.
			puzzleThumbnails = new Bitmap[puzzleResIds.length];

			setContentView(R.layout.loading);

			progressBar = (ProgressBar) findViewById(R.id.loadingBar);
			progressBar.setMax(puzzleResIds.length);

			loadingTitle = (TextView) findViewById(R.id.loadingTitle);
			loadingTitle.setTypeface(RateActivity.font);

			loadingProgress = (TextView) findViewById(R.id.loadingProgress);
			loadingProgress.setTypeface(RateActivity.font);

		}

		@Override
		protected void onProgressUpdate(Integer... status) {
			
			progressBar.setProgress(status[0]);
			// Integer percentage: with 7 of 20 images loaded, 7 * 100 / 20 = 35, shown as "35 %";
			// "%%" prints a literal percent sign.
			loadingProgress.setText(String.format("%d %%", status[0] * 100 / progressBar.getMax()));

		}

		protected void showPuzzleSelection(Void result) {

			// Replaces the loading layout, so every view used from here on is looked up in the
			// selection layout.
			setContentView(R.layout.puzzle_selection_activity);

			final TextView pieceCount = (TextView) findViewById(R.id.pieceCount);

			pieceCount.setTypeface(RateActivity.font);

			Button buttonBack = (Button) findViewById(R.id.puzzleSelectionBackButton);
			buttonBack.setMinWidth(0);
			buttonBack.setMinimumWidth(0);
			buttonBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ObjectStorage.objectExists(getBaseContext(), "pieceArray.dat")) 
						CategorySelectionActivity.continueButton.setVisibility(View.VISIBLE);
					else
						CategorySelectionActivity.continueButton.setVisibility(View.GONE);

					finish();

				}

			});

			puzzleGrid = (GridView) findViewById(R.id.puzzleSelectionGridView);
			// The adapter reads puzzleResIds, puzzleThumbnails and bestTimes straight from the
			// activity.
			PuzzleGridAdapter imageAdapter = new PuzzleGridAdapter(getBaseContext());
			puzzleGrid.setAdapter(imageAdapter);
			puzzleGrid.setOnItemClickListener(onItemClickListener);

			SeekBar seekBar = (SeekBar) findViewById(R.id.puzzleSelectionSeekBar);
			if (ObjectStorage.objectExists(getBaseContext(), "seekBarProgress.dat")) {

				// A saved value of 4 gives "6 x 6". The slider is set before its listener is
				// attached, so restoring it does not save it again.
				int seekBarProgress = (Integer) ObjectStorage.loadObject(getBaseContext(), "seekBarProgress.dat");
				
					pieceCount.setText(String.format("%s : %d x %d", getString(R.string.piece_count), seekBarProgress + 2, seekBarProgress + 2));
					seekBar.setProgress(seekBarProgress);

			} else 
				pieceCount.setText(getString(R.string.piece_count) + " : 5 x 5");

			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					// Runs on every change, including each step of a drag, and each save also
					// renames the previous file to its "old_" copy.
					ObjectStorage.saveObject(getBaseContext(), "seekBarProgress.dat", progress);

					pieceCount.setText(String.format("%s : %d x %d", getString(R.string.piece_count), progress + 2, progress + 2));
					// Redrawing the tiles makes getView read the bestTimes column for the new
					// progress.
					puzzleGrid.invalidateViews();

				}
			});


			// Starts as an empty table sized categories by this category's images by (slider
			// maximum + 1). When a saved table exists it replaces this one whole, with the saved
			// dimensions.
			bestTimes = new String[PuzzleImages.categories.length][puzzleResIds.length][seekBar.getMax() + 1];
			
			if(ObjectStorage.objectExists(getBaseContext(), "bestElapsedTime.dat"))
				bestTimes = (String[][][]) ObjectStorage.loadObject(getBaseContext(), "bestElapsedTime.dat");


		}

	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent it = new Intent(PuzzleSelectionActivity.this,
					PuzzlePlayingActivity.class);
			it.putExtra("categoryIndex", categoryIndex);
			it.putExtra("puzzleIndex", position);
			// The adapter's item is the image resource id from puzzleResIds.
			it.putExtra("puzzleID", ((Integer) parent.getAdapter().getItem(position)).intValue());
			SeekBar seekBar = (SeekBar) findViewById(R.id.puzzleSelectionSeekBar);
			// The playing screen gets the side length, not the progress, so progress 3 is sent as
			// 5.
			it.putExtra("pieceCount", seekBar.getProgress() + 2);
			startActivity(it);

		}

	};

}
