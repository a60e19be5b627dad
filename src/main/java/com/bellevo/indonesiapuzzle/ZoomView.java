/*
 * A touch-driven View that keeps a pan-and-zoom transform in a Matrix which subclasses apply to
 * the Canvas through drawWithMatrix. onTouchEvent records where a touch starts, pans the view once
 * the finger has moved more than 10 pixels while zoomed in, and passes every event on to a pinch
 * detector and a double-tap detector. The pinch handler changes scale and shifts translation so
 * the content point under the fingers stays put. A double tap resets to scale 1. Every change to
 * scale or translation is followed by updateMatrix so that the matrix matches them.
 */
package com.bellevo.indonesiapuzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomView extends View {
    private boolean hasMoved;
    /**
     * Maps a content point x to (x + translation.x) * scale and likewise for y, so translation is
     * measured in unscaled content units.
     */
    public Matrix matrix;
    /**
     * Set by the last onScale step to the translation change it applied.
     */
    public float focusShiftX;
    public float focusShiftY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * The pinch handler keeps this within minScale and maxScale, but zoomTo stores whatever value
     * it is given.
     */
    public float scale;
    private static float minScale = 1;
    private static float maxScale = 5;

    private PointF touchStart;
    private PointF startTranslation;
    /**
     * One of the MODE_ constants; only MODE_DRAG lets ACTION_MOVE pan.
     */
    private int mode;
    protected static int MODE_NONE = 0;
    protected static int MODE_DRAG = 1;
    protected static int MODE_ZOOM = 2;
    public PointF translation;

    public ZoomView(Context context) {
        super(context);
        init();
    }

    private double distance(double x1, double y1, double x2, double y2)  {
        return Math.sqrt((x1 - x2)*(x1 - x2) + (y1 - y2)*(y1 - y2));
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(),new DoubleTapListener());

        translation = new PointF();
        matrix = new Matrix();
        scale = 1f;
        updateMatrix();

        touchStart = new PointF();
    }

    // During "drag", we calculate where the view should be for the
    // current frame and ensure that the view stays within the
    // allowed bounds for the current scale
    private void dragTo(MotionEvent event) {
        PointF newPos = new PointF();
        // The finger's offset from where the touch started is in screen pixels; dividing it by
        // scale turns it into the content units that translation uses.
        newPos.set(event.getX() - touchStart.x, event.getY() - touchStart.y);
        // depending on zoom setting, this can allow us to move around the image
        newPos.x /= scale;
        newPos.y /= scale;
        translation.set(newPos.x + startTranslation.x, newPos.y + startTranslation.y);
        // These bounds let a content edge come at most 10% of the view's size in from the matching
        // screen edge, whatever the scale: with width 1000 and scale 2, translation.x stays within
        // -550 to 50, so the left edge is no more than 100 px in from the left (50*2) and the
        // right edge no more than 100 px in from the right ((1000-550)*2=900).
        if (translation.x > this.getWidth()/scale * 0.1f)
            translation.x = this.getWidth()/scale * 0.1f;
        else if (translation.x < ((this.getWidth() * -1) + (this.getWidth()/scale * 0.9f)))
            translation.x = (this.getWidth() * -1) + (this.getWidth()/scale * 0.9f);
        if (translation.y > this.getHeight()/scale * 0.1f)
            translation.y = this.getHeight()/scale * 0.1f;
        else if (translation.y < ((this.getHeight() * -1) + (this.getHeight()/scale * 0.9f)))
            translation.y = (this.getHeight() * -1) + (this.getHeight()/scale * 0.9f);

        updateMatrix();
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Get our current state in terms of scale
            float scaleFactor = scale;
            // Scale it
            scaleFactor *= detector.getScaleFactor();
            // bound it within our preset ranges
            scaleFactor = Math.max(minScale, Math.min(scaleFactor, maxScale));

            if (scaleFactor != scale) {
                float factorBeforeApplication = scaleFactor / scale;
                // This shift keeps the focus point fixed on screen. With scale 1 going to 2 and
                // focusX 400, the shift is (1-2)*400/2 = -200, and the content point under the
                // focus (400) then maps to (400-200)*2 = 400.
                focusShiftX = (1.0f - factorBeforeApplication) * detector.getFocusX() / scaleFactor;
                focusShiftY = (1.0f - factorBeforeApplication) * detector.getFocusY() / scaleFactor;
                zoomTo(scaleFactor, focusShiftX, focusShiftY);
                invalidate();
            }
            // Indicate that we have consumed the touch
            return true;
        }
    }

    // user flexibility, when the user double taps the image, it returns back to its normal state.
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDoubleTap(MotionEvent event){
            // At scale 1 or below there is nothing to undo, because ACTION_MOVE already holds
            // translation at zero.
            if (scale > 1.0f) {
                translation.set(0, 0);
                scale = 1.0f;
                updateMatrix();
                invalidate();
            }
            return true;
        }

    }

    // this next method allows you to preset the scale and translations of the ZoomView.
    public void zoomTo(float scale, float x, float y) {
        this.scale = scale;
        // x and y are added to the current translation rather than replacing it.
        translation.set(translation.x + x, translation.y + y);
        updateMatrix();
    }

    // applies the current zoom matrix to the canvas
    protected void drawWithMatrix(Canvas canvas) {
        canvas.setMatrix(matrix);
    }

    public PointF getTranslation() {
        return new PointF(translation.x, translation.y);
    }

    public void updateMatrix() {
        // The translation is applied before the scale, which is why translation is in content
        // units.
        matrix.reset();
        matrix.preTranslate(translation.x, translation.y);
        matrix.postScale(scale, scale);
    }

    private void recordStart(MotionEvent event) {
        touchStart.set(event.getX(), event.getY());
        // This takes a copy, so panning changes translation without moving the drag origin.
        startTranslation = getTranslation();
        hasMoved = false;
    }

    public float distanceFromStart(MotionEvent event) {
        if (touchStart != null) {
            return (float) distance(touchStart.x, touchStart.y, event.getX(), event.getY());
        }
        return 0;
    }

    @Override public boolean onTouchEvent(MotionEvent event){
        // Handle touch events here...
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            recordStart(event);
            mode = MODE_DRAG;
            break;
            case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger stops dragging; mode stays at MODE_NONE after that finger lifts,
            // until a new ACTION_DOWN.
            mode = MODE_ZOOM;
            break;
            // ACTION_UP falls through to the next case, so lifting the last finger and lifting one
            // of several fingers both end the current mode.
            case MotionEvent.ACTION_UP:
            mode = MODE_NONE;
            case MotionEvent.ACTION_POINTER_UP:
            mode = MODE_NONE;
            break;
            case MotionEvent.ACTION_MOVE:
            if (scale > 1f) {
                if (mode == MODE_DRAG) {
                    float distance = distanceFromStart(event);
                    // Moves of up to 10 px count as jitter, so taps and double taps do not pan;
                    // once passed, the flag stays set for the rest of the touch.
                    if (distance > 10f)
                        hasMoved = true;
                    if (hasMoved) {
                        dragTo(event);
                        invalidate();
                    }
                }
            }
            else {
                // When not zoomed in, any move snaps the content back to the origin.
                translation.set(0, 0);
                updateMatrix();
                invalidate();
            }
            break;
        }
        // The detectors get every event, including ones already handled above, so pinches and
        // double taps are seen alongside dragging.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the touch stream coming to this view.
        return true;
    }

}
