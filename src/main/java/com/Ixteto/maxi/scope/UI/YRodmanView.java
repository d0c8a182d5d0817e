/*
 * Overlays cursor lines on the graph. After selectChannel, two horizontal voltage lines are drawn
 * and can be dragged, with their values and ΔV. While the view is selected, taps place up to two
 * vertical time lines with Δt, or show a tapped decoded packet in DecodInfoView. Lines are stored
 * as times and voltages, not pixels, and converted with the current ranges on every draw and
 * touch. On touch, ACTION_DOWN picks a line into mTouchType, MOVE drags it, and UP or CANCEL
 * clears it.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.listener.IDecodInfoProcess;
import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;
import com.Ixteto.maxi.scope.util.ScopeUtil;

/**
 * 标尺视图：选中通道时显示两根电压横线；选中解码图时点按放两根时间竖线（解码区间），点到数据包显示其内容
 */
public class YRodmanView extends View {
	/**
	 * 时间竖线未设置
	 */
	private static final long TIME_NOT_SET = Long.MAX_VALUE;
	/**
	 * Values of mTouchType, which names the line grabbed at ACTION_DOWN.
	 */
	private static final int TOUCH_NULL = 0;
	private static final int TOUCH_TIME_FIRST = 1;
	private static final int TOUCH_TIME_SECOND = 2;
	private static final int TOUCH_VOLTAGE_FIRST = 3;
	private static final int TOUCH_VOLTAGE_SECOND = 4;

	private long mMaxTime = 1;
	private long mMinTime = 0;
	private float mMaxVoltage = 1;
	private float mMinVoltage = -1;
	/**
	 * Both time lines start unset; a line counts as placed only when it differs from TIME_NOT_SET.
	 */
	private long mFirstTime = TIME_NOT_SET;
	private long mSecondTime = TIME_NOT_SET;
	private float mFirstVoltage;
	private float mSecondVoltage;
	private ProbeInfo probeInfo;
	private boolean bChannelSelect = false;
	private int mTouchType = TOUCH_NULL;
	/**
	 * Grab distance in pixels around a line, also used as the most a finger may travel for a lift
	 * to count as a tap.
	 */
	private float mTouchLineAdjust;
	private float mDownX;
	private float mDownY;

	private IDecodInfoProcess mDecodInfoProcess;
	private DecodInfoView mDecodInfoView;

	private Paint mTimePaint;
	private Paint mVoltagePaint;
	private Paint mTextPaint;

	public YRodmanView(Context context) {
		this(context, null);
	}

