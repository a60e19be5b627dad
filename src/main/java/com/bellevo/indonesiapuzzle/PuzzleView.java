/*
 * Runs one jigsaw game as a zoomable view. The constructor either restores saved piece states or
 * scatters pieces below the board and gives them matching random edges; it then cuts each piece's
 * bitmap and outline path from a square copy of the image, pre-renders two board backgrounds and
 * starts the timers. onDraw paints the board, then placed pieces, loose pieces and the dragged
 * piece last. onTouchEvent grabs the topmost loose piece, redraws on each move and snaps it home
 * on release when it is close enough. pieceGrid holds pieces by home cell, pieceList holds the
 * same objects in drawing order, and pieceStates mirrors pieceGrid for saving.
 */
package com.bellevo.indonesiapuzzle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ViewConstructor")
public class PuzzleView extends ZoomView{
	 
	/**
	 * Progress text such as "55 %", rebuilt after each snap and on resume and shown in
	 * PuzzlePlayingActivity's progress label.
	 */
	static String progressText;
	MediaPlayer dingPlayer;
	MediaPlayer bgmPlayer;
	MediaPlayer clapPlayer;
	 /**
	  * Pieces per side; the best-time table is indexed at gridSize - 2, so a 2x2 grid uses slot 0.
	  */
	 private int gridSize;
	 private int puzzleCategory; 
	 private int puzzleIndex; 
	 private Bitmap scaledImage;
	 /**
	  * Indexed [row][col] by each piece's home cell; this order is used for edges, saving and the
	  * solved check.
	  */
	 private PuzzlePiece[][] pieceGrid;
	/**
	 * The same piece objects as pieceGrid, reordered so the last entry is drawn on top and hit
	 * first.
	 */
	private PuzzlePiece[] pieceList;
	 /**
	  * Serializable mirror of pieceGrid, filled by copyToStates for autosave and replaced by the
	  * loaded array on resume.
	  */
	 private PieceState[][] pieceStates;
	 /**
	  * Side of one cell in pixels, e.g. a 900 px image on a 4x4 grid gives 225; each piece bitmap
	  * is twice this so bumps fit around the body.
	  */
	 private int pieceSize;
	 /**
	  * Last touch point in content coordinates, with zoom scale and translation undone; onDraw
	  * moves the dragged piece here.
	  */
	 private float touchX=105;
	 private float touchY=105;
	 private PuzzlePiece draggedPiece;
	 private DisplayMetrics displayMetrics;
	 /**
	  * The board is sized from the shorter screen side, and loose pieces are scattered in the
	  * space below it along the longer side.
	  */
	 private int minScreenSide, maxScreenSide;
	 private int topMargin;
	 /**
	  * Screen-sized pre-renders of the empty board: outlines only, or faded piece images, chosen
	  * by showPieceImage.
	  */
	 private Bitmap outlineBitmap, piecesBitmap;
	 boolean showPieceImage = false;
	 boolean solved = false;
	 /**
	  * Cleared once solved, which stops the autosave task from writing.
	  */
	 boolean playing = true;
	 /**
	  * Milliseconds played before this session; total time is elapsedTime plus now minus
	  * startTime.
	  */
	 long elapsedTime; // for continue clicked
	private Context appContext;
	private long startTime;
	private Timer timer, interstitialTimer;

	
	boolean interstitialAllowed = false;
	/**
	 * In milliseconds: interstitialAllowed turns true 30 s after construction.
	 */
	final int interstitialDelay = 30000;
  
