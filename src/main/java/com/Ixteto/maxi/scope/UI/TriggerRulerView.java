/*
 * Draws draggable trigger markers over a scope display and converts their screen positions into
 * voltages and a time. setParameter stores the trigger type and three voltages, and
 * initXYFromParameter turns them into pixel positions through ScopeUtil, using the current time
 * range, voltage range and view size. onLayout, setMaxMinTime, setMaxMinVoltage and selectChannel
 * rerun that placement when their inputs change. The inner RodmanDrawables keeps each marker's
 * image and a larger touch rectangle; onDraw draws a vertical line plus the images for the current
 * type. onTouchEvent picks the marker under the finger on ACTION_DOWN and moves it on ACTION_MOVE,
 * recomputing its voltage, and no line or marker appears until setParameter has run.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.TriggerParameter;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeUtil;

/**
 * Rodman drag view
 */
public class TriggerRulerView extends View {
	/**
	 * Holds the vertical line; it is reset and rebuilt on every draw.
	 */
	private Path mPath;
	/**
	 * Stroke-only paint for the vertical line, with its width taken from a dimension resource.
	 */
	private Paint mSelectPaint;
	/**
	 * Drawing area. Its top is mMarginTop, and its right and bottom are set to the view size in
	 * onLayout and onDraw, so its height is the view height minus the top margin. Its width and
	 * height feed every time and voltage conversion.
	 */
	private Rect mDrawLineRect;
	private int mVoltageLineColor;
	private int mTimeLineColor;
	/**
	 * Last touch coordinates; every touch event overwrites them before its action is handled.
	 */
	private float mPointX;
	private float mPointY;
	/**
	 * 通道信息
	 */
	private ProbeInfo probeInfo;
	/**
	 * 触发参数
	 */
	private TriggerParameter triggerParameter;
	/**
	 * 最大时间
	 */
	private long mMaxTime;
	/**
	 * 最小时间
	 */
	private long mMinTime;
	/**
	 * 最大电压
	 */
	private float mMaxVoltage;
	/**
	 * 最小电压
	 */
	private float mMinVoltage;
	/**
	 * 触摸状态：未触摸
	 */
	private final int TOUCH_NULL = 0;
	/**
	 * 通道是否已设置
	 */
	private boolean bChannelSelect = false;
	/**
	 * 顶部留白
	 */
	private int mMarginTop = 0;
	/**
	 * 底部留白
	 */
	private int mMarginBottom = 0;

	/**
	 * 当前竖线X值
	 */
	private float mTimeFirstLineX = 0;
	/**
	 * 上水平线Y值
	 */
	private float mVoltageUpY = 0;
	/**
	 * 中水平线Y值
	 */
	private float mVoltageMidY = 0;
	/**
	 * 下水平线Y值
	 */
	private float mVoltageBottomY = 0;
	/**
	 * 是否显示竖线
	 */
	private boolean bShowTimeFirstLine = false;
	/**
	 * Set on each move to the POSITION_* value of the marker being dragged.
	 */
	private int isUpPosition = -1;

	/**
	 * Pixels added on every side of a marker image to form its touch rectangle, and removed again
	 * when the image bounds are derived.
	 */
	private int mTouchLineAdjust = 0;

	/**
	 * Marker dragged by the current gesture. It is chosen on ACTION_DOWN and cleared on
	 * ACTION_CANCEL, and it decides whether onTouchEvent reports the event as consumed.
	 */
	private int mTouchType = TOUCH_NULL;
	/**
	 * 是否需求重绘
	 */
	private boolean bInvalidate = false;

