/*
 * Shows one of four marker bitmaps that the user can drag up and down a narrow strip, and reports
 * the marker's centre y to a TriggerLevelMoveListener on every draw while visible. Each selectable
 * index has its own saved top position in historyBitmapTop, and showIndex picks which one is drawn
 * and moved. Drags, typed positions and voltage-based placement all clamp the top so that the
 * marker's centre stays within 0..viewHeight. Lifting a finger always calls sendTrigCmd on the
 * listener.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.listener.TriggerLevelMoveListener;
import com.Ixteto.maxi.scope.util.ScopeUtil;

/**
 * Level shape of trigger
 *
 */
public class TriggerLevelView extends View implements View.OnTouchListener {

    /**
     * Optional; both listener calls check for null first.
     */
    private TriggerLevelMoveListener listener;   
    // Picture moved left position
    private float bitmapLeft = -1;
    // Drag pictures and touch events
    private boolean moveBitmap = false;
    /**
     * y of the last move that was applied; moves under 1 px from it are ignored.
     */
    private float mLastY;
    /**
     * y that the next drag delta is measured from; reset to 0 on ACTION_UP.
     */
    private float prePointY = 0;
    // Save historical trigger location
    private float[] historyBitmapTop = new float[8];
    // Map resources
    private int[] bitmapResId = { R.drawable.trigger_level_a,
            R.drawable.trigger_level_b, R.drawable.trigger_level_c,
            R.drawable.trigger_level_d };
    // Figure out how to show resources has been used, and its position
    private int showIndex = 0;
    // View high
    private int viewHeight = -1;

    /**
     * True only until the first onDraw, so the saved positions are set to the centre once and
     * later layouts keep them.
     */
    private boolean isFirstOnDraw = true;

    /**
     * Starts at Float.MAX_VALUE until setTriggerValue is called; setLocation converts it to a
     * position.
     */
    private float triggerValue = Float.MAX_VALUE;

    /**
     * Set by onLayout so the next onDraw recomputes viewHeight and the left position.
     */
    boolean isViewChange = true;

    private int bitmapWidth;
    private int bitmapHeight;
    private float halfHeight;
    private float marginLeft;
    private float marginTop;
    private float marginBottom;
    private Bitmap bitmap;

    public TriggerLevelView(Context context) {
        this(context, null, 0);
    }

    public TriggerLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriggerLevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = getResources();
        bitmap = BitmapFactory.decodeResource(res, bitmapResId[0]);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // Half the first bitmap's height, used to convert between the marker's top and its centre.
        halfHeight = bitmapHeight / 2.0f;
        marginLeft = res.getDimension(R.dimen.pixel_density_20_dp);
        marginTop = res.getDimension(R.dimen.pixel_density_20_dp);
        marginBottom = res.getDimension(R.dimen.pixel_density_20_dp);