    /**
     * Uses saved state when resuming, otherwise shuffles. Then it renders all bitmaps and starts
     * the autosave and interstitial timers. The context must be an Activity, because it is cast to one to
     * read the screen metrics.
     */
    @SuppressWarnings("deprecation")
	public PuzzleView(Context context, int category, int index, int resource, int grid){       
      super(context);
      this.setFocusable(true);
      appContext = context;
      gridSize=grid;
      pieceGrid= new PuzzlePiece[gridSize][gridSize];
       pieceList= new PuzzlePiece[gridSize*gridSize];
       pieceStates = new PieceState[gridSize][gridSize];
      for (int i = 0; i < gridSize; i++) {
          for (int j = 0; j < gridSize; j++) {
              pieceStates[i][j] = new PieceState();
          }
      }
      puzzleCategory = category;
      puzzleIndex = index;
      
    	  Random r = new Random(); 
    	  // nextInt(5) gives 0..4, so one of bgm_1 to bgm_5 is picked.
    	  int bgmIndex = r.nextInt(5) + 1; 
    	  int bgmResId = getResources().getIdentifier("bgm_" + bgmIndex, "raw", context.getPackageName());

    	  bgmPlayer = MediaPlayer.create(context, bgmResId);
    	  bgmPlayer.setVolume(0.7f, 0.7f);
    	  bgmPlayer.setLooping(true); // So it loops until stopped/paused
    	  bgmPlayer.start(); 
      
      for(int i=0;i<gridSize;i++){
          for(int j=0;j<gridSize;j++){
              
              pieceGrid[i][j]= new PuzzlePiece();
          }
      }
      displayMetrics = new DisplayMetrics();
		((android.app.Activity)this.getContext()).getWindowManager().getDefaultDisplay()
		         .getMetrics(displayMetrics);
		// Min and max of width and height, so the layout is the same in portrait and landscape.
		minScreenSide = (displayMetrics.widthPixels < displayMetrics.heightPixels)?displayMetrics.widthPixels:displayMetrics.heightPixels;
		maxScreenSide = (displayMetrics.heightPixels > displayMetrics.widthPixels)?displayMetrics.heightPixels:displayMetrics.widthPixels;
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize=1;
      Bitmap bm= BitmapFactory.decodeResource(context.getResources(), resource, options);
      if(bm!=null){
      // Square at 5/6 of the shorter side, e.g. 1080 px wide gives 900 x 900.
      scaledImage= Bitmap.createScaledBitmap(bm, minScreenSide*5/6,minScreenSide*5/6, true);
      // createScaledBitmap may hand back the source itself, so the original is recycled only when
      // it is a separate bitmap.
      if(!bm.isRecycled()&& bm!=scaledImage)
          bm.recycle();
      System.gc();}
      
      // Integer division, so up to gridSize - 1 pixels at the right and bottom of the image belong
      // to no piece.
      pieceSize=scaledImage.getWidth()/gridSize;
      PuzzlePiece.pieceSize=pieceSize; 
      
      // Convert 60dp to pixels based on the device's screen density
      float density = getResources().getDisplayMetrics().density;
      // 60 dp rounded to pixels, e.g. density 3.0 gives 180; the board starts this far from the
      // top.
      topMargin = (int)(60 * density + 0.5f);
      
      Random rand =new Random();
      
      // Resume path: the flag is cleared so the next view shuffles, and the loaded array replaces
      // the freshly allocated pieceStates before restoreFromStates copies it into the grid.
      if(CategorySelectionActivity.continueClicked){ 
    	  CategorySelectionActivity.continueClicked = false;
    	  pieceStates = (PieceState[][])ObjectStorage.loadObject(getContext(), "pieceArray.dat");
    	  restoreFromStates();
          elapsedTime =(Long) ObjectStorage.loadObject(getContext(), "lastElapsedTime.dat");
          progressText= String.format("%d %%",getProgressPercent());
    	  PuzzlePlayingActivity.progressText.setText(progressText);
    	   
      }
      else{ 
    	  
    	  elapsedTime = 0;    
          for(int i=0;i<gridSize;i++){
              for(int j=0;j<gridSize;j++){
                  // Cell targets put the board horizontally centered below topMargin, e.g. screen
                  // 1080, image 900, piece 225 gives targetX = 90 + 225 * col.
                  pieceGrid[i][j].targetX=(minScreenSide-scaledImage.getWidth())/2.0f +pieceSize*j;
                  pieceGrid[i][j].targetY= pieceSize*i + topMargin;
                  pieceGrid[i][j].row=i;
                  pieceGrid[i][j].col=j;
                  // currentX is the bitmap's left edge, whose body starts half a piece in; the
                  // range -pieceSize/2 to minScreenSide - 1.5 * pieceSize keeps the body between x
                  // = 0 and the screen width.
                  pieceGrid[i][j].currentX=rand.nextInt(minScreenSide-pieceSize) - pieceSize/2.0f;
                  // Loose pieces start below the board; max falls back to 1 on short screens
                  // because nextInt needs a positive bound.
                  int min = topMargin + scaledImage.getWidth();
                  int max = maxScreenSide - topMargin - scaledImage.getWidth() - (int)(1.5 * pieceSize);
                  if (max <= 0) {
                      max = 1;
                  }
                  pieceGrid[i][j].currentY = rand.nextInt(max) + min;
                  // Clamps so the body's bottom, 1.5 pieces below currentY, never passes the
                  // screen's bottom.
                  pieceGrid[i][j].currentY = (pieceGrid[i][j].currentY + 1.5f * pieceSize > maxScreenSide) ? (maxScreenSide - 1.5f * pieceSize) : pieceGrid[i][j].currentY;  
              }
          }
          // Edges are assigned in a second row-major pass, so each piece's upper and left
          // neighbors already have edges to match.
          for(int i=0;i<gridSize;i++){
              for(int j=0;j<gridSize;j++){
                  assignEdges(pieceGrid[i][j],j,i);
              }
          }
      }
          // Runs on both paths, after targets are known, because buildPieceBitmap shifts each
          // outline to its target.
          for (int i = 0; i < gridSize; i++) {
              for (int j = 0; j < gridSize; j++) {
                  buildPieceBitmap(pieceGrid[i][j], scaledImage, j, i, pieceSize);
              }
          }	    
          
          // The index parameter is reused as a counter; pieceList starts in row-major order.
          index = 0;
  	    for(int i=0; i<gridSize; i++) {
  			for(int j=0; j<gridSize; j++) {
  				pieceList[index++] = pieceGrid[i][j];
  			}
  		}
          
    	    // Outline board: every piece path filled white, then stroked black on the same canvas.
    	    outlineBitmap = Bitmap.createBitmap(minScreenSide, maxScreenSide, Bitmap.Config.ARGB_8888);
    	    Canvas canvas = new Canvas();
    	    canvas.setBitmap(outlineBitmap);
    	    Paint paint = new Paint();
    	    paint.setAlpha(255);
    	    paint.setAntiAlias(true);
    	    paint.setColor(Color.WHITE);
    	    paint.setStyle(Paint.Style.FILL);
    	    for(int i=0;i<gridSize;i++){
    	          for(int j=0;j<gridSize;j++){
    	        	  
    	        	  canvas.drawPath(pieceGrid[i][j].path, paint);    	           
    	          }
    	    }
    	    paint.setStrokeWidth(1.5f);
				paint.setColor(Color.BLACK);
				paint.setStyle(Paint.Style.STROKE);
				for(int i=0;i<gridSize;i++){
  	          for(int j=0;j<gridSize;j++){
  	        	  // Sets the fill type on the stored piece path itself, so it stays set after this
  	        	  // drawing.
  	        	  pieceGrid[i][j].path.setFillType(Path.FillType.EVEN_ODD);
  	        	  canvas.drawPath(pieceGrid[i][j].path, paint);   
  	          }}
    	    
    	    // Guide board: each piece bitmap drawn in its slot at alpha 130 of 255, about half
    	    // opacity.
    	    piecesBitmap = Bitmap.createBitmap(minScreenSide,
						maxScreenSide, Bitmap.Config.ARGB_8888);
				Paint bmpPaint = new Paint();
				bmpPaint.setAlpha(130);
				Canvas bmpCanvas = new Canvas();
				bmpCanvas.setBitmap(piecesBitmap);
				for (int i = 0; i < gridSize; i++) {
					for (int j = 0; j < gridSize; j++) {
						bmpCanvas.drawBitmap(pieceGrid[i][j].bitmap,
								pieceGrid[i][j].targetX - pieceSize / 2.0f,
								pieceGrid[i][j].targetY - pieceSize / 2.0f, bmpPaint);
					}
				}
            // Start of this session's clock; resumed time is already in elapsedTime.
            startTime = System.currentTimeMillis();
            
            // periodically save the game state so it can be resumed
            TimerTask timerTask = new TimerTask() { 
    			@Override
    			public void run() { 
    				// Runs on the Timer thread every 1500 ms, starting immediately. It stops
    				// writing once solved, and holds the view's lock as solving does, so the
    				// pieceArray.dat deleted on solving is not recreated.
    				synchronized (PuzzleView.this) {
    				if(playing && !solved) {
    					copyToStates();
    	    			ObjectStorage.saveObject(getContext(), "pieceArray.dat", pieceStates);
    	    			// E.g. 60000 ms from a resumed save plus 15000 ms this session saves
    	    			// 75000.
    	    			long lastElapsedTime = elapsedTime + (System.currentTimeMillis()-startTime); 
    	    			ObjectStorage.saveObject(getContext(), "lastElapsedTime.dat", lastElapsedTime); 
    				}  
    				}
    	        } 
    	    };
    	    
    	    timer = new Timer();
    	    // First save at once, then every 1500 ms until cancelled in release.
    	    timer.schedule(timerTask, 0,1500);
    
    	    
    	    TimerTask interstitialTimerTask = new TimerTask() {
    	        @Override
    	        public void run() {
    	            PuzzleView.this.interstitialAllowed = true; 
    	        }
    	    };

    	    interstitialTimer = new Timer();
    	    interstitialTimer.schedule(interstitialTimerTask, interstitialDelay);
          
      }
  /**
   * Plain Euclidean distance, used for the snap test.
   */
  double distance(double x1,double y1,double x2,double y2){
      
      return Math.sqrt((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2));
      
  }
  
