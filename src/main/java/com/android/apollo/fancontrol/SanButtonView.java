/*
 * Custom view that draws a bordered panel holding a fan-on or fan-off picture and flips between
 * them each time a touch goes down. onSizeChanged creates the drawing and panel rectangles, and
 * onDraw reads them, so layout must size the view before it draws. Each draw decodes the chosen
 * picture at a reduced sample size, stretches it onto a cached off-screen bitmap, then copies that
 * bitmap into the panel rectangle. Trackball moves adjust two values clamped to 0 to 1 and request
 * a redraw.
 */
package com.android.apollo.fancontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.apollo.R;

public class SanButtonView extends View {

    /**
     * Border width in pixels; it is scaled by density only when the offset is computed.
     */
    private static final float BORDER_WIDTH_PX = 1;
    /**
     * This and the next value start in dp and become pixels once init multiplies them by density.
     */
    private float PALETTE_CIRCLE_TRACKER_RADIUS = 5F;
    private float RECTANGLE_TRACKER_OFFSET = 2F;
    /**
     * Stays 1 until init reads the display density.
     */
    private float mDensity = 1F;

    private Paint mSatValPaint;
    private Paint mBorderPaint;

    private RectF mDrawingRect;
    private RectF mSatValRect;

    /**
     * Both values are clamped to the range 0 to 1 by onTrackballEvent.
     */
    private float mSat = 0F;
    private float mVal = 0F;

    private int mBorderColor = 0xFF00AAFF; 

    /**
     * Inset from each view edge to the drawing rectangle, computed once in init.
     */
    private float mDrawingOffset;

    /**
     * Set on touch down and cleared on touch up.
     */
    private Point mStartTouchPoint = null;

    private OnSocketChangedListener mListener;

    /**
     * Created on the first draw at that draw's panel size and reused afterwards; a later size
     * change keeps this bitmap, which is then stretched into the new panel.
     */
    private Bitmap mGradualChangeBitmap = null;

    private Bitmap bitmap, bitmapTemp, bitmapTempON, bitmapTempOFF;
    
    /**
     * Chooses which picture is drawn; flipped on every ACTION_DOWN.
     */
    private boolean isOn = false;

    /**
     * Every constructor funnels into the three-argument one, so init runs exactly once per view.
     */
    public SanButtonView(Context context) {
        this(context, null);
    }

