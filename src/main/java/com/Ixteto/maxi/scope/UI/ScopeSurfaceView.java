/*
 * Draws an X-axis strip: a background colour, then a short tick and a label for each entry of
 * xLabels, spaced evenly from the left edge to the right edge. drawX supplies the labels and
 * drawCoordinate only asks for a redraw; both use postInvalidate, so they may be called from any
 * thread.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.Ixteto.maxi.scope.R;

/**
 * X轴刻度条：画在网格下方，每条竖线下一个时间值
 */
public class ScopeSurfaceView extends View {

	private String[] xLabels = new String[0];
	private Paint mTextPaint;
	private Paint mPaintLine;

	public ScopeSurfaceView(Context context) {
		this(context, null);
	}

	public ScopeSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScopeSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(res.getColor(R.color.white_color));
		mTextPaint.setTextSize(res.getDimension(R.dimen.text_size_scaled_pixel_12_sp));
		mPaintLine = new Paint();
		mPaintLine.setColor(res.getColor(R.color.coordinate_line_color));
	}

	/**
	 * Redraws the axis. Returns false while the view has no width yet, so the caller keeps its old
	 * X coordinate width.
	 */
	public boolean drawCoordinate(boolean isChangeXCoordNum) {
		// A width of 0 means the view has not been laid out yet.
		if (getWidth() <= 0) {
			return false;
		}
		postInvalidate();
		return true;
	}

	/**
	 * One label per vertical grid line, from left to right.
	 */
	public void drawX(String[] xLabels) {
		// null is stored as an empty array, so onDraw can read the length without a null check.
		this.xLabels = xLabels == null ? new String[0] : xLabels;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getResources().getColor(R.color.coordinate_background_color));
		int count = xLabels.length;
		if (count == 0) {
			return;
		}
		// Using width - 1 keeps the last tick on the last pixel column; with width 401 and 5
		// labels, spaceX = 400 / 4 = 100 and ticks fall at 0, 100, 200, 300 and 400.
		float width = getWidth() - 1;
		// A single label gets no spacing and is drawn left-aligned at x = 0.
		float spaceX = count > 1 ? width / (count - 1) : 0;
		float tick = getResources().getDimension(R.dimen.pixel_density_4_dp);
		// The baseline sits one ascent below the tick, so the tops of the labels start just under
		// the ticks.
		float baseLine = tick - mTextPaint.ascent();
		for (int i = 0; i < count; i++) {
			float x = i * spaceX;
			canvas.drawLine(x, 0, x, tick, mPaintLine);
			// 两端的文字向内对齐，避免被截掉
			if (i == 0) {
				mTextPaint.setTextAlign(Paint.Align.LEFT);
			} else if (i == count - 1) {
				mTextPaint.setTextAlign(Paint.Align.RIGHT);
			} else {
				mTextPaint.setTextAlign(Paint.Align.CENTER);
			}
			// A null entry still gets its tick but no text.
			if (xLabels[i] != null) {
				canvas.drawText(xLabels[i], x, baseLine, mTextPaint);
			}
		}
	}
}