  /**
   * Stops the autosave and interstitial timers and recycles every bitmap this view draws. Call it only
   * once the view will not be drawn again.
   */
  public void release(){
      
      timer.cancel();
      interstitialTimer.cancel();
      scaledImage.recycle();
      outlineBitmap.recycle();
      piecesBitmap.recycle();
      for (int i = 0; i < gridSize*gridSize; i++) {
    	 pieceList[i].bitmap.recycle();
      }
      
      System.gc();
  }
  
  /**
   * Traces one piece outline clockwise in a 2 * pieceSize square, starting at the body's top-left
   * (pieceSize/2, pieceSize/2). Each side is 0 for a straight line, 1 for a bump pointing out of
   * the piece or 2 for one pointing in. Each bumped side moves a third (pieceDimension), steps 2n
   * sideways to a neck, draws the cubic bump across the middle third, steps back and moves the
   * last third. Every side ends exactly at the next corner, so the four sides close the outline.
   */
  private Path createPiecePath(int pieceSize,int top,int right, int bottom, int left) {
	  
		Path path = new Path();
		float pieceDimension = pieceSize/3.0f;
		// Neck depth; e.g. pieceSize 150 gives pieceDimension 50 and n 10.
		float n = pieceSize/15.f;

		path.moveTo((float) pieceSize / 2,pieceSize / 2.0f);

		// Top side: type 1 swings to negative y (up, outward), type 2 to positive y (inward).
		if (top == 0)
			path.rLineTo(pieceSize, 0);
		else if (top == 1) {
			path.rQuadTo(pieceDimension / 2, n, pieceDimension, 0);
			path.rQuadTo(n, -n, 0, -2 * n);
			path.rCubicTo(0, -(pieceDimension / 2), pieceDimension,
					-(pieceDimension / 2), pieceDimension, 0);
			path.rQuadTo(-n, n, 0, n * 2);
			path.rQuadTo(pieceDimension / 2, n, pieceDimension, 0);
		} else if (top == 2) {
			path.rQuadTo(pieceDimension / 2, -n, pieceDimension, 0);
			path.rQuadTo(n, n, 0, 2 * n);
			path.rCubicTo(0, (pieceDimension / 2), pieceDimension,
					(pieceDimension / 2), pieceDimension, 0);
			path.rQuadTo(-n, -n, 0, -n * 2);
			path.rQuadTo(pieceDimension / 2, -n, pieceDimension, 0);
		}

		// Right side: type 1 steps right (outward), type 2 steps left (inward).
		if (right == 0)
			path.rLineTo(0, pieceSize);
		else if (right == 1) {
			path.rQuadTo(-n, pieceDimension / 2, 0, pieceDimension);
			path.rQuadTo(n, n, 2 * n, 0);
			path.rCubicTo(pieceDimension / 2, 0, pieceDimension / 2,
					pieceDimension, 0, pieceDimension);
			path.rQuadTo(-n, -n, -n * 2, 0);
			path.rQuadTo(-n, pieceDimension / 2, 0, pieceDimension);
		} else if (right == 2) {
			path.rQuadTo(n, pieceDimension / 2, 0, pieceDimension);
			path.rQuadTo(-n, n, -n * 2, 0);
			path.rCubicTo(-pieceDimension / 2, 0, -pieceDimension / 2,
					pieceDimension, 0, pieceDimension);
			path.rQuadTo(n, -n, 2 * n, 0);
			path.rQuadTo(n, pieceDimension / 2, 0, pieceDimension);
		}

		// Bottom side: type 1 steps down (outward), type 2 up (inward).
		if (bottom == 0)
			path.rLineTo(-pieceSize, 0);
		else if (bottom == 1) {
			path.rQuadTo(-pieceDimension / 2, -n, -pieceDimension, 0);
			path.rQuadTo(-n, n, 0, 2 * n);
			path.rCubicTo(0, (pieceDimension / 2), -pieceDimension,
					(pieceDimension / 2), -pieceDimension, 0);
			path.rQuadTo(n, -n, 0, -n * 2);
			path.rQuadTo(-pieceDimension / 2, -n, -pieceDimension, 0);
		} else if (bottom == 2) {
			path.rQuadTo(-pieceDimension / 2, n, -pieceDimension, 0);
			path.rQuadTo(-n, -n, 0, -n * 2);
			path.rCubicTo(0, -(pieceDimension / 2), -pieceDimension,
					-(pieceDimension / 2), -pieceDimension, 0);
			path.rQuadTo(n, n, 0, 2 * n);
			path.rQuadTo(-pieceDimension / 2, n, -pieceDimension, 0);
		}

		// Left side: type 1 steps left (outward), type 2 right (inward).
		if (left == 0)
			path.rLineTo(0, -pieceSize);
		else if (left == 1) {
			path.rQuadTo(n, -pieceDimension / 2, 0, -pieceDimension);
			path.rQuadTo(-n, -n, -n * 2, 0);
			path.rCubicTo(-pieceDimension / 2, 0, -pieceDimension / 2,
					-pieceDimension, 0, -pieceDimension);
			path.rQuadTo(n, n, 2 * n, 0);
			path.rQuadTo(n, -pieceDimension / 2, 0, -pieceDimension);
		} else if (left == 2) {
			path.rQuadTo(-n, -pieceDimension / 2, 0, -pieceDimension);
			path.rQuadTo(n, -n, 2 * n, 0);
			path.rCubicTo(pieceDimension / 2, 0, pieceDimension / 2,
					-pieceDimension, 0, -pieceDimension);
			path.rQuadTo(-n, n, -n * 2, 0);
			path.rQuadTo(-n, -pieceDimension / 2, 0, -pieceDimension);
		}

		return path;
	}
   