	/**
	 * 触摸状态：触摸中电压竖线
	 */
	private static final int TOUCH_VOLTAGE_MID_LINE = 7;
	/**
	 * 触摸状态：触摸下电压竖线
	 */
	private static final int TOUCH_VOLTAGE_BOTTOM_LINE = 6;
	/**
	 * 触摸状态：触摸上电压竖线
	 */
	private static final int TOUCH_VOLTAGE_UP_LINE = 8;
	/**
	 * 标尺位置：下
	 */
	private static final int POSITION_BOTTOM = 1;
	/**
	 * 标尺位置：中
	 */
	private static final int POSITION_MID = 2;
	/**
	 * 标尺位置：上
	 */
	private static final int POSITION_UP = 3;
	/**
	 * 触发类型：无
	 */
	private static final int TRIGGER_TYPE_NONE = -1;
	/**
	 * 触发类型：只显示中标尺
	 */
	private static final int TRIGGER_TYPE_EDGE = 1;
	/**
	 * 触发类型：显示上中下三个标尺
	 */
	private static final int TRIGGER_TYPE_MULTI = 2;
	/**
	 * 中电压
	 */
	private float mVoltageMidVoltage = Float.MAX_VALUE;
	/**
	 * 上电压
	 */
	private float mVoltageUpVoltage = Float.MAX_VALUE;
	/**
	 * 下电压
	 */
	private float mVoltageBottomVoltage = Float.MAX_VALUE;
	/**
	 * 第二电压
	 */
	private float mVoltageSecVoltage = Float.MAX_VALUE;
	/**
	 * 时间竖线代表的时间
	 */
	private long mTimeFirstTime = 0;
	/**
	 * The single set of images and touch rectangles for the bottom, middle and up markers.
	 */
	private RodmanDrawables mTimeFirstImg = null;
	/**
	 * mLastY is the pointer Y of the previous event, and moveY is the step between two move
	 * events; both are used only when the middle marker is dragged.
	 */
	private float mLastX = 0;
	private float mLastY = 0;
	private float moveY = 0;

	/**
	 * Positions live in the touch rectangles, and each drawable's bounds are derived from its
	 * rectangle by an inset. Any code that moves a rectangle must therefore call
	 * setBoundsRelativeTouchRectTime afterwards, or the image stays at its old place.
	 */
	private class RodmanDrawables{
		private Drawable mDrawableBottom;
		private Drawable mDrawableMid;
		private Drawable mDrawableUp;

		private Rect mTouchRectBottom = new Rect();
		private Rect mTouchRectMid = new Rect();
		private Rect mTouchRectUp = new Rect();

		private int mDrawableWidthBottom;
		private int mDrawableHeightBottom;
		private int mDrawableWidthMid;
		private int mDrawableHeightMid;
		private int mDrawableWidthUp;
		private int mDrawableHeightUP;

		/**
		 * Arguments come in the order middle, bottom, up. Each image size is read once from its
		 * minimum width and height and reused for all later placement.
		 */
		public RodmanDrawables(Resources res, int resIdMid, int resIdButtom, int resId2UP) {
			mDrawableBottom = res.getDrawable(resIdButtom);
			mDrawableMid = res.getDrawable(resIdMid);
			mDrawableUp = res.getDrawable(resId2UP);

			mDrawableWidthBottom = mDrawableBottom.getMinimumWidth();
			mDrawableHeightBottom = mDrawableBottom.getMinimumHeight();
			mDrawableWidthMid = mDrawableMid.getMinimumWidth();
			mDrawableHeightMid = mDrawableMid.getMinimumHeight();
			mDrawableWidthUp = mDrawableUp.getMinimumWidth();
			mDrawableHeightUP = mDrawableUp.getMinimumHeight();
		}
		/**
		 * Changes only the horizontal edges of the chosen rectangle and keeps its top and bottom;
		 * any value other than the three POSITION_* constants is ignored.
		 */
		private void setTouchRectLeftRight(int left, int right, int touchLineType){
			if(POSITION_BOTTOM == touchLineType){
				mTouchRectBottom.left = left;
				mTouchRectBottom.right = right;
			}else if (POSITION_MID == touchLineType){
				mTouchRectMid.left = left;
				mTouchRectMid.right = right;
			}else if(POSITION_UP == touchLineType){
				mTouchRectUp.left = left;
				mTouchRectUp.right = right;
			}
		}
		/**
		 * Vertical counterpart of setTouchRectLeftRight; left and right stay as they were.
		 */
		private void setTouchRectTopBottom(int top, int bottom, int touchLineType){
			if(POSITION_BOTTOM == touchLineType){
				mTouchRectBottom.top = top;
				mTouchRectBottom.bottom = bottom;
			}else if (POSITION_MID == touchLineType){
				mTouchRectMid.top = top;
				mTouchRectMid.bottom = bottom;
			}else if(POSITION_UP == touchLineType){
				mTouchRectUp.top = top;
				mTouchRectUp.bottom = bottom;
			}
		}