        // The view listens to its own touches through onTouch.
        setOnTouchListener(this);
    }

    public void setTriggerLevelMoveListener(TriggerLevelMoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        isViewChange = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // here gets the coordinates
        if (bitmapLeft == -1 || isViewChange) {
            isViewChange = false;
            // Bottom-most pixel row; for example, a 400 px tall view gives 399.
            viewHeight = getHeight() - 1;
            bitmapLeft = marginLeft;
            float bitmapTop = (viewHeight - bitmapHeight) / 2f;
            for (int i = 0; i < historyBitmapTop.length; i++) {
                // On the first draw every slot starts vertically centred. With viewHeight 399 and
                // a 40 px bitmap, each top is 179.5.
                if (isFirstOnDraw) {
                    historyBitmapTop[i] = bitmapTop;
                }
            }
        }

        isFirstOnDraw = false;
        if (getVisibility() == View.VISIBLE && listener != null) {
            // Reports the centre, which is top + halfHeight, together with viewHeight.
            listener.triggerMoveTo(viewHeight, historyBitmapTop[showIndex]
                    + halfHeight);
            if (!moveBitmap) {
            }
        }
        canvas.drawBitmap(bitmap, bitmapLeft, historyBitmapTop[showIndex], null);
    }

    /**
     *
     * Move trigger levels
     * moveY
     *            the amount of moving position
     */
    public void moveTrigger(float moveY) {
        // Clamps the top to [-halfHeight, viewHeight - halfHeight]. With half 20 and viewHeight
        // 399, a top of -35 becomes -20 and a top of 390 becomes 379, so the centre stays between
        // 0 and 399.
        historyBitmapTop[showIndex] += moveY;
        if (historyBitmapTop[showIndex] < -halfHeight) {
            historyBitmapTop[showIndex] = -halfHeight;
        } else if (historyBitmapTop[showIndex] > viewHeight - halfHeight) {
            historyBitmapTop[showIndex] = viewHeight - halfHeight;
        }

        // Re-draw
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            float x = event.getX();
            float y = event.getY();
            mLastY = y;
            // A drag starts only when the press lands in the enlarged hit area from insideBitmap.
            if (insideBitmap(x, y)) {
                moveBitmap = true;
                prePointY = y;
            }
        }
            break;
        case MotionEvent.ACTION_MOVE:
            float y = event.getY();
            if (moveBitmap) {
                // Deltas are taken from prePointY, so the marker follows the finger without
                // accumulated rounding.
                if (Math.abs(y - mLastY) >= 1) {
                    event.getX();
                    mLastY = y;
                    moveTrigger(y - prePointY);
                    prePointY = y;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            moveBitmap = false;
            prePointY = 0;
            // Sent on every ACTION_UP, even when no drag happened.
            if (listener != null) {
                listener.sendTrigCmd();
            }
            break;
        }
        // Returning true while dragging consumes the event, so the view's own onTouchEvent does
        // not receive it.
        return moveBitmap;
    }

    /**
     * Detecting whether in within the picture
     *
     * x
     *            current location x coordinates of touch
     * y
     *            the current position of the touch point y coordinates
     */
    private boolean insideBitmap(float x, float y) {
        // Hit area runs from x = 0 to the bitmap's right edge and grows the bitmap vertically by
        // the top and bottom margins. Example: top 100, height 40 and margins of 20 cover y
        // 80..159, since Rect.contains excludes the bottom edge.
        Rect r = new Rect(0, (int) (historyBitmapTop[showIndex] - marginTop),
                (int) (bitmapLeft + bitmapWidth),
                (int) (historyBitmapTop[showIndex] + bitmapHeight + marginBottom));

        return r.contains((int) x, (int) y);
    }

    public float getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(float triggerValue) {
        this.triggerValue = triggerValue;
    }

    public void setyPositionFromEdite(float yPosition) {
        // yPosition is a centre y. It is clamped to 0..viewHeight and then stored as a top.
        if (yPosition < 0) {
            historyBitmapTop[showIndex] = -halfHeight;
        } else if (yPosition > viewHeight) {
            historyBitmapTop[showIndex] = viewHeight - halfHeight;
        } else {
            historyBitmapTop[showIndex] = yPosition - halfHeight;
        }
        invalidate();
    }

    public void setLocation(float maxValue, float minValue) {

        // Converts triggerValue, between minValue and maxValue, to a y over getHeight() - 1
        // pixels, then clamps it like setyPositionFromEdite.
        float mLocationY = ScopeUtil.getPositionByVoltage(maxValue, minValue,
                triggerValue, getHeight() - 1);
        if (mLocationY < 0) {
            historyBitmapTop[showIndex] = -halfHeight;
        } else if (mLocationY > viewHeight) {
            historyBitmapTop[showIndex] = viewHeight - halfHeight;
        } else {
            historyBitmapTop[showIndex] = mLocationY - halfHeight;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    /**
     * Measure the width of the determination of View 
     *
     * @param measureSpec
     * @return View width
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the given size. Otherwise the width is marginLeft + bitmapWidth, for
        // example 20 + 30 = 50, capped to the spec size under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) marginLeft + bitmapWidth;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Measure the height of the determination of View
     *
     * @param measureSpec
     * @return View high
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        // Height always takes the spec size, whatever the mode.
        result = specSize;
        return result;
    }

    public void showTriggerByIndex(int index) {
        // The index must be valid for both arrays, so only 0..3 are accepted; any other index is
        // ignored.
        if (index < 0 || index > historyBitmapTop.length - 1
                || index > bitmapResId.length - 1) {
            return;
        }
        showIndex = index;
        // Decodes the bitmap for the chosen index; its saved top position comes from
        // historyBitmapTop.
        bitmap = BitmapFactory.decodeResource(getResources(),
                bitmapResId[showIndex]);
        invalidate();
    }
}