   /**
    * Writes into pieceGrid[row][col]. Border sides are flat, and inner sides get a random 1 or 2.
    * Top and left are then forced to the opposite of the bottom of the piece above and the right
    * of the piece to the left, so an outward bump always meets an inward one, e.g. neighbor bottom
    * 1 gives top 2. Right and bottom stay random until the next pieces match them.
    */
   public void assignEdges(PuzzlePiece piece, int col, int row){
       Random rand = new Random();
       // edge types: 0 = flat, 1 and 2 = the two bump directions
       int top = (row == 0)?0:rand.nextInt(2)+1;
       int right = (col == gridSize-1)?0:rand.nextInt(2)+1;
       int bottom = (row == gridSize-1)?0:rand.nextInt(2)+1;
       int left = (col == 0)?0:rand.nextInt(2)+1;
       if(row != 0 && pieceGrid[row-1][col].bottomEdge == 1){
           top = 2;
           
       }else if(row != 0 && pieceGrid[row-1][col].bottomEdge == 2){
           top = 1;
           
       }

       if(col != 0 && pieceGrid[row][col-1].rightEdge == 1){
           left = 2;
           
       }else if(col != 0 && pieceGrid[row][col-1].rightEdge == 2){
           left = 1;
       }

       pieceGrid[row][col].topEdge = top;
       pieceGrid[row][col].rightEdge = right;
       pieceGrid[row][col].bottomEdge = bottom;
       pieceGrid[row][col].leftEdge = left;  
   }
        