		/**
		 * Checks bottom, then middle, then up, so where rectangles overlap the bottom marker wins;
		 * a rectangle still at its initial zero size never matches, because Rect.contains is false
		 * for empty rectangles.
		 */
		private int contains(int x, int y) {
			return mTouchRectBottom.contains(x,y)?POSITION_BOTTOM:
					(mTouchRectMid.contains(x,y)?POSITION_MID:
							(mTouchRectUp.contains(x,y)?POSITION_UP:-1));
		}

		/**
		 * Insets the touch rectangle by mTouchLineAdjust on each side. For example, left 60 and
		 * right 140 with an adjust of 20 give image bounds from 80 to 120.
		 */
		private void setBoundsRelativeTouchRectTime(int touchLineType){
			if(POSITION_BOTTOM == touchLineType){
				setBounds(mTouchRectBottom.left + mTouchLineAdjust,
						mTouchRectBottom.top + mTouchLineAdjust,
						mTouchRectBottom.right - mTouchLineAdjust,
						mTouchRectBottom.bottom - mTouchLineAdjust,
						touchLineType);
			}else if (POSITION_MID == touchLineType){
				setBounds(mTouchRectMid.left + mTouchLineAdjust,
						mTouchRectMid.top + mTouchLineAdjust,
						mTouchRectMid.right - mTouchLineAdjust,
						mTouchRectMid.bottom - mTouchLineAdjust, touchLineType);
			}else if(POSITION_UP == touchLineType){
				setBounds(mTouchRectUp.left + mTouchLineAdjust,
						mTouchRectUp.top + mTouchLineAdjust,
						mTouchRectUp.right - mTouchLineAdjust,
						mTouchRectUp.bottom - mTouchLineAdjust,
						touchLineType);
			}
		}
		/**
		 * @see Drawable#setBounds(int, int, int, int)
		 */
		private void setBounds(int left, int top, int right, int bottom,
							   int touchLineType){
			if(POSITION_BOTTOM == touchLineType){
				mDrawableBottom.setBounds(left, top, right, bottom);
			}else if (POSITION_MID == touchLineType){
				mDrawableMid.setBounds(left, top, right, bottom);
			}else if(POSITION_UP == touchLineType){
				mDrawableUp.setBounds(left, top, right, bottom);
			}
		}
		/**
		 * Draws the rodman image to the specified canvas.
		 * @param canvas Canvas this RodmanDrawables should draw itself to.
		 */
		private void draw(Canvas canvas){
			// Reads the outer triggerParameter, so it must only run after setParameter;
			// onDrawFromType checks for null first. NONE draws nothing, EDGE draws only the middle
			// image, and any other type draws all three.
			if(triggerParameter.type1 == TRIGGER_TYPE_NONE){
			}else if (triggerParameter.type1 == TRIGGER_TYPE_EDGE){
				mDrawableMid.draw(canvas);
			}else{
				mDrawableBottom.draw(canvas);
				mDrawableMid.draw(canvas);
				mDrawableUp.draw(canvas);
			}
		}
	}
	int mid400 = 200;
	int up600 = 400;

	/**
	 * Both shorter constructors chain to the three-argument one, so all setup happens there.
	 */
	public TriggerRulerView(Context context) {
		this(context, null);
	}

	public TriggerRulerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TriggerRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources res = getResources();
		mSelectPaint = new Paint();
		mSelectPaint.setStrokeWidth(res.getDimension(R.dimen.pixel_density_3_dp));
		mSelectPaint.setStyle(Paint.Style.STROKE);

