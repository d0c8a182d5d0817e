/*
 * Draws a draggable trigger marker over the scope plot and converts its pixel position to and from
 * the shared TriggerConfig. The marker's box is held in oriLeft/oriTop/oriRight/oriBottom.
 * calculateY maps the configured threshold, plus either the hysteresis or the end value, from
 * voltage to rows and then calls calculateX, which maps the trigger time from the
 * mMinTime..mMaxTime range to columns. onDraw picks a shape from the trigger kind and level. A
 * touch is classified as top edge, bottom edge or centre, and moves change the box. On release,
 * calculateTrigger turns the box back into threshold, time, hysteresis and end value, stores them
 * in the config and asks the listener to send a trigger command. calculateY must run before
 * calculateX, because calculateY's initInfo loads the config that calculateX writes to.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.TriggerConfig;
import com.Ixteto.maxi.scope.data.TriggerConfig.TriggerKinds;
import com.Ixteto.maxi.scope.data.TriggerConfig.TriggerLevel;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.listener.TriggerLevelMoveListener;
import com.Ixteto.maxi.scope.util.ScopeUtil;

/**
 *
 *Description:
 *View used for touch and display trigger line.
 *
 */
public class TriggerTouchView extends View {
	/**
	 * Zone codes returned by getTouchType. delMove switches on the literal values 21, 23 and 25,
	 * so those cases must change together with these constants.
	 */
	private static final int TOUCH_TOP = 21;
	private static final int TOUCH_BOTTOM = 23;
	private static final int TOUCH_CENTER = 25;
	/**
	 * The marker's bounding box in view pixels. All drawing, hit testing and the pixel-to-value
	 * conversions read these four fields.
	 */
	private int oriLeft;
	private int oriRight;
	private int oriTop;
	private int oriBottom;
	/**
	 * Hit-test slop. The SIMPLEBORDER hit box is widened by four times this value, 40 px on each
	 * side, and the centre zone is widened horizontally by this value.
	 */
	private int offset = 10;

	/**
	 * Raw screen coordinates of the previous touch event. Raw coordinates are used so that each
	 * drag delta stays correct even while the view's content moves.
	 */
	protected int lastX;
	protected int lastY;

	/**
	 * Display size, used only to place the default box before any trigger data arrives.
	 */
	protected int screenHeight;
	protected int screenWidth;
	protected Paint paint = new Paint();
	/**
	 * Zone chosen at ACTION_DOWN. It is reset to -1 on release, and no move case matches -1.
	 */
	private int dragDirection;
	/**
	 * Ruler size in pixels. rulerHeight is also the stroke width. All three values are halved on
	 * screens narrower than 1300 px.
	 */
	private int rulerWidth = 100;
	private int rulerHeight = 8;
	private int midleHeight = 8;
	private int topCoordinate = 360;
	private int leftCoordinate = 10;
	
	/**
	 * Touch band that extends beyond the top and bottom rulers, and beyond the sides of the box,
	 * for edge grabs.
	 */
	private int touch_offset = 40;//px	
	
	private BitmapDrawable resImage;
	private int resImgWidth;
	private int resImgHeight;
	/**
	 * Voltage range from the last calculateY call. onLayout and calculateTrigger reuse it.
	 */
	private float maxVoltage;
	private float minVoltage;
	private TriggerKinds triggerType = TriggerKinds.PULSEWIDTH;
	private TriggerConfig cruTriiggerConfig = null;
	private ProbeInfo cruChannelProbeInfo = null;
	/**
	 * Cached kind code. It is refreshed from the config in initInfo and at the start of each
	 * onDraw.
	 */
	private int triggerKind = 0;
	private long indexTime = 0;
	/**
	 * Trigger time, in the same units as mMinTime and mMaxTime.
	 */
	private long cruTriggerTime = 0;
	private long mMinTime;
	private long mMaxTime;
	/**
	 * Set by an edge drag. calculateTrigger then writes hysteresis only after an edge drag, never
	 * after a centre move, and clears this flag.
	 */
	private boolean isMoveUpOrBottom =false;
	private TriggerLevelMoveListener triggerLevelMoveListener;
	
	/**
	 * Left edge from the previous layout. onLayout uses it to shift oriLeft by the change in the
	 * view's left edge.
	 */
	int lastLeft = 0;
	int lastRight = 0;
	private boolean isOverHysteresisValue = false; //超过回差上限50%不允许移动
	/**
	 * Every constructor ends in initScreenW_H, so the icon is loaded and a default box exists
	 * before the first layout.
	 */
	public TriggerTouchView(Context context) {
		super(context);
		initScreenW_H();
	}