    /**
     * Cuts one piece: the outline is filled white as a mask, the image is drawn over it with
     * SRC_IN so only masked pixels keep image color, then the outline is stroked black.
     */
    public void buildPieceBitmap(PuzzlePiece piece, Bitmap scaledImage, int col, int row, int pieceSize) {
    	int top = piece.topEdge;
    	int right = piece.rightEdge;
    	int bottom = piece.bottomEdge;
    	int left = piece.leftEdge;

			Bitmap bmp = Bitmap.createBitmap(pieceSize * 2, pieceSize * 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);

			Path path = createPiecePath(pieceSize, top, right, bottom, left);
			canvas.drawPath(path, paint);

			// draw image on canvas
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			// Source is the 2 * pieceSize square starting half a piece above and left of the cell,
			// e.g. pieceSize 200 at col 2 gives x 300..700, so the cell's 400..600 lands at
			// 100..300, the body area of the bitmap.
			canvas.drawBitmap(scaledImage, new Rect((col - 1)
					* pieceSize + pieceSize / 2, (row - 1) * pieceSize
					+ pieceSize / 2, (col - 1) * pieceSize + pieceSize / 2
					+ pieceSize * 2, (row - 1) * pieceSize + pieceSize / 2
					+ pieceSize * 2),
					new Rect(0, 0, pieceSize * 2, pieceSize * 2), paint);
			paint.setXfermode(null);

			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.5f);
			canvas.drawPath(path, paint);
			piece.bitmap = bmp;
			// The path origin matches the bitmap's corner, so shifting by target minus half a
			// piece puts the body outline on the cell in board coordinates.
			path.offset(piece.targetX - this.pieceSize / 2.0f, piece.targetY - this.pieceSize / 2.0f);
			piece.path = path;
    }  
   
    /**
     * Exact float equality holds because a snap assigns exactly targetX/Y - pieceSize/2 as the
     * bitmap position.
     */
    boolean isSolved(){
        for ( int i =0 ; i< gridSize; i++){
        	for (int j=0; j<gridSize; j++) {
        		if(pieceGrid[i][j].targetX- pieceSize/2.0f != pieceGrid[i][j].currentX || pieceGrid[i][j].targetY - pieceSize/2.0f != pieceGrid[i][j].currentY){
        			return false;
        		}
        	}
          	
          }
        
        return true;
    }

	@Override
	protected void onDraw(Canvas canvas) { 
		
		drawWithMatrix(canvas);
		
		if (solved) { 
			// Claps once, on the first frame drawn solved, and frees the player when it ends.
			if (clapPlayer == null) {
				clapPlayer = MediaPlayer.create(this.appContext,R.raw.clap);
				clapPlayer.setVolume(1.0f,1.0f);
				clapPlayer.setOnCompletionListener(MediaPlayer::release);
				clapPlayer.start();
			}
			canvas.drawBitmap(scaledImage, pieceGrid[0][0].getImageX() - pieceSize / 2.0f,
					pieceGrid[0][0].getImageY() - pieceSize / 2.0f, null);

			Paint paint = new Paint();
			paint.setColor(this.getResources().getColor(R.color.blueLight));
			RectF rectf = new RectF(0.1f * minScreenSide, 0.65f * maxScreenSide,
					0.9f * minScreenSide, 0.75f * maxScreenSide);
			canvas.drawRoundRect(rectf, 20, 20, paint);

			// Total play time; e.g. 3723000 ms formats as 01:02:03, with hours wrapping at 24.
			long millisUntilFinished = elapsedTime
					+ (System.currentTimeMillis() - startTime);
			int hours = (int) ((millisUntilFinished / 3600000) % 24);
			int mins = (int) ((millisUntilFinished / 60000) % 60);
			int secs = (int) (millisUntilFinished / 1000) % 60;
			String result = String.format("%02d:%02d:%02d", hours, mins, secs);
			paint.setTypeface(RateActivity.font);
			paint.setTextSize(0.07f * maxScreenSide);
			paint.setTextAlign(Align.CENTER);
			paint.setColor(Color.WHITE);
			canvas.drawText(result, minScreenSide / 2.0f, 0.725f * maxScreenSide, paint);

			// compare with best time of the selected puzzle
			if (PuzzleSelectionActivity.bestTimes[puzzleCategory][puzzleIndex][gridSize - 2] == null
					|| result.compareTo(PuzzleSelectionActivity.bestTimes[puzzleCategory][puzzleIndex][gridSize - 2]) < 0) {
				PuzzleSelectionActivity.bestTimes[puzzleCategory][puzzleIndex][gridSize - 2] = result;
				ObjectStorage.saveObject(this.getContext(), "bestElapsedTime.dat", PuzzleSelectionActivity.bestTimes);
			}
			
		} else {
					Paint paint = new Paint();
					paint.setColor(this.getResources().getColor(R.color.silver));
					// Silver frame 10 px beyond the board on each side, from the first cell's
					// corner to past the last cell.
					float left = pieceGrid[0][0].targetX - 10f;
					float top = pieceGrid[0][0].targetY - 10f;
					float right = pieceGrid[gridSize - 1][gridSize - 1].targetX
							+ pieceSize + 10f;
					float bottom = pieceGrid[gridSize - 1][gridSize - 1].targetY
							+ pieceSize + 10f;
					RectF puzzleRect = new RectF(left, top, right, bottom);
					canvas.drawRect(puzzleRect, paint);
	       
	      if (showPieceImage) {
						canvas.drawBitmap(piecesBitmap, 0, 0, null);
					} else {
						canvas.drawBitmap(outlineBitmap, 0, 0, null);
					}

		 // Placed pieces first, so loose ones always lie above them.
		 for(int i=0;i<gridSize*gridSize;i++){
          if(pieceList[i].placed){
              canvas.drawBitmap(pieceList[i].bitmap, pieceList[i].currentX,pieceList[i].currentY, null); 
            
          }
      }   
          
	    
      for(int i=0;i<gridSize*gridSize;i++){
          if(draggedPiece==null||!draggedPiece.equals(pieceList[i])){
              if(!pieceList[i].placed){
            	  canvas.drawBitmap(pieceList[i].bitmap, pieceList[i].currentX,pieceList[i].currentY, null);   
              }
              }
      }
      
      if(draggedPiece!=null){
        // Bitmap position from the touch point minus the grab offset within the body, minus the
        // half-piece margin around the body.
        draggedPiece.currentX = touchX - PuzzlePiece.touchOffsetX - pieceSize/2.0f;
        draggedPiece.currentY = touchY - PuzzlePiece.touchOffsetY - pieceSize/2.0f;
        
        // Keeps the body inside the screen width.
        if (draggedPiece.currentX + 0.5f*pieceSize < 0) {
        	draggedPiece.currentX = 0 - 0.5f*pieceSize;
		} else if (draggedPiece.currentX + 1.5f*pieceSize > minScreenSide) {
			draggedPiece.currentX = minScreenSide - 1.5f*pieceSize;
		}
        
        // The body may rise at most half a piece above topMargin, and its bottom stays on screen.
        if (draggedPiece.currentY + pieceSize < topMargin) {
        	draggedPiece.currentY = topMargin - pieceSize;
		} else if (draggedPiece.currentY + 1.5f*pieceSize > maxScreenSide) {
			draggedPiece.currentY = maxScreenSide - 1.5f*pieceSize;
		}
        canvas.drawBitmap(draggedPiece.bitmap, draggedPiece.currentX,draggedPiece.currentY, null );
        
        }
       		}
	super.onDraw(canvas);
	
	}
    /**
     * Integer percent of placed pieces, e.g. 5 of 9 gives 55.
     */
    public int getProgressPercent() {
		int coveredPieces = 0;
		for(int i=0;i<gridSize;i++){
            for(int j=0;j<gridSize;j++){
                
                coveredPieces = (pieceGrid[i][j].placed)?coveredPieces+1:coveredPieces;
            }
        }
		return coveredPieces*100/(gridSize*gridSize);
	}
	
	
	/**
	 * Field-by-field copy into the preallocated pieceStates, which must match gridSize on both
	 * axes.
	 */
	public void copyToStates(){
		for(int i=0;i<gridSize;i++){
            for(int j=0;j<gridSize;j++){
                pieceStates[i][j].row = pieceGrid[i][j].row;
                pieceStates[i][j].col = pieceGrid[i][j].col;
                pieceStates[i][j].topEdge = pieceGrid[i][j].topEdge;
                pieceStates[i][j].rightEdge = pieceGrid[i][j].rightEdge;
                pieceStates[i][j].bottomEdge = pieceGrid[i][j].bottomEdge;
                pieceStates[i][j].leftEdge = pieceGrid[i][j].leftEdge;
                pieceStates[i][j].currentX = pieceGrid[i][j].currentX;
                pieceStates[i][j].currentY = pieceGrid[i][j].currentY;
                pieceStates[i][j].targetX = pieceGrid[i][j].targetX;
                pieceStates[i][j].targetY = pieceGrid[i][j].targetY;
                pieceStates[i][j].placed = pieceGrid[i][j].placed;   
                
            }
        }
	}
	
	/**
	 * Reverse of copyToStates; bitmaps and paths are not touched, so the constructor builds them
	 * afterwards from the restored edges and targets.
	 */
	public void restoreFromStates(){
		for(int i=0;i<gridSize;i++){
            for(int j=0;j<gridSize;j++){
                pieceGrid[i][j].row = pieceStates[i][j].row;
                pieceGrid[i][j].col = pieceStates[i][j].col;
                pieceGrid[i][j].topEdge = pieceStates[i][j].topEdge;
                pieceGrid[i][j].rightEdge = pieceStates[i][j].rightEdge;
                pieceGrid[i][j].bottomEdge = pieceStates[i][j].bottomEdge;
                pieceGrid[i][j].leftEdge = pieceStates[i][j].leftEdge;
                pieceGrid[i][j].currentX = pieceStates[i][j].currentX;
                pieceGrid[i][j].currentY = pieceStates[i][j].currentY;
                pieceGrid[i][j].targetX = pieceStates[i][j].targetX ;
                pieceGrid[i][j].targetY = pieceStates[i][j].targetY ;
                pieceGrid[i][j].placed = pieceStates[i][j].placed;   
                
            }
        }
	}
	
	 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	boolean isEventConsumed = false;
		
		if (solved) {
			isEventConsumed = true;
		} else {
			// Converts screen coordinates into content coordinates by undoing the zoom scale and
			// then the pan.
			touchX = event.getX()/scale - translation.x;
	        touchY = event.getY()/scale - translation.y;

        	switch(event.getAction()){
            
            case MotionEvent.ACTION_DOWN:
                draggedPiece=null;
                // No break, so the last loose piece under the finger in pieceList wins, which is
                // the one drawn on top; placed pieces cannot be picked up.
                for(int i=0;i<gridSize*gridSize;i++){
                    if(touchX > pieceList[i].getBodyX() && touchX < pieceList[i].getBodyX() + pieceSize && touchY > pieceList[i].getBodyY() && touchY<pieceList[i].getBodyY() + pieceSize && !pieceList[i].placed){
                        draggedPiece=pieceList[i];
                        // Grab point relative to the body's corner, kept so the piece does not
                        // jump under the finger.
                        PuzzlePiece.touchOffsetX=touchX- draggedPiece.getBodyX();
                        PuzzlePiece.touchOffsetY=touchY- draggedPiece.getBodyY();
                    }
                }
                // move the grabbed piece to the end of the list so it is drawn on top
                if(draggedPiece!=null){
                    // Shifts the later entries left and puts the grabbed piece at the end, so it
                    // stays on top after release.
                    for(int i=0;i<gridSize*gridSize;i++){
                        if(draggedPiece.equals(pieceList[i])){
                            for(int j=i;j<gridSize*gridSize-1;j++){
                                pieceList[j]=pieceList[j+1];
                            }
                            pieceList[gridSize*gridSize-1]=draggedPiece;
                            break;
                        }
                    }
                }
                
                break;
                
            case MotionEvent.ACTION_MOVE:

            	// The piece is moved in onDraw from touchX and touchY, so a redraw is enough here.
            	invalidate();
            	break;
            case MotionEvent.ACTION_UP:
                if(draggedPiece!=null){
                    int row = draggedPiece.row;
                    int col =draggedPiece.col;
                    // Snaps when the bitmap position is within pieceSize/4 (integer division, e.g.
                    // 225 gives 56 px) of its slot position.
                    if(distance(draggedPiece.getCurrentX(),draggedPiece.getCurrentY(),pieceGrid[row][col].getTargetX() - pieceSize/2.0f,pieceGrid[row][col].getTargetY() -pieceSize/2.0f)<pieceSize/4){

                    	// Any earlier ding is stopped and released first, so only one player is
                    	// held.
                    	if (dingPlayer != null) {
                    		dingPlayer.stop();
                    		dingPlayer.release();
                    	}
						dingPlayer = MediaPlayer.create(appContext, R.raw.ding);
						dingPlayer.setVolume(1.0f,1.0f);
						if (!dingPlayer.isPlaying()) {
							dingPlayer.start();
						}
                        draggedPiece.currentX = pieceGrid[row][col].targetX - pieceSize/2.f;
                        draggedPiece.currentY = pieceGrid[row][col].targetY - pieceSize/2.f;
                        draggedPiece.placed = true;
                        // A piece that is not snapped stays in draggedPiece until the next press
                        // clears it.
                        draggedPiece= null;
                        progressText= String.format("%d %%",getProgressPercent());
                    	PuzzlePlayingActivity.progressText.setText(progressText);
                        invalidate();
                    }
                    // Checked on every release with a held piece, whether it snapped or not.
                    if(isSolved()){
                    	 if(RateActivity.helper !=null)
                     	 {
                     		 RateActivity.helper.onPuzzleSolved();
                     	 }
                    		
                    	solved=true;
                    	// Resets zoom and pan so the finished image and time are shown at full
                    	// view.
                    	scale = 1f;
            			translation.set(0, 0);
            			updateMatrix();
                    	PuzzlePlayingActivity.bannerBottom.setVisibility(View.VISIBLE);
                        // Stops the autosave task from writing again.
                        playing=false; 
                        // Removes the save so the finished game cannot be resumed. The lock waits
                        // out an autosave already under way.
                        synchronized (this) {
                        ObjectStorage.deleteObject(this.getContext(),"pieceArray.dat");
                        }
                    }
                }
                
                 break;
            default:
            	break;
                
        }
	        
			// Zoom and pan gestures go to the parent only when no piece is held.
			if (draggedPiece == null) {
				isEventConsumed = super.onTouchEvent(event);
			} else {
				isEventConsumed = true;
			}
         
		}
		return isEventConsumed;
  }

}
