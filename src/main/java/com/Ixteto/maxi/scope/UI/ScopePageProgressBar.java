/*
 * Draws a horizontal bar whose whole width stands for allDataTime, with a filled block for the
 * window from startTime to endTime and a vertical line at the trigger time. Callers set the values
 * through the two setters, which use postInvalidate and so may be called off the UI thread. onDraw
 * turns each time into a pixel by plain proportion of the bar's width.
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
 * 页面进度条：整条表示全部数据时间，蓝块是屏幕上显示的时间段，竖线是触发时间
 */
public class ScopePageProgressBar extends View {

	private long allDataTime = 0;
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * -1 means the trigger is off and no marker is drawn.
	 */
	private long triggerTime = -1;

	private Paint mTrackPaint;
	private Paint mPagePaint;
	private Paint mTriggerPaint;

	public ScopePageProgressBar(Context context) {
		this(context, null);
	}

	public ScopePageProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScopePageProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		mTrackPaint = new Paint();
		mTrackPaint.setColor(res.getColor(R.color.channel_griditem_bg));
		mPagePaint = new Paint();
		mPagePaint.setColor(res.getColor(R.color.blue_780));
		mTriggerPaint = new Paint();
		mTriggerPaint.setColor(res.getColor(R.color.channel_A_color));
		mTriggerPaint.setStrokeWidth(res.getDimension(R.dimen.pixel_density_2_dp));
	}

	/**
	 * The shown time window [startTime, endTime] within allDataTime, and the trigger time (-1 = off).
	 */
	public void setPagePosition(long startTime, long endTime, long allDataTime, long triggerTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.allDataTime = allDataTime;
		this.triggerTime = triggerTime;
		postInvalidate();
	}

	/**
	 * The shown window keeps its last start and end; only the total and the trigger change.
	 */
	public void setTriggerPagePosition(long allDataTime, long triggerTime) {
		this.allDataTime = allDataTime;
		this.triggerTime = triggerTime;
		postInvalidate();
	}

	/**
	 * Hides the bar when isGone is true, shows it otherwise.
	 */
	public void setVisibility(boolean isGone) {
		setVisibility(isGone ? GONE : VISIBLE);
	}

	/**
	 * X pixel of a time on the bar, clamped to the bar.
	 */
	private float getPositionByTime(long time) {
		// With no total time there is no scale, which also avoids dividing by zero.
		if (allDataTime <= 0) {
			return 0;
		}
		// Double arithmetic keeps time * width from overflowing a long and keeps fractions: time
		// 250, width 400 and allDataTime 1000 give x = 100. Negative times or times past the total
		// are clamped to [0, width].
		float x = (float) ((double) time * getWidth() / allDataTime);
		return Math.max(0, Math.min(getWidth(), x));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
		// With no total time, only the empty track is drawn.
		if (allDataTime <= 0) {
			return;
		}
		float left = getPositionByTime(startTime);
		// 显示段至少画1像素宽，数据很长时也能看到
		float right = Math.max(left + 1, getPositionByTime(endTime));
		canvas.drawRect(left, 0, right, getHeight(), mPagePaint);
		// The -1 'off' value, or any negative, skips the marker.
		if (triggerTime >= 0) {
			float x = getPositionByTime(triggerTime);
			canvas.drawLine(x, 0, x, getHeight(), mTriggerPaint);
		}
	}
}
