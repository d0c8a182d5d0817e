/*
 * Draws one channel's vertical scale: 11 labels running evenly from maxValue at the top edge to
 * minValue at the bottom, in the channel's colour, with a zero marker icon at the height of value
 * 0. setMinMaxMidValue sets the range and unit; initSelectColor, setResZeroImage and
 * setSelectStatus set the look. Lifting a finger reports the strip's graphType to the selection
 * listener; every touch event is consumed.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.listener.YCoordinateSelectedListener;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;

/**
 * Y轴刻度条：一个通道的电压刻度，和网格的11条横线对齐，零点处画通道的零点图标
 */
public class YCoordinate extends View {

	private final int rowCount = 11;//与ScopeViewCoor的横线数一致
	/**
	 * Stays null until setGraphType; while it is null, touches report nothing and hasGraphType is
	 * false.
	 */
	private ScopeConstant.GraphType graphType = null;
	private float maxValue = 1;
	private float minValue = -1;
	private String unit = "";
	private int color = 0xffffffff;
	private boolean isSelected = false;
	private Drawable zeroImage;
	private YCoordinateSelectedListener listener;

	private Paint mTextPaint;
	private Paint mSelectPaint;

	public YCoordinate(Context context) {
		this(context, null);
	}

	public YCoordinate(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YCoordinate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(res.getDimension(R.dimen.text_size_scaled_pixel_12_sp));
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		mSelectPaint = new Paint();
		mSelectPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content：宽度取最长刻度文字加零点图标
		int width = (int) (mTextPaint.measureText("-000.0mV") + getResources().getDimension(R.dimen.pixel_density_13_dp));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void setGraphType(ScopeConstant.GraphType graphType) {
		this.graphType = graphType;
	}

	public ScopeConstant.GraphType getGraphType() {
		return graphType;
	}

	public boolean hasGraphType(ScopeConstant.GraphType graphType) {
		return this.graphType != null && this.graphType == graphType;
	}

	/**
	 * Differs from hasGraphType only for null: equalGraphType(null) is true on a strip with no
	 * type, while hasGraphType(null) is never true.
	 */
	public boolean equalGraphType(ScopeConstant.GraphType graphType) {
		return this.graphType == graphType;
	}

	/**
	 * The strip shows max at the top grid line and min at the bottom one; the probe gives the unit.
	 * The channel is told by the strip's colour, so the name is not drawn.
	 */
	public void setMinMaxMidValue(float max, float min, ProbeInfo probeInfo, String channelName, boolean isChangeDiv) {
		maxValue = max;
		minValue = min;
		// A missing probe or unit keeps the unit from before.
		if (probeInfo != null && probeInfo.getProbeUnit() != null) {
			unit = probeInfo.getProbeUnit();
		}
		invalidate();
	}

	public void initSelectColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setResZeroImage(int resId) {
		zeroImage = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * Y pixel of 0 in this strip (it may lie outside the view when 0 is not in range).
	 */
	public float getZeroY() {
		// With max equal to min there is no span to scale by, so zero is placed at mid-height.
		if (maxValue == minValue) {
			return getHeight() / 2f;
		}
		return ScopeUtil.getPositionByVoltage(maxValue, minValue, 0, getYHeight());
	}

	public float getMiddleValue() {
		return (maxValue + minValue) / 2;
	}

	public int getYHeight() {
		return getHeight();
	}

	public void setSelectStatus(boolean selected) {
		isSelected = selected;
		invalidate();
	}

	public boolean hasSelected() {
		return isSelected;
	}

	public void setYCoordinateSelectedListener(YCoordinateSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null && graphType != null) {
			listener.selectedCoordinate(graphType, false);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float height = getHeight() - 1;
		if (isSelected) {
			// 选中时整条刻度用通道色的淡底
			mSelectPaint.setColor((color & 0x00ffffff) | 0x40000000);
			canvas.drawRect(0, 0, width, getHeight(), mSelectPaint);
		}
		mTextPaint.setColor(color);
		// Ten gaps between 11 lines, over height - 1 so the last line lands on the bottom pixel
		// row; a height of 501 gives spaceY = 50.
		float spaceY = height / (rowCount - 1);
		float textRight = width - getResources().getDimension(R.dimen.pixel_density_13_dp);
		// With max 5 and min -5, step is 1 and the labels read 5, 4, ... down to -5.
		float step = (maxValue - minValue) / (rowCount - 1);
		for (int i = 0; i < rowCount; i++) {
			float y = i * spaceY;
			// 首行文字画在线下方，末行画在线上方，其余居中
			float baseLine = i == 0 ? y - mTextPaint.ascent() : (i == rowCount - 1 ? y - mTextPaint.descent() : y + mTextPaint.getTextSize() / 3);
			canvas.drawText(getValueText(maxValue - step * i), textRight, baseLine, mTextPaint);
		}
		if (zeroImage != null) {
			int size = (int) getResources().getDimension(R.dimen.pixel_density_13_dp);
			// The icon centre is clamped to half the icon size from either edge, so the marker
			// stays fully visible when zero lies near or outside the range.
			int zeroY = (int) Math.max(size / 2, Math.min(height - size / 2, getZeroY()));
			zeroImage.setBounds(width - size, zeroY - size / 2, width, zeroY + size / 2);
			zeroImage.draw(canvas);
		}
	}

	private String getValueText(float value) {
		// Any value within a thousandth of the span prints as plain 0; with a span of 10, values
		// under 0.01 in size show as 0, hiding float leftovers from max - step * i.
		if (Math.abs(value) < Math.abs(maxValue - minValue) / 1000) {
			return "0" + unit;
		}
		// Only the magnitude is formatted, and the minus sign is added here by hand.
		String text = ScopeUtil.getUnitValueFromValue(Math.abs(value)) + unit;
		return value < 0 ? "-" + text : text;
	}
}