	public YRodmanView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YRodmanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		mTouchLineAdjust = res.getDimension(R.dimen.pixel_density_20_dp);
		mTimePaint = new Paint();
		mTimePaint.setColor(res.getColor(R.color.vertical_rodman_color));
		mTimePaint.setStrokeWidth(res.getDimension(R.dimen.pixel_density_2_dp));
		mVoltagePaint = new Paint();
		mVoltagePaint.setColor(res.getColor(R.color.horizontal_rodman_color));
		mVoltagePaint.setStrokeWidth(res.getDimension(R.dimen.pixel_density_2_dp));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(res.getColor(R.color.white_color));
		mTextPaint.setTextSize(res.getDimension(R.dimen.text_size_scaled_pixel_13_sp));
		mDecodInfoView = new DecodInfoView(res);
		// The voltage lines start from the default range 1 to -1, at about 0.333 and -0.333.
		resetVoltageLine();
	}

	/**
	 * 设置X轴显示的时间范围；resetUI时清除时间竖线
	 */
	public void setMaxMinTime(long max, long min, boolean resetUI) {
		mMaxTime = max;
		mMinTime = min;
		// Without resetUI the time lines keep their times, so under the new range they may move on
		// screen or leave it.
		if (resetUI) {
			mFirstTime = TIME_NOT_SET;
			mSecondTime = TIME_NOT_SET;
		}
		postInvalidate();
	}

	/**
	 * 设置Y轴显示的电压范围；resetUI时电压横线回到默认位置
	 */
	public void setMaxMinVoltage(float max, float min, boolean resetUI) {
		mMaxVoltage = max;
		mMinVoltage = min;
		if (resetUI) {
			resetVoltageLine();
		}
		postInvalidate();
	}

	public void selectChannel(ProbeInfo probeInfo, float max, float min) {
		this.probeInfo = probeInfo;
		mMaxVoltage = max;
		mMinVoltage = min;
		bChannelSelect = true;
		// Each channel selection puts the voltage lines back at one third and two thirds of the
		// new range.
		resetVoltageLine();
		postInvalidate();
	}

	public void cancleSelectChannel() {
		bChannelSelect = false;
		// Clearing the probe also drops the unit from the voltage texts.
		probeInfo = null;
		postInvalidate();
	}

	public void setIDecodInfoProcess(IDecodInfoProcess process) {
		mDecodInfoProcess = process;
	}

	/**
	 * false closes the packet info box (the decode graphs were redrawn).
	 */
	public void setSelectedSerial(boolean selected) {
		if (!selected) {
			mDecodInfoView.close();
			postInvalidate();
		}
	}

	public long getFirstTime() {
		return mFirstTime;
	}

	public long getSecondTime() {
		return mSecondTime;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// The time lines keep their values when deselected; they are simply not drawn until the
		// view is selected again.
		if (!selected) {
			mDecodInfoView.close();
		}
		postInvalidate();
	}

	/**
	 * 电压横线默认在1/3和2/3高度
	 */
	private void resetVoltageLine() {
		// With max 3 and min 0, the first line sits at 2 and the second at 1.
		mFirstVoltage = mMaxVoltage - (mMaxVoltage - mMinVoltage) / 3;
		mSecondVoltage = mMaxVoltage - (mMaxVoltage - mMinVoltage) * 2 / 3;
	}

	private float timeX(long time) {
		return ScopeUtil.getPositionByTime(mMaxTime, mMinTime, time, getWidth());
	}

	private float voltageY(float voltage) {
		return ScopeUtil.getPositionByVoltage(mMaxVoltage, mMinVoltage, voltage, getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchType = getTouchLine(x, y);
				mDownX = x;
				mDownY = y;
				// 不在标尺上且没有选中解码图时不处理，手势交给下面的坐标系
				return mTouchType != TOUCH_NULL || isSelected();
			case MotionEvent.ACTION_MOVE:
				// With no line grabbed, moveLine leaves everything unchanged.
				moveLine(x, y);
				return true;
			case MotionEvent.ACTION_UP:
				// A tap is a lift within mTouchLineAdjust of the down point on both axes, with no
				// line grabbed and the view selected.
				if (mTouchType == TOUCH_NULL && isSelected()
						&& Math.abs(x - mDownX) < mTouchLineAdjust && Math.abs(y - mDownY) < mTouchLineAdjust) {
					tapOnDecodeGraph(x, y);
				}
				mTouchType = TOUCH_NULL;
				return true;
			case MotionEvent.ACTION_CANCEL:
				mTouchType = TOUCH_NULL;
				return true;
		}
		return false;
	}

	/**
	 * 按下点离哪根标尺足够近；时间竖线只在选中解码图时可拖，电压横线只在选中通道时可拖
	 */
	private int getTouchLine(float x, float y) {
		// When several lines are near, the first time line wins, then the second, then the voltage
		// lines in the same order.
		if (isSelected()) {
			if (mFirstTime != TIME_NOT_SET && Math.abs(x - timeX(mFirstTime)) < mTouchLineAdjust) {
				return TOUCH_TIME_FIRST;
			}
			if (mSecondTime != TIME_NOT_SET && Math.abs(x - timeX(mSecondTime)) < mTouchLineAdjust) {
				return TOUCH_TIME_SECOND;
			}
		}
		if (bChannelSelect) {
			if (Math.abs(y - voltageY(mFirstVoltage)) < mTouchLineAdjust) {
				return TOUCH_VOLTAGE_FIRST;
			}
			if (Math.abs(y - voltageY(mSecondVoltage)) < mTouchLineAdjust) {
				return TOUCH_VOLTAGE_SECOND;
			}
		}
		return TOUCH_NULL;
	}

	private void moveLine(float x, float y) {
		// The finger position is clamped to the view first, so a dragged line cannot leave the
		// visible range.
		x = Math.max(0, Math.min(getWidth(), x));
		y = Math.max(0, Math.min(getHeight(), y));
		switch (mTouchType) {
			case TOUCH_TIME_FIRST:
				mFirstTime = ScopeUtil.changeTimeValue(mMaxTime, mMinTime, x, getWidth());
				break;
			case TOUCH_TIME_SECOND:
				mSecondTime = ScopeUtil.changeTimeValue(mMaxTime, mMinTime, x, getWidth());
				break;
			case TOUCH_VOLTAGE_FIRST:
				mFirstVoltage = ScopeUtil.changeVoltageValue(mMaxVoltage, mMinVoltage, y, getHeight());
				break;
			case TOUCH_VOLTAGE_SECOND:
				mSecondVoltage = ScopeUtil.changeVoltageValue(mMaxVoltage, mMinVoltage, y, getHeight());
				break;
			default:
				// With no grabbed line there is nothing to redraw.
				return;
		}
		invalidate();
	}

	/**
	 * 点到数据包时显示其内容，否则放下一根时间竖线（两根都有时先清除）
	 */
	private void tapOnDecodeGraph(float x, float y) {
		// Without an IDecodInfoProcess no packet can be hit, so every tap places a time line.
		PacketFieldDecoder decoder = mDecodInfoProcess != null ? mDecodInfoProcess.getPacketFieldDecoder(x, y) : null;
		if (decoder != null) {
			mDecodInfoView.setData(decoder);
			mDecodInfoView.show((int) x, (int) y, getWidth());
		} else {
			mDecodInfoView.close();
			long time = ScopeUtil.changeTimeValue(mMaxTime, mMinTime, x, getWidth());
			// A third tap starts over: the first line moves to the tap and the second is cleared.
			if (mFirstTime == TIME_NOT_SET) {
				mFirstTime = time;
			} else if (mSecondTime == TIME_NOT_SET) {
				mSecondTime = time;
			} else {
				mFirstTime = time;
				mSecondTime = TIME_NOT_SET;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float textHeight = mTextPaint.getTextSize();
		if (isSelected()) {
			if (mFirstTime != TIME_NOT_SET) {
				float x = timeX(mFirstTime);
				canvas.drawLine(x, 0, x, height, mTimePaint);
			}
			if (mSecondTime != TIME_NOT_SET) {
				float x = timeX(mSecondTime);
				canvas.drawLine(x, 0, x, height, mTimePaint);
				if (mFirstTime != TIME_NOT_SET) {
					// Δt is shown only when both lines are placed, and abs makes it the same in
					// either order.
					long span = Math.abs(mSecondTime - mFirstTime);
					canvas.drawText("\u0394t=" + ScopeUtil.getStringCoor(span, true, span), width / 2f, textHeight, mTextPaint);
				}
			}
		}
		// An empty voltage range has no scale, so the voltage lines and texts are skipped.
		if (bChannelSelect && mMaxVoltage != mMinVoltage) {
			String unit = probeInfo != null && probeInfo.getProbeUnit() != null ? probeInfo.getProbeUnit() : "";
			float y1 = voltageY(mFirstVoltage);
			float y2 = voltageY(mSecondVoltage);
			canvas.drawLine(0, y1, width, y1, mVoltagePaint);
			canvas.drawLine(0, y2, width, y2, mVoltagePaint);
			// Subtracting descent puts each value text just above its line.
			canvas.drawText(getVoltageText(mFirstVoltage) + unit, 0, y1 - mTextPaint.descent(), mTextPaint);
			canvas.drawText(getVoltageText(mSecondVoltage) + unit, 0, y2 - mTextPaint.descent(), mTextPaint);
			canvas.drawText("\u0394V=" + getVoltageText(Math.abs(mFirstVoltage - mSecondVoltage)) + unit,
					0, textHeight, mTextPaint);
		}
		// The packet info box is drawn last, so it sits above all lines and texts.
		mDecodInfoView.drawInfo(canvas);
	}

	private String getVoltageText(float value) {
		// Only the magnitude is formatted, and the minus sign is added here by hand.
		String text = ScopeUtil.getUnitValueFromValue(Math.abs(value));
		return value < 0 ? "-" + text : text;
	}
}