    public SanButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SanButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Density must be read first because the scaled sizes feed calculateRequiredOffset.
     */
    private void init() {
        mDensity = getContext().getResources().getDisplayMetrics().density;
        PALETTE_CIRCLE_TRACKER_RADIUS *= mDensity;
        RECTANGLE_TRACKER_OFFSET *= mDensity;
        mDrawingOffset = calculateRequiredOffset();
        initPaintTools();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initPaintTools() {
        mSatValPaint = new Paint();
        mBorderPaint = new Paint();
    }

    /**
     * Takes the largest of the tracker radius, tracker offset and scaled border, plus half again;
     * at density 2 that is max(10, 4, 2) × 1.5 = 15 px.
     */
    private float calculateRequiredOffset() {
        float offset = Math.max(PALETTE_CIRCLE_TRACKER_RADIUS, RECTANGLE_TRACKER_OFFSET);
        offset = Math.max(offset, BORDER_WIDTH_PX * mDensity);
        return offset * 1.5F;
    }

    protected void onDraw(Canvas canvas) {
        // Padding plus offset can leave no room, in which case nothing, not even the border, is
        // drawn.
        if ((mDrawingRect.width() <= 0F) || (mDrawingRect.height() <= 0F)) {
            return;
        }
        drawSatValPanel(canvas);
    }

    private void drawSatValPanel(Canvas canvas) {

        RectF rect = mSatValRect;
        mBorderPaint.setColor(mBorderColor);
        // The border rectangle reaches one pixel past the panel's bottom-right, and the panel
        // starts one pixel in from its top-left, so a 1 px strip of border color stays visible on
        // each side.
        canvas.drawRect(mDrawingRect.left, mDrawingRect.top, rect.right + BORDER_WIDTH_PX, rect.bottom + BORDER_WIDTH_PX, mBorderPaint);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
		// Subsampling shrinks the decoded resource before it is stretched up to the panel, cutting
		// decode memory.
		options.inSampleSize = 5;

        if (mGradualChangeBitmap == null) {
            // RGB_565 has no alpha, so transparent parts of the picture land on whatever the
            // bitmap already holds: grey on first use, the previous picture afterwards.
            mGradualChangeBitmap = Bitmap.createBitmap((int)rect.width(), (int)rect.height(), Bitmap.Config.RGB_565);
            mGradualChangeBitmap.eraseColor(0xff888888);
        }

        Canvas canvastemp = new Canvas(mGradualChangeBitmap);
        
        if(isOn)
        {
        	// The resource is decoded again on every draw and stretched over the whole cached
        	// bitmap.
        	canvastemp.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fan_on, options), null, 
                new Rect(0, 0, (int)rect.width(), (int)rect.height()), mSatValPaint);	
        }else{
        	canvastemp.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fan_off, options), null, 
                    new Rect(0, 0, (int)rect.width(), (int)rect.height()), mSatValPaint);
        }

        bitmap = mGradualChangeBitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new RectF(rect.left, rect.top, rect.right, rect.bottom), mSatValPaint);
        }
    }
    
    /**
     * Trackball x and y are relative moves; for example mSat 0.5 and x 10 give 0.5 + 10 / 50 =
     * 0.7, while results below 0 or above 1 are clamped.
     */
    public boolean onTrackballEvent(MotionEvent event) {
        boolean callInvalidate = false;
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float sat = mSat + x / 50F;
            float val = mVal + y / 50F;
            if (sat < 0F)
                sat = 0F;
            else
            if (sat > 1F)
                sat = 1F;
            if (val < 0F)
                val = 0F;
            else
            if (val > 1F)
                val = 1F;
            mSat = sat;
            mVal = val;
            callInvalidate = true;
        }
        if (callInvalidate) {
            invalidate();
            return true;
        } else {
            return super.onTrackballEvent(event);
        }
    }

    /**
     * Returning true on down keeps the rest of the gesture coming here; down toggles isOn so the
     * picture flips at once, up redraws without toggling, and other actions fall through to View.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean callInvalidate;
        callInvalidate = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartTouchPoint = new Point((int)event.getX(), (int)event.getY());
                if(isOn)
                {
                	isOn = false;
                }else{
                	isOn = true;
                }
                callInvalidate = true;
                
                break;

            case MotionEvent.ACTION_MOVE:
                callInvalidate = false;
                break;

            case MotionEvent.ACTION_UP:
                mStartTouchPoint = null;
                callInvalidate = true;
                break;

            default:
                callInvalidate = false;
                break;
        }

        if (callInvalidate) {
            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Each axis is sized on its own by the choose methods below.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);
        widthAllowed = chooseWidth(widthMode, widthAllowed);
        heightAllowed = chooseHeight(heightMode, heightAllowed);
        setMeasuredDimension(widthAllowed, heightAllowed);
    }

    /**
     * EXACTLY and AT_MOST take the whole offered size; UNSPECIFIED gives density × size / 4, for
     * example 400 at density 2 becomes 200, and an offered 0 stays 0, which makes onDraw skip
     * drawing.
     */
    private int chooseWidth(int mode, int size) {
        if ((mode == MeasureSpec.AT_MOST) || (mode == MeasureSpec.EXACTLY))
            return size;
        else
            return (int)((mDensity * size) / 4F);
    }

    private int chooseHeight(int mode, int size) {
        if ((mode == MeasureSpec.AT_MOST) || (mode == MeasureSpec.EXACTLY))
            return size;
        else
            return (int)((mDensity * size) / 4F);
    }

    /**
     * Rebuilt on every size change; with w 200, offset 15 and no padding, left is 15 and right is
     * 185.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDrawingRect = new RectF();
        mDrawingRect.left = mDrawingOffset + getPaddingLeft();
        mDrawingRect.right = (w - mDrawingOffset) - getPaddingRight();
        mDrawingRect.top = mDrawingOffset + getPaddingTop();
        mDrawingRect.bottom = (h - mDrawingOffset) - getPaddingBottom();
        setUpSatValRect();
    }

    /**
     * The panel is the drawing rectangle shifted one pixel right and down, keeping its size.
     */
    private void setUpSatValRect() {
        RectF dRect = mDrawingRect;
        float left = dRect.left + BORDER_WIDTH_PX;
        float top = dRect.top + BORDER_WIDTH_PX;
        float bottom = dRect.bottom + BORDER_WIDTH_PX;
        float right = dRect.right + BORDER_WIDTH_PX;
        mSatValRect = new RectF(left, top, right, bottom);
    }

    public void setOnSocketChangedListener(OnSocketChangedListener listener) {
        mListener = listener;
    }

    /**
     * Redraws so the new border color shows at once.
     */
    public void setBorderColor(int newColor) {
        mBorderColor = newColor;
        invalidate();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public float getDrawingOffset() {
        return mDrawingOffset;
    }

    /**
     * Callback carrying an id and a boolean state.
     */
    public static interface OnSocketChangedListener {
        public abstract void onStateChanged(int id, boolean state);
    }
}