	public TriggerTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initScreenW_H();
	}

	public TriggerTouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScreenW_H();

	}

	/**
	 * Builds a default box centred on the display, minus 40 px of height. Example: a width of 1080
	 * gives rulerWidth 50, so oriLeft = (1080-10)/2 - 25 = 510 and oriRight = 560. A screenHeight
	 * of 1880 gives (1880-360)/2 = 760, so oriTop = 760-4-2 = 754 and oriBottom = 766.
	 */
	protected void initScreenW_H() {
		screenHeight = getResources().getDisplayMetrics().heightPixels
				- 40;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		if(screenWidth < 1300) {
			rulerWidth = 50;
			rulerHeight = 4;
			midleHeight = 4;
		}

		oriLeft = (screenWidth - leftCoordinate)/2 - rulerWidth / 2 ;
		oriRight = oriLeft + rulerWidth;
		oriTop = (screenHeight - topCoordinate)/2 - rulerHeight*2 / 2 - midleHeight / 2;
		oriBottom = (screenHeight - topCoordinate)/2 + rulerHeight*2 / 2 + midleHeight / 2;
		initMiddleIcon();
	}
	
	private void initMiddleIcon() {
		// The cast requires trigger_middle to be a bitmap drawable; otherwise a ClassCastException
		// is thrown. The bitmap's size sets the icon box used for SIMPLEBORDER and for anchoring
		// the icon in the other shapes.
		resImage = (BitmapDrawable) getResources().getDrawable(R.drawable.trigger_middle);
		resImgWidth = resImage.getBitmap().getWidth();
		resImgHeight = resImage.getBitmap().getHeight();
		Log.e("touchView", "initMiddleIconh w=" + resImgHeight +"/"+ resImgWidth);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Work runs only when the bounds changed. oriLeft moves by left - lastLeft: for example,
		// lastLeft 0 and left 30 add 30. The width is then rebuilt for the kind. calculateY also
		// calls calculateX, which overwrites this horizontal shift whenever a time range is set.
		// The listener is notified of the new geometry.
		int width = right - left;
		int height = bottom - top;
		if(changed){			
			oriLeft -= lastLeft - left;
			if(triggerKind == TriggerKinds.SIMPLEBORDER.value) {
				oriRight = oriLeft + resImgWidth;
			}else {
				oriRight = oriLeft + rulerWidth;
			}
			
			Log.e("touchView", "onLayout ltrb=" + left +"/"+top+"/"+right+"/"+bottom +"/changed="+changed +"/oriLeft="+oriLeft );
			lastLeft = left;
			lastRight = right;
			calculateY(maxVoltage, minVoltage);
			if(triggerLevelMoveListener != null)
			{
				triggerLevelMoveListener.sendTrigCmd();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.e("touchView", "onDraw h w=" + getHeight() +"/" + getWidth());
		// Red stroke, rulerHeight thick. The kind is re-read from the config on every frame. A
		// kind and level pair not listed below draws nothing; for example, ADVANCEBORDER with a
		// level other than the three checked draws nothing.
		paint.setColor(Color.RED);
		paint.setStrokeWidth(rulerHeight);
		paint.setStyle(Style.STROKE);
		
		if(cruTriiggerConfig != null) {
			triggerKind = cruTriiggerConfig.geteTriggerKind();
		}
		
		if(triggerKind == TriggerKinds.SIMPLEBORDER.value) {
			onDrawPoint(canvas);
		}else if(triggerKind == TriggerKinds.ADVANCEBORDER.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.DROP_LEVEL.value) {
				onDrawDown(canvas);
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_LEVEL.value){
				onDrawUp(canvas);
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_DROP_LEVEL.value){
				onDrawUpDownMove(canvas);
			}
		}else if(triggerKind == TriggerKinds.WINDOM.value) {
			onDrawUpDown(canvas);
		}else if(triggerKind == TriggerKinds.PULSEWIDTH.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.MINUS_PULSE.value) {
				onDrawDown(canvas);
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.POS_PULSE.value){
				onDrawUp(canvas);
			}
		}else if(triggerKind == TriggerKinds.GAP.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.DROP_LEVEL.value) {
				onDrawDown(canvas);
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_LEVEL.value){
				onDrawUp(canvas);
			}
		}else if(triggerKind == TriggerKinds.WINPLUSEWIDTH.value) {
			onDrawUpDown(canvas);
		}else if(triggerKind == TriggerKinds.LEVELDIS.value) {
			onDrawUpDownMove(canvas);			
		}else if(triggerKind == TriggerKinds.WINDIS.value) {
			onDrawUpDown(canvas);
		}else if(triggerKind == TriggerKinds.SHORTPULSE.value) {
			onDrawUpDown(canvas);
		}
	}
	
	/**
	 * Stores the time and repositions the marker horizontally at once.
	 */
	public void setCruTriiggerTime(long time) {
		Log.e("tag", "setCruTriiggerTime=" + time);
		cruTriggerTime = time;
		calculateX();
	}
	
	public long getCruTriggerTime() {
		return cruTriggerTime;
	}
	
	/**
	 * Stores the visible time range and re-derives the column from the unchanged trigger time.
	 */
	public void setMaxMinTime(long max, long min,boolean isTimeIndexChanged) {
		mMaxTime = max;
		mMinTime = min;
		indexTime = ScopeManager.getInstance().getTimeFromIndex();
		calculateX();
	}
	
	/**
	 * Stores the range. calculateY then repositions both axes.
	 */
	public void setVoltageMaxMin(float max, float min) {
		this.maxVoltage = max;
		this.minVoltage = min;
		calculateY(max, min);
	}

	/**
	 * Maps the trigger time to a column. The products are computed in long before dividing.
	 * Example: a range of 0..1000, time 250 and width 800 give middle = 200. With rulerWidth 50,
	 * oriLeft = 175 and oriRight = 225, and 0.25 is stored as the trigger percent. Returning early
	 * avoids division by zero when the range is empty, and skips the work before layout.
	 */
	public void calculateX() {
		if(mMinTime == mMaxTime) return;
		if(getWidth() == 0) return;

		int middle = (int)((cruTriggerTime - mMinTime)*getWidth()/(mMaxTime -mMinTime));

		if(triggerKind == TriggerKinds.SIMPLEBORDER.value) {
			oriLeft = (middle - resImgWidth/2);
			oriRight = oriLeft + resImgWidth;
		}else {
			oriLeft = (middle - rulerWidth/2);
			oriRight = oriLeft + rulerWidth;
		}
		Log.e("touchView", "calculateX width=" + getWidth() + "/oriLeft=" +oriLeft );

		float percent = (float)middle/(float)getWidth();

		cruTriiggerConfig.setTriggerPercent(percent);

		invalidate();
	}

	/**
	 * Positions the marker from the stored percent instead of the time. For example, width 800 and
	 * percent 0.25 give a centre column of 200.
	 */
	private void changeTimeIndexCalculateX() {
		if(getWidth() == 0) return;
		int middle = (int)(getWidth()*cruTriiggerConfig.getTriggerPercent());
		if(triggerKind == TriggerKinds.SIMPLEBORDER.value) {
			oriLeft = (middle - resImgWidth/2);
			oriRight = oriLeft + resImgWidth;
		}else {
			oriLeft = (middle - rulerWidth/2);
			oriRight = oriLeft + rulerWidth;
		}
		invalidate();
	}
	
	/**
	 * Maps voltages to rows through ScopeUtil.getPositionByVoltage over the view height. For
	 * single-threshold kinds with hysteresis, the icon's half-height sits on the threshold row,
	 * and the opposite side extends by hysteresis percent of the height. Example: height 600,
	 * hysteresis 10, threshold row 300 and DROP_LEVEL give oriBottom = 300 + 60 + 4 = 364. It
	 * returns before layout; onLayout calls it again once a height exists.
	 */
	public void calculateY( float max, float min) {
		maxVoltage = max;
		minVoltage = min;
		initInfo();
		if(getHeight() == 0) return;
		int middle = 0;
		if(triggerKind == TriggerKinds.SIMPLEBORDER.value) {
			// Point trigger: the icon box is centred on the threshold row.
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(),  getHeight());
			oriTop = middle - resImgHeight/2;
			oriBottom = oriTop + resImgHeight;
		}else if(triggerKind == TriggerKinds.ADVANCEBORDER.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.DROP_LEVEL.value) {
				middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
				oriTop = middle - resImgHeight/2;
				// Hysteresis is a percent of the view height, added below the threshold for
				// falling levels and above it for rising levels.
				float offsetPercent = getHeight()* cruTriiggerConfig.getfHysteresis()	* 0.01f;
				oriBottom = (int) (middle + offsetPercent + rulerHeight / 2);
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_LEVEL.value){
				middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
				oriBottom = resImgHeight/2 + middle;
				float offsetPercent = getHeight()
						* cruTriiggerConfig.getfHysteresis() * 0.01f;
				oriTop = (int) (middle - offsetPercent - rulerHeight / 2);
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_DROP_LEVEL.value){
				middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
				float offsetPercent = getHeight()
						* cruTriiggerConfig.getfHysteresis() * 0.01f;
				oriTop = (int) (middle - offsetPercent - rulerHeight / 2);
				oriBottom = (int) (middle + offsetPercent+ rulerHeight / 2);
			}
		}else if(triggerKind == TriggerKinds.WINDOM.value) {
			// Window kinds use two lines: the threshold and the end value. Each is inset by half a
			// ruler, so the stroke lies inside the box.
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
			oriTop = middle - rulerHeight / 2;
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfEndValue(), getHeight());
			oriBottom = middle + rulerHeight / 2;
			// The rows are swapped if the end value maps above the threshold, so oriTop <=
			// oriBottom always holds for the hit test and the move clamps.
			if(oriTop > oriBottom) {
				int temp = oriTop;
				oriTop = oriBottom;
				oriBottom = temp;
			}
		}else if(triggerKind == TriggerKinds.PULSEWIDTH.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.MINUS_PULSE.value) {
				middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
				oriTop = middle - resImgHeight/2;
				float offsetPercent = getHeight()* cruTriiggerConfig.getfHysteresis()	* 0.01f;
				oriBottom = (int) (middle + offsetPercent + rulerHeight / 2);
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.POS_PULSE.value){
				middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
				oriBottom = resImgHeight/2 + middle;
				float offsetPercent = getHeight()
						* cruTriiggerConfig.getfHysteresis() * 0.01f;
				oriTop = (int) (middle - offsetPercent - rulerHeight / 2);
			}
		}else if(triggerKind == TriggerKinds.GAP.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.DROP_LEVEL.value) {
				middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
				oriTop = middle - resImgHeight/2;
				float offsetPercent = getHeight()* cruTriiggerConfig.getfHysteresis()	* 0.01f;
				oriBottom = (int) (middle + offsetPercent + rulerHeight / 2);
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_LEVEL.value){
				middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
				oriBottom = resImgHeight/2 + middle;
				float offsetPercent = getHeight()
						* cruTriiggerConfig.getfHysteresis() * 0.01f;
				oriTop = (int) (middle - offsetPercent - rulerHeight / 2);
			}
		}else if(triggerKind == TriggerKinds.WINPLUSEWIDTH.value) {
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
			oriTop = middle - rulerHeight / 2;
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfEndValue(), getHeight());
			oriBottom = middle + rulerHeight / 2;
			if(oriTop > oriBottom) {
				int temp = oriTop;
				oriTop = oriBottom;
				oriBottom = temp;
			}
		}else if(triggerKind == TriggerKinds.LEVELDIS.value) {
			// LEVELDIS spreads the hysteresis on both sides of the threshold, giving a box of 2 ×
			// hysteresis plus one ruler.
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
			float offsetPercent = getHeight()
					* cruTriiggerConfig.getfHysteresis() * 0.01f;
			oriTop = (int) (middle - offsetPercent - rulerHeight / 2);
			oriBottom = (int) (middle + offsetPercent + rulerHeight / 2);
		}else if(triggerKind == TriggerKinds.WINDIS.value) {
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
			oriTop = middle - rulerHeight / 2;
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfEndValue(), getHeight());
			oriBottom = middle + rulerHeight / 2;
			if(oriTop > oriBottom) {
				int temp = oriTop;
				oriTop = oriBottom;
				oriBottom = temp;
			}
		}else if(triggerKind == TriggerKinds.SHORTPULSE.value) {
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfThresholdValue(), getHeight());
			oriTop = middle - rulerHeight / 2;
			middle = (int) ScopeUtil.getPositionByVoltage(max, min, cruTriiggerConfig.getfEndValue(), getHeight());
			oriBottom = middle + rulerHeight / 2;
			if(oriTop > oriBottom) {
				int temp = oriTop;
				oriTop = oriBottom;
				oriBottom = temp;
			}
		}
		Log.e("touchView", "calculateY height=" + getHeight() +"oriTop=" +oriTop);

		// Every vertical update also recomputes the column.
		calculateX();
	}

	/**
	 * Inverse of calculateY and calculateX. It reads the threshold row from the same anchor that
	 * calculateY used, and uses getHeight()-1 as the span for voltage. Time comes from the box's
	 * centre column. Example: DROP_LEVEL with icon height 40, oriTop 280 and oriBottom 364 at
	 * height 600 gives middle 300 and (364 - 4 - 300)/600 = 0.1, so hysteresis is 10%. Kinds
	 * without a branch keep the config's stored hysteresis.
	 */
	public void calculateTrigger() {
		float voltageValue = 0;
		float endVoltageValue = 0;
		int middle = 0;
		int leftRight = 0;
		float hysttePercent = (cruTriiggerConfig.getfHysteresis()*0.01f);
		ScopeManager.getInstance().getChannelInfo(cruTriiggerConfig.getChannelId()).getModel();
		
		if(triggerKind == TriggerKinds.SIMPLEBORDER.value) {
			middle = oriTop + resImgHeight/2;
			// The SIMPLEBORDER centre column uses the icon width, not rulerWidth.
			voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			leftRight = oriLeft + resImgWidth/2;
			cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
		}else if(triggerKind == TriggerKinds.ADVANCEBORDER.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.DROP_LEVEL.value) {
				middle = oriTop + resImgHeight/2;		
				voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
				leftRight = oriLeft + rulerWidth/2;
				cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
				hysttePercent = ((float)oriBottom - rulerHeight/2-middle)/getHeight();
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_LEVEL.value){
				middle = oriBottom - resImgHeight/2;
				voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
				leftRight = oriLeft + rulerWidth/2;
				cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
				hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight()*1;
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_DROP_LEVEL.value){
				middle = oriTop + (oriBottom-oriTop)/2;
				voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
				leftRight = oriLeft + rulerWidth/2;
				cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
				hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight();
			}
		}else if(triggerKind == TriggerKinds.WINDOM.value) {
			middle = oriTop + rulerHeight/2;
			voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			middle = oriBottom - rulerHeight/2;
			endVoltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			// Window kinds write the end value from the bottom line's centre row.
			cruTriiggerConfig.setfEndValue(endVoltageValue);
			leftRight = oriLeft + rulerWidth/2;
			cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
		}else if(triggerKind == TriggerKinds.PULSEWIDTH.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.MINUS_PULSE.value) {
				middle = oriTop + resImgHeight/2;
				voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
				leftRight = oriLeft + rulerWidth/2;
				cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
				hysttePercent = ((float)oriBottom - rulerHeight/2-middle)/getHeight();
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.POS_PULSE.value){
				middle = oriBottom - resImgHeight/2;
				voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
				leftRight = oriLeft + rulerWidth/2;
				cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
				hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight();
			}
		}else if(triggerKind == TriggerKinds.GAP.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.DROP_LEVEL.value) {
				middle = oriTop + resImgHeight/2;
				voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
				leftRight = oriLeft + rulerWidth/2;
				cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
				hysttePercent = ((float)oriBottom - rulerHeight/2-middle)/getHeight();
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_LEVEL.value){
				middle = oriBottom - resImgHeight/2;
				voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
				leftRight = oriLeft + rulerWidth/2;
				cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
				hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight();
			}
		}else if(triggerKind == TriggerKinds.WINPLUSEWIDTH.value) {
			middle = oriTop + rulerHeight/2;
			voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			middle = oriBottom - rulerHeight/2;
			endVoltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			cruTriiggerConfig.setfEndValue(endVoltageValue);
			leftRight = oriLeft + rulerWidth/2;
			cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
		}else if(triggerKind == TriggerKinds.LEVELDIS.value) {
			middle = oriTop + (oriBottom - oriTop)/2;
			voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			leftRight = oriLeft + rulerWidth/2;
			cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
			hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight();
		}else if(triggerKind == TriggerKinds.WINDIS.value) {
			middle = oriTop + rulerHeight/2;
			voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			
			middle = oriBottom - rulerHeight/2;
			endVoltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			cruTriiggerConfig.setfEndValue(endVoltageValue);
			
			leftRight = oriLeft + rulerWidth/2;
			cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
		}else if(triggerKind == TriggerKinds.SHORTPULSE.value) {
			middle = oriTop + rulerHeight/2;
			voltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			
			middle = oriBottom - rulerHeight/2;
			endVoltageValue = ScopeUtil.changeVoltageValue( maxVoltage, minVoltage, middle, getHeight()-1);
			cruTriiggerConfig.setfEndValue(endVoltageValue);
			
			leftRight = oriLeft + rulerWidth/2;
			cruTriggerTime =  ScopeUtil.changeTimeValue(mMaxTime, mMinTime,leftRight, getWidth());
		}

		if(cruTriiggerConfig != null) {
			Log.e("touchView", "calculateTrigger=" + getHeight() +"oriTop=" +oriTop+"/="+voltageValue +"/"+cruTriggerTime);
			// The fraction becomes a percent capped at 50. The flag set here makes delMove refuse
			// further widening drags.
			hysttePercent = hysttePercent *100;
			isOverHysteresisValue = false;
			if(hysttePercent >= 50f){
				isOverHysteresisValue = true;
				hysttePercent = 50f;
			}
			if(isMoveUpOrBottom)
			{
				// Hysteresis is written only after an edge drag, so a centre move keeps the stored
				// value.
				cruTriiggerConfig.setfHysteresis(hysttePercent);
				isMoveUpOrBottom = false;
			}

			cruTriiggerConfig.setfThresholdValue(voltageValue);
			// The percent is the centre column over the width. SIMPLEBORDER recomputes it with the
			// icon width, since its box is the icon.
			cruTriiggerConfig.setTriggerPercent((oriLeft + rulerWidth/2*1.0f)/getWidth());
			if(triggerKind == TriggerKinds.SIMPLEBORDER.value){
				cruTriiggerConfig.setTriggerPercent((oriLeft + resImgWidth/2*1.0f)/getWidth());
			}
			if(triggerLevelMoveListener != null)
			{
				triggerLevelMoveListener.sendTrigCmd();
			}
		}
	}

	//判断实际的回差是否超过50%
	public boolean isOverHysteresisValue(){
		// Recomputes the flag from the current box without changing the config. Kinds whose branch
		// is empty rely on the stored hysteresis, so their result is true only if that value is
		// already 50 or more. Unlike calculateTrigger, it does not clamp.
		isOverHysteresisValue = false;
		int  middle = 0;
		float voltageValue = 0;
		float hysttePercent = (cruTriiggerConfig.getfHysteresis()*0.01f);
		if(triggerKind == TriggerKinds.SIMPLEBORDER.value) {

		}else if(triggerKind == TriggerKinds.ADVANCEBORDER.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.DROP_LEVEL.value) {
				middle = oriTop + resImgHeight/2;
				hysttePercent = ((float)oriBottom - rulerHeight/2-middle)/getHeight();
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_LEVEL.value){
				middle = oriBottom - resImgHeight/2;
				hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight()*1;
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_DROP_LEVEL.value){
				middle = oriTop + (oriBottom-oriTop)/2;
				hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight();
			}
		}else if(triggerKind == TriggerKinds.WINDOM.value) {

		}else if(triggerKind == TriggerKinds.PULSEWIDTH.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.MINUS_PULSE.value) {
				middle = oriTop + resImgHeight/2;
				hysttePercent = ((float)oriBottom - rulerHeight/2-middle)/getHeight();
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.POS_PULSE.value){
				middle = oriBottom - resImgHeight/2;
				hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight();
			}
		}else if(triggerKind == TriggerKinds.GAP.value) {
			if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.DROP_LEVEL.value) {
				middle = oriTop + resImgHeight/2;
				hysttePercent = ((float)oriBottom - rulerHeight/2-middle)/getHeight();
			}else if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_LEVEL.value){
				middle = oriBottom - resImgHeight/2;
				hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight();
			}
		}else if(triggerKind == TriggerKinds.WINPLUSEWIDTH.value) {

		}else if(triggerKind == TriggerKinds.LEVELDIS.value) {
			middle = oriTop + (oriBottom - oriTop)/2;
			hysttePercent = (middle - (oriTop+ resImgHeight/2))*1.0f/getHeight();
		}else if(triggerKind == TriggerKinds.WINDIS.value) {

		}else if(triggerKind == TriggerKinds.SHORTPULSE.value) {
		}
		Log.e("touchView", "calculateTrigger=" + getHeight() +"oriTop=" +oriTop+"/="+voltageValue +"/"+cruTriggerTime);
		hysttePercent = hysttePercent *100;
		if(hysttePercent >= 50f){
			isOverHysteresisValue = true;
		}
		return isOverHysteresisValue;
	}
	
	//判断是否需要判断回差是否超过50%
	public boolean isRelyHysteresisDraw(){
		// True for kinds whose box height encodes hysteresis, and for unmatched codes. False for
		// the four window-style kinds, whose height is set by two independent levels. The
		// half-height clamp in moveTop and moveBottom applies only when this returns true.
		boolean result = true;
		if(triggerKind == TriggerKinds.SIMPLEBORDER.value) {
			result = true;
		}else if(triggerKind == TriggerKinds.ADVANCEBORDER.value) {
			result = true;
		}else if(triggerKind == TriggerKinds.WINDOM.value) {
			result = false;
		}else if(triggerKind == TriggerKinds.PULSEWIDTH.value) {
			result = true;
		}else if(triggerKind == TriggerKinds.GAP.value) {
			result = true;
		}else if(triggerKind == TriggerKinds.WINPLUSEWIDTH.value) {
			result = false;
		}else if(triggerKind == TriggerKinds.LEVELDIS.value) {
			result = true;
		}else if(triggerKind == TriggerKinds.WINDIS.value) {
			result = false;
		}else if(triggerKind == TriggerKinds.SHORTPULSE.value) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Top and bottom rulers are inset by half the stroke, so each sits inside the box. The
	 * vertical line is at the centre column, and the icon is centred on the box's midpoint.
	 */
	private void onDrawUpDown(Canvas canvas){
		canvas.drawLine(oriLeft, oriTop + rulerHeight / 2, oriRight, oriTop + rulerHeight / 2, paint);
		canvas.drawLine(oriLeft + rulerWidth/2, oriTop, oriLeft + rulerWidth/2, oriBottom, paint);
		resImage.setBounds((oriLeft + rulerWidth/2 - resImgWidth/2),(oriTop + (oriBottom-oriTop)/2 - resImgHeight/2), (oriLeft + rulerWidth/2+resImgWidth/2),(oriTop + (oriBottom-oriTop)/2 + resImgHeight/2));
		resImage.draw(canvas);
		canvas.drawLine(oriLeft, oriBottom - rulerHeight / 2, oriRight, oriBottom - rulerHeight / 2, paint);
	}
	
	/**
	 * Same drawing as onDrawUpDown. It is used for RAISE_DROP_LEVEL and LEVELDIS, whose edges move
	 * symmetrically.
	 */
	private void onDrawUpDownMove(Canvas canvas){
		canvas.drawLine(oriLeft, oriTop + rulerHeight / 2, oriRight, oriTop + rulerHeight / 2, paint);
		canvas.drawLine(oriLeft + rulerWidth/2, oriTop, oriLeft + rulerWidth/2, oriBottom, paint);
		resImage.setBounds((oriLeft + rulerWidth/2 - resImgWidth/2),(oriTop + (oriBottom-oriTop)/2 - resImgHeight/2), (oriLeft + rulerWidth/2+resImgWidth/2),(oriTop + (oriBottom-oriTop)/2 + resImgHeight/2));
		resImage.draw(canvas);
		canvas.drawLine(oriLeft, oriBottom - rulerHeight / 2, oriRight, oriBottom - rulerHeight / 2, paint);
	}
	
	/**
	 * Rising shape: a top ruler, with the icon anchored to the bottom edge. This matches
	 * calculateY, which puts the threshold at oriBottom minus half the icon height.
	 */
	private void onDrawUp(Canvas canvas){
		canvas.drawLine(oriLeft, oriTop + rulerHeight / 2, oriRight, oriTop + rulerHeight / 2, paint);
		canvas.drawLine(oriLeft + rulerWidth/2, oriTop+rulerHeight / 2, oriLeft + rulerWidth/2, oriBottom -rulerHeight / 2, paint);
		resImage.setBounds((oriLeft + rulerWidth/2 - resImgWidth/2),(oriBottom - resImgHeight), (oriLeft + rulerWidth/2+resImgWidth/2),(oriBottom));
		resImage.draw(canvas);
	}
	
	/**
	 * Falling shape: the icon is anchored to the top edge over the threshold, with a ruler at the
	 * bottom.
	 */
	private void onDrawDown(Canvas canvas){
		canvas.drawLine(oriLeft + rulerWidth/2, oriTop+rulerHeight / 2, oriLeft + rulerWidth/2, oriBottom -rulerHeight / 2, paint);
		resImage.setBounds((oriLeft + rulerWidth/2 - resImgWidth/2),(oriTop), (oriLeft + rulerWidth/2+resImgWidth/2),(oriTop + resImgHeight));
		resImage.draw(canvas);
		canvas.drawLine(oriLeft, oriBottom - rulerHeight / 2, oriRight, oriBottom - rulerHeight / 2, paint);
	}
	
	/**
	 * Icon only. The box equals the icon's size.
	 */
	private void onDrawPoint(Canvas canvas){
		resImage.setBounds(oriLeft , oriTop ,oriLeft + resImgWidth, oriTop+ resImgHeight);
		resImage.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The zone is found at ACTION_DOWN from view-local coordinates, and raw coordinates are
		// kept for the deltas. Returning false when no zone was hit leaves the gesture to other
		// views. After ACTION_UP resets the zone, this also returns false.
		int ea = event.getAction();
		
		if (ea == MotionEvent.ACTION_DOWN) {
			lastY = (int) event.getRawY();
			lastX = (int) event.getRawX();
			dragDirection = getTouchType(this,(int)event.getX(), (int)event.getY());
		}
		
		delMove(this, event, ea);

		invalidate();
		if (dragDirection == -1)
			return false;
		else
			return true;
	}

	/**
	 * Each MOVE applies the delta since the previous event and then stores the new raw position,
	 * so movement is incremental. UP commits the box to the config.
	 */
	protected void delMove(View view, MotionEvent event, int action) {
		int dragDistanceY;
		int dragDistanceX;
		switch (action) {

		case MotionEvent.ACTION_UP:
			calculateTrigger();
			dragDirection = -1;
			break;

		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			dragDistanceX = (int) event.getRawX() - lastX;
			dragDistanceY = (int) event.getRawY() - lastY;
			
			switch (dragDirection) {
			case 21:
				// Once the cap is reached, an upward drag of the top edge (dy < 0) is ignored,
				// because it would widen the box. The flag is refreshed after each move below.
				if((isRelyHysteresisDraw() & isOverHysteresisValue) && dragDistanceY < 0) return;
				isMoveUpOrBottom = true;
				if(triggerKind == TriggerKinds.ADVANCEBORDER.value)
				{
					if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_DROP_LEVEL.value){
						moveTopBottom(view, dragDistanceY);
					}
					else{
						moveTop(view, dragDistanceY);
					}
				}
				else if(triggerKind == TriggerKinds.LEVELDIS.value)
				{
					moveTopBottom(view, dragDistanceY);
				}
				else
				{
					moveTop(view, dragDistanceY);
				}

				isOverHysteresisValue();
				break;

			case 23:
				// Mirror rule: a downward drag of the bottom edge is ignored at the cap.
				if(isRelyHysteresisDraw()&& isOverHysteresisValue && dragDistanceY > 0) return;
				isMoveUpOrBottom = true;
				// Symmetric levels move both edges; other kinds move only the grabbed edge.
				if(triggerKind == TriggerKinds.ADVANCEBORDER.value)
				{
					if(cruTriiggerConfig.geteTriLevel() == TriggerLevel.RAISE_DROP_LEVEL.value){
						moveBottomTop(view, dragDistanceY);
					}
					else{
						moveBottom(view, dragDistanceY);
					}
				}
				else if(triggerKind == TriggerKinds.LEVELDIS.value)
				{
					moveBottomTop(view, dragDistanceY);
				}
				else
				{
					moveBottom(view, dragDistanceY);
				}

				isOverHysteresisValue();

				break;
			case 25:
				// A centre drag moves the whole box without touching hysteresis.
				moveCenter(view, dragDistanceX, dragDistanceY);
				break;
			}
			
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		}
	}
	
	private void initInfo() {
		cruTriiggerConfig = ScopeManager.getInstance().getTriggerInfo();
		triggerKind = cruTriiggerConfig.geteTriggerKind();
		cruChannelProbeInfo = ScopeManager.getInstance().getChannelInfo(cruTriiggerConfig.geteChannelID()).getProbeInfo();
	}

	/**
	 * A horizontal step is undone if the box would cross the left or right view edge. Vertical
	 * movement is not clamped.
	 */
	private void moveCenter(View view, int dx, int dy) {
		Log.e("tag", "moveCenter="+oriLeft + "/="+oriRight+"/dx="+dx);
		oriLeft += dx;
		oriTop += dy;
		oriRight += dx;
		oriBottom += dy;
		if(dx < 0 && oriLeft <= 0)
		{
			oriLeft -= dx;
			oriRight -= dx;
		}
		if(dx > 0 && oriRight >= getWidth())
		{
			oriLeft -= dx;
			oriRight -= dx;
		}
		
	}

	private void moveTop(View view, int dy) {
		// A shrinking step is refused outright when the box is already at its minimum height.
		if(dy > 0) {
			if(isNear()) return;
		}
		
		oriTop += dy;
		
		// Minimum height is two rulers plus midleHeight, so 8*2 + 8 = 24 px on wide screens. A
		// step that goes below it is undone.
		if(oriBottom - oriTop < rulerHeight*2+midleHeight)
			{
				oriTop -= dy;
			}
		// For hysteresis kinds, a step that makes the gap between rulers, less 2 px, exceed half
		// the view height is undone. For example, at height 600 the gap may not pass 300.
		if(isRelyHysteresisDraw() && (oriBottom - oriTop - rulerHeight*2 - 2) > getHeight()/2){
			oriTop -= dy;
			return;
		}
	}

	private void moveBottom(View view, int dy) {
		// Mirror of moveTop for the bottom edge, without the 2 px slack.
		if(dy < 0) {
			if(isNear()) return;
		}
		
		oriBottom += dy;
		
		if(oriBottom - oriTop < rulerHeight*2+midleHeight)
		{
			oriBottom -= dy;
		}
		
		if(isRelyHysteresisDraw() && (oriBottom - oriTop - rulerHeight*2) > getHeight()/2){
			oriBottom -= dy;
			return;
		}
	}

	// moves both lines symmetrically around the middle
	private void moveTopBottom(View view, int dy) {
		// Moving the top edge down by dy also moves the bottom edge up by dy, so the centre row,
		// and with it the threshold, stays fixed. A step that makes the box taller than the view
		// is undone.
		if(dy > 0) {
			if(isNear()) return;
		}
		oriTop += dy;
		oriBottom -= dy;
		
		if(oriBottom- oriTop - rulerHeight*2-1 > getHeight())
		{
			oriTop -= dy;
			oriBottom += dy;
		}
	}
	
	private void moveBottomTop(View view, int dy) {
		// Mirror for a bottom-edge grab: the top edge moves opposite to the bottom.
		if(dy < 0) {
			if(isNear()) return;
		}
		
		oriBottom += dy;
		oriTop -= dy;
		
		if(oriBottom- oriTop - rulerHeight*2-1 > getHeight())
		{
			oriTop += dy;
			oriBottom -= dy;
		}
	}

	public boolean isNear() {
		// True when the box is shorter than two rulers plus midleHeight. It is used to refuse
		// shrinking moves.
		return oriBottom - oriTop < rulerHeight*2+midleHeight? true : false;
	}
	
	protected int getTouchType(View view, int x, int y) {
		// SIMPLEBORDER uses one enlarged box and returns only centre or -1. For other kinds the
		// top band is checked first, so in a short box where the bands overlap, a touch counts as
		// the top edge.
		int result = TOUCH_CENTER;
		if(triggerKind == TriggerKinds.SIMPLEBORDER.value ) {
			if(x > (oriLeft - offset*4) && x < (oriRight + offset*4) && y < (oriBottom + offset*4) && y > (oriTop - offset*4) ){
			}else{
				result = -1;
			}
			return result;
		}else {		
			if(y < oriTop + rulerHeight && y > oriTop - touch_offset && x > oriLeft - touch_offset && x < oriRight+ touch_offset){
				result = TOUCH_TOP;
			}else if(y > oriBottom - rulerHeight &&  y < oriBottom + touch_offset && x > oriLeft- touch_offset && x < oriRight+ touch_offset){
				result = TOUCH_BOTTOM;
			}else if(x > oriLeft - offset && x < oriRight + offset && y < oriBottom && y > oriTop){
				result = TOUCH_CENTER;
			}else{
				result = -1;
			}
		}
		
		return result;
	}
	
	public void setyPositionFromEdite(float proportion ) {
		// Sets only the top edge, truncating the float. The bottom edge and the config are left
		// unchanged.
		oriTop = (int)proportion;
		invalidate();
	}
	
	/**
	 * The listener is called after layout changes and after each committed drag.
	 */
	public void setTriggerLevelMoveListener(TriggerLevelMoveListener triggerLevelMoveListener) {
		this.triggerLevelMoveListener = triggerLevelMoveListener;
	}

	public long getTriggerTimeByStartEndTime(long xcoord_start,long maxTime,int xcoor_width){
		// Converts the stored percent to an absolute time. Example: view width 800, percent 0.25
		// gives middle 200. With maxTime 1000 and xcoor_width 800, 200*1000/800 = 250 is added to
		// xcoord_start. The result is capped at xcoord_start + maxTime. With no config it returns
		// maxTime/2 without the start offset.
		if(xcoor_width == 0)
		{
			return 0;
		}
		if(cruTriiggerConfig == null)
		{
			return maxTime/2;
		}
		else
		{
			int middle = (int)(getWidth()*cruTriiggerConfig.getTriggerPercent());
			long absTime = (middle * maxTime/xcoor_width)+xcoord_start;
			return Math.min(absTime, xcoord_start+maxTime);
		}
	}
}