		// The bottom margin and the touch adjust both come from the same 20 dp dimension.
		mMarginTop = (int) res.getDimension(R.dimen.pixel_density_10_dp);
		mTouchLineAdjust = (int) res.getDimension(R.dimen.pixel_density_20_dp);
		mMarginBottom = (int) res.getDimension(R.dimen.pixel_density_20_dp);

		// Starts with zero width and height, so conversions made before the first layout or draw
		// work on an empty area.
		mDrawLineRect = new Rect(0, mMarginTop, 0,0);
		mVoltageLineColor = res.getColor(R.color.horizontal_rodman_color);
		mTimeLineColor = res.getColor(R.color.vertical_rodman_color);

		mPath = new Path();

		// Because of the argument order, the first drawable given here becomes the middle marker.
		mTimeFirstImg = new RodmanDrawables(res, R.drawable.rodman_vertical_first,R.drawable.rodman_horizontal_first,R.drawable.rodman_horizontal_sec);
	}
	/**
	 * 设置参数
	 */
	public void setParameter(int triggerMode, int conditionType, float voltageLineUp, float voltageLineMid, float voltageLineBottom,float ciZhi) {
		// Created lazily; until this exists, initXYFromParameter does nothing and onDrawFromType
		// draws nothing.
		if(triggerParameter == null){
			triggerParameter = new TriggerParameter();
		}
		// For NONE only the type changes, and the stored voltages are kept. initXYFromParameter
		// then places no marker but still requests a redraw.
		if(triggerMode == TRIGGER_TYPE_NONE){
			triggerParameter.type1 = triggerMode;
			initXYFromParameter();
		} else {
			triggerParameter.type1 = triggerMode;
			triggerParameter.conditionType = conditionType;
			triggerParameter.voltageUp = voltageLineUp;
			triggerParameter.voltageMid = voltageLineMid;
			triggerParameter.voltageBottom = voltageLineBottom;
			triggerParameter.ciZhi = ciZhi;

			// Copies the values into the working voltages that drags update; triggerParameter
			// keeps them as they were passed.
			mVoltageMidVoltage = voltageLineMid;
			mVoltageUpVoltage = voltageLineUp;
			mVoltageBottomVoltage = voltageLineBottom;

			initXYFromParameter();
		}
	}

	/**
	 * initX(Y)
	 */
	public void initXYFromParameter() {
		// Does nothing until setParameter has run; the edge type repositions the middle marker
		// and the multi type repositions all three markers.
		if (triggerParameter != null) {
			// Computed once, so every marker shares the same horizontal position. mTimeFirstTime
			// stays 0 until selectChannel or a drag sets it.
			float posTime = ScopeUtil.getPositionByTime(mMaxTime, mMinTime, mTimeFirstTime, mDrawLineRect.width());
			switch (triggerParameter.type1) {
				case TRIGGER_TYPE_EDGE:
					placeMarker(posTime, mVoltageMidVoltage, mTimeFirstImg.mDrawableWidthMid, mTimeFirstImg.mDrawableHeightMid, POSITION_MID);
					break;
				case TRIGGER_TYPE_MULTI:
					placeMarker(posTime, mVoltageUpVoltage, mTimeFirstImg.mDrawableWidthUp, mTimeFirstImg.mDrawableHeightUP, POSITION_UP);
					placeMarker(posTime, mVoltageMidVoltage, mTimeFirstImg.mDrawableWidthMid, mTimeFirstImg.mDrawableHeightMid, POSITION_MID);
					placeMarker(posTime, mVoltageBottomVoltage, mTimeFirstImg.mDrawableWidthBottom, mTimeFirstImg.mDrawableHeightBottom, POSITION_BOTTOM);
					break;
				default:
					break;
			}
			isFirst = false;
			invalidate();
		}

	}

	/**
	 * The voltage scale uses the view height less mMarginBottom, so the lowest marker stays above
	 * the bottom margin. The touch rectangle is the drawable size widened by mTouchLineAdjust on
	 * every side; setBoundsRelativeTouchRectTime then shrinks it by the same amount, so the
	 * drawable is drawn at its own size while the hit area stays larger. For example, a 40 px wide
	 * image with a 20 px adjust gives an 80 px wide hit area.
	 */
	private void placeMarker(float posX, float voltage, int width, int height, int type) {
		float posY = ScopeUtil.getPositionByVoltage(mMaxVoltage, mMinVoltage, voltage,
				mDrawLineRect.height() - mMarginBottom);
		// width / 2 is integer division. For example, width 41, posX 100 and adjust 20 give left
		// (int)(100 - 20 - 20) = 60 and right 140.
		mTimeFirstImg.setTouchRectLeftRight((int) (posX - width / 2 - mTouchLineAdjust),
				(int) (posX + width / 2 + mTouchLineAdjust), type);
		mTimeFirstImg.setTouchRectTopBottom((int) (posY - height / 2 - mTouchLineAdjust),
				(int) (posY + height / 2 + mTouchLineAdjust), type);
		mTimeFirstImg.setBoundsRelativeTouchRectTime(type);
	}

	/**
	 * 设置最大最小时间范围
	 */
	public void setMaxMinTime(long maxTime, long minTime, boolean resetUI) {
		// Markers are re-placed only when the max time changes, but both values are always stored
		// afterwards. A change in the min time alone therefore takes effect at the next placement.
		if(mMaxTime != maxTime){
			mMaxTime = maxTime;
			mMinTime = minTime;
			initXYFromParameter();
		}
		mMaxTime = maxTime;
		mMinTime = minTime;
	}

	/**
	 * 时间竖线所代表时间
	 */
	public long getFirstTime(){
		return mTimeFirstTime;
	}
	/**
	 * Voltage of the middle marker, which middle-marker drags keep up to date.
	 */
	public float getFirstVoltage(){
		return mVoltageMidVoltage;
	}
	public float getSecondVoltage(){
		return mVoltageSecVoltage;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// On a size change, records the new width and height in mDrawLineRect and then re-places
		// the markers so they follow the new size.
		if(changed){
			if(mDrawLineRect.width() > 0 && r-l != mDrawLineRect.width()){
				if(bShowTimeFirstLine){
					ScopeUtil.getPositionByTime(mMaxTime, mMinTime, mTimeFirstTime, r-l);
				}
			}
			if(mDrawLineRect.height() > 0 && b-t != mDrawLineRect.height()){
			}
			mDrawLineRect.right = r - l;
			mDrawLineRect.bottom = b - t;
			initXYFromParameter();
		}
	}

	/**
	 * 设置最大最小电压
	 */
	public void setMaxMinVoltage(float maxVoltage, float minVoltage, boolean resetUI) {
		// Same pattern as setMaxMinTime: only a change in the max voltage re-places the markers
		// right away.
		if(mMaxVoltage != maxVoltage){
			mMaxVoltage = maxVoltage;
			mMinVoltage = minVoltage;
			initXYFromParameter();
		}
		mMaxVoltage = maxVoltage;
		mMinVoltage = minVoltage;
	}

	/**
	 * 选择通道
	 */
	public void selectChannel(ProbeInfo probeInfo, float maxVoltage,
							  float minVoltage) {
		// Stores the voltage range without comparing it to the old one, and always re-places the
		// markers.
		this.probeInfo = probeInfo;
		mMaxVoltage = maxVoltage;
		mMinVoltage = minVoltage;
		//默认放中间
		mTimeFirstTime = mMaxTime/2;
		bChannelSelect = true;
		initXYFromParameter();

		invalidate();
	}

	/**
	 * Puts the middle and second voltages back to their initial Float.MAX_VALUE and clears the
	 * stored touch X.
	 */
	private void clearVoltageLine() {
		mVoltageMidVoltage = Float.MAX_VALUE;
		mVoltageSecVoltage = Float.MAX_VALUE;
		mPointX = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The size is refreshed on every frame, so touch conversions use the size last drawn.
		mDrawLineRect.right = getWidth();
		mDrawLineRect.bottom= getHeight();
		LogTool.d("tag", "kmw canvas onDraw=="+mDrawLineRect.right+"//"+mDrawLineRect.bottom);

		onDrawFromType(canvas);
	}
	private void onDrawFromType(Canvas canvas) {
		// 绘画竖线

		if(triggerParameter == null){
			return;
		}
		// Without the reset, earlier line segments would be drawn again.
		mPath.reset();
		switch (triggerParameter.type1) {
			case TRIGGER_TYPE_NONE:
				// Both ends lie at the vertical centre of the middle touch rectangle. For example,
				// top 100 and height 80 give 140 for each end.
				mPath.moveTo(mTimeFirstLineX, mTimeFirstImg.mTouchRectMid.top + mTimeFirstImg.mTouchRectMid.height()/2);
				mPath.lineTo(mTimeFirstLineX, mTimeFirstImg.mTouchRectMid.bottom - mTimeFirstImg.mTouchRectMid.height()/2);
				break;
			case TRIGGER_TYPE_EDGE:
				mPath.moveTo(mTimeFirstLineX, mTimeFirstImg.mTouchRectMid.top + mTimeFirstImg.mTouchRectMid.height()/2);
				mPath.lineTo(mTimeFirstLineX, mTimeFirstImg.mTouchRectMid.bottom - mTimeFirstImg.mTouchRectMid.height()/2);
				break;
			case TRIGGER_TYPE_MULTI:
				// top + mTouchLineAdjust is the top of the up image, and adding half its height
				// gives its centre. For example, top 60, adjust 20 and height 40 give 100. The
				// line ends at the centre of the bottom image.
				mPath.moveTo(mTimeFirstLineX, mTimeFirstImg.mTouchRectUp.top + mTouchLineAdjust + mTimeFirstImg.mDrawableHeightUP/2);
				mPath.lineTo(mTimeFirstLineX, mTimeFirstImg.mTouchRectBottom.bottom - mTouchLineAdjust - mTimeFirstImg.mDrawableHeightBottom/2);
				break;
			default:
				break;
		}
		canvas.drawPath(mPath, mSelectPaint);

		// Images are drawn after the path, so they sit on top of the line.
		mTimeFirstImg.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mPointX = event.getX();
		mPointY = event.getY();
		LogTool.d("tag", "kmw canvas==onTouchEvent="+event.getAction()+"x,y="+mPointX+"//"+mPointY);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The hit test runs up to three times with the same result each time. If no marker
				// is hit, mTouchType stays TOUCH_NULL and the event is not consumed, so this view
				// receives no further events from that gesture.
				mTouchType = TOUCH_NULL;

				if (insideTimeFirstLine(mPointX,mPointY) == POSITION_BOTTOM) {
					mTouchType = TOUCH_VOLTAGE_BOTTOM_LINE;
				} else if (insideTimeFirstLine(mPointX,mPointY) == POSITION_MID) {
					mTouchType = TOUCH_VOLTAGE_MID_LINE;
				} else if (insideTimeFirstLine(mPointX,mPointY) == POSITION_UP) {
					mTouchType = TOUCH_VOLTAGE_UP_LINE;
				}
				mLastX = mPointX;
				mLastY = mPointY;
				break;
			case MotionEvent.ACTION_MOVE:
				switch (mTouchType) {
					case TOUCH_VOLTAGE_BOTTOM_LINE:
						isFirst = false;
						isUpPosition = POSITION_BOTTOM;
						// The literal 1 is POSITION_BOTTOM. The rectangle is centred vertically on
						// the finger, and its horizontal edges are kept.
						mTimeFirstImg.setTouchRectTopBottom((int) (mPointY - mTimeFirstImg.mDrawableHeightBottom / 2 - mTouchLineAdjust),
								(int) (mPointY + mTimeFirstImg.mDrawableHeightBottom / 2 + mTouchLineAdjust),1);
						mTimeFirstImg.setBoundsRelativeTouchRectTime(POSITION_BOTTOM);

						bInvalidate = true;
						// Uses the same scale height as placeMarker, which is the drawing height
						// less the bottom margin, so dragging and placement agree.
						mVoltageBottomVoltage = ScopeUtil.changeVoltageValue(mMaxVoltage, mMinVoltage, mPointY, mDrawLineRect.height() - mMarginBottom);
						break;
					case TOUCH_VOLTAGE_MID_LINE:
						isFirst = false;
						isUpPosition = POSITION_MID;
						// Dragging the middle marker also moves the vertical line horizontally
						// with the finger.
						mTimeFirstLineX = mPointX;
						// mLastY was set on ACTION_DOWN, so the first step is measured from the
						// touch-down point. Each later step comes from the previous move.
						moveY = mPointY - mLastY;
						mLastY = mPointY;
						// All three rectangles shift by the same moveY and are recentred on the
						// finger's X, so the markers keep their vertical spacing while moving
						// together.
						mTimeFirstImg.setTouchRectTopBottom((int) (mTimeFirstImg.mTouchRectUp.top + moveY),
								(int) (mTimeFirstImg.mTouchRectUp.bottom + moveY), POSITION_UP);
						mTimeFirstImg.setTouchRectLeftRight((int) (mPointX - mTimeFirstImg.mDrawableWidthUp / 2 - mTouchLineAdjust),
								(int) (mPointX + mTimeFirstImg.mDrawableWidthUp / 2 + mTouchLineAdjust), POSITION_UP);
						mTimeFirstImg.setBoundsRelativeTouchRectTime(POSITION_UP);

						mTimeFirstImg.setTouchRectTopBottom((int) (mTimeFirstImg.mTouchRectMid.top + moveY),
								(int) (mTimeFirstImg.mTouchRectMid.bottom + moveY), POSITION_MID);
						mTimeFirstImg.setTouchRectLeftRight((int) (mPointX - mTimeFirstImg.mDrawableWidthMid / 2 - mTouchLineAdjust),
								(int) (mPointX + mTimeFirstImg.mDrawableWidthMid / 2 + mTouchLineAdjust), POSITION_MID);
						mTimeFirstImg.setBoundsRelativeTouchRectTime(POSITION_MID);

						mTimeFirstImg.setTouchRectTopBottom((int) (mTimeFirstImg.mTouchRectBottom.top + moveY),
								(int) (mTimeFirstImg.mTouchRectBottom.bottom + moveY), POSITION_BOTTOM);
						mTimeFirstImg.setTouchRectLeftRight((int) (mPointX - mTimeFirstImg.mDrawableWidthBottom / 2 - mTouchLineAdjust),
								(int) (mPointX + mTimeFirstImg.mDrawableWidthBottom / 2 + mTouchLineAdjust), POSITION_BOTTOM);
						mTimeFirstImg.setBoundsRelativeTouchRectTime(POSITION_BOTTOM);

						// The middle voltage comes straight from the finger's Y; the bottom and up
						// voltages are derived from their shifted rectangles with the same scale
						// height.
						mVoltageMidVoltage = ScopeUtil.changeVoltageValue(mMaxVoltage, mMinVoltage, mPointY, mDrawLineRect.height() - mMarginBottom);
						mVoltageBottomVoltage = ScopeUtil.changeVoltageValue(mMaxVoltage, mMinVoltage, mTimeFirstImg.mTouchRectBottom.bottom + moveY - mTimeFirstImg.mTouchRectBottom.height()/2, mDrawLineRect.height() - mMarginBottom);
						mVoltageUpVoltage = ScopeUtil.changeVoltageValue(mMaxVoltage, mMinVoltage, mTimeFirstImg.mTouchRectUp.bottom + moveY - mTimeFirstImg.mTouchRectUp.height()/2, mDrawLineRect.height() - mMarginBottom);
						bInvalidate = true;
						LogTool.d("tag", "kmw canvas midV bottomV upV=="+mVoltageMidVoltage + "//" + mVoltageBottomVoltage+ "//" + mVoltageUpVoltage);

						break;
					case TOUCH_VOLTAGE_UP_LINE:
						isFirst = false;
						isUpPosition = POSITION_UP;
						// The literal 3 is POSITION_UP; only this marker's vertical position
						// changes.
						mTimeFirstImg.setTouchRectTopBottom((int) (mPointY - mTimeFirstImg.mDrawableHeightUP / 2 - mTouchLineAdjust),
								(int) (mPointY + mTimeFirstImg.mDrawableHeightUP / 2 + mTouchLineAdjust),3);
						mTimeFirstImg.setBoundsRelativeTouchRectTime(POSITION_UP);

						bInvalidate = true;
						mVoltageUpVoltage = ScopeUtil.changeVoltageValue(mMaxVoltage, mMinVoltage, mPointY, mDrawLineRect.height() - mMarginBottom);
						break;
				}
				// Recomputed after every move, but mTimeFirstLineX changes only during
				// middle-marker drags, so those are the only drags that change the time.
				mTimeFirstTime = ScopeUtil.changeTimeValue(mMaxTime, mMinTime, mTimeFirstLineX, mDrawLineRect.width());

				// bInvalidate stays true once a drag has set it, so every later move redraws.
				if (bInvalidate) {
					invalidate();
				}
				break;
			// ACTION_UP is not handled, so mTouchType keeps its value after the finger lifts until
			// the next ACTION_DOWN sets it again.
			case MotionEvent.ACTION_CANCEL:
				mTouchType = TOUCH_NULL;
				break;
		}
		// Returning true only while a marker is held keeps the move events coming to this view.
		return mTouchType != TOUCH_NULL;
	}

	private boolean isFirst = true;

	/**
	 * Shorthand that moves the line with calculateInfo true and changeFromLock false.
	 */
	private void changeTimeFirstLine(float position) {
		changeTimeFirstLine(position, true, false);
	}

	private void changeTimeFirstLine(float position, boolean calculateInfo, boolean changeFromLock) {
		// Recentres all three rectangles on the new X using the bottom image's width for each,
		// keeping their vertical edges, and then re-derives each image's bounds.
		mTimeFirstLineX = position;

		mTimeFirstImg.setTouchRectLeftRight((int) (mTimeFirstLineX - mTimeFirstImg.mDrawableWidthBottom / 2 - mTouchLineAdjust),
				(int) (mTimeFirstLineX + mTimeFirstImg.mDrawableWidthBottom / 2 + mTouchLineAdjust), POSITION_BOTTOM);
		mTimeFirstImg.setBoundsRelativeTouchRectTime(POSITION_BOTTOM);
		mTimeFirstImg.setTouchRectLeftRight((int) (mTimeFirstLineX - mTimeFirstImg.mDrawableWidthBottom / 2 - mTouchLineAdjust),
				(int) (mTimeFirstLineX + mTimeFirstImg.mDrawableWidthBottom / 2 + mTouchLineAdjust), POSITION_MID);
		mTimeFirstImg.setBoundsRelativeTouchRectTime(POSITION_MID);
		mTimeFirstImg.setTouchRectLeftRight((int) (mTimeFirstLineX - mTimeFirstImg.mDrawableWidthBottom / 2 - mTouchLineAdjust),
				(int) (mTimeFirstLineX + mTimeFirstImg.mDrawableWidthBottom / 2 + mTouchLineAdjust), POSITION_UP);
		mTimeFirstImg.setBoundsRelativeTouchRectTime(POSITION_UP);
	}

	/**
	 * 检测触摸点落在哪个标尺内，不在任何标尺内返回-1
	 */
	private int insideTimeFirstLine(float x, float y) {
		// Coordinates are truncated to int before the test, so 59.9 is checked as 59.
		return mTimeFirstImg.contains((int)x, (int)y);
	}
}
