/*
 * Draggable trigger-time marker: a channel-coloured arrow bitmap at the bottom with a vertical
 * line above it whose x stands for a time inside the shown window. xPosition holds the bitmap's
 * left edge less paddingLeft, with -1 meaning not yet placed, in which case onDraw centres it.
 * Dragging moves the marker and reports each x to TimeTriggerMoveListener; release, or setLoaction
 * with isTrigger true, calls setTimeTriggerAtTouch. getTriggerTimeByStartEndTime turns the line
 * position back into a time.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.listener.TimeTriggerMoveListener;

public class TimeTriggerView extends View {
	private int[] channelsBitmapRes = new int[] {R.drawable.time_trigger_a,R.drawable.time_trigger_b,R.drawable.time_trigger_c,R.drawable.time_trigger_d};
	private int[] colorResId = new int[] {R.color.channel_A_color,R.color.channel_B_color,R.color.channel_C_color,R.color.channel_D_color};
	private TimeTriggerMoveListener ttml;
	private int channelIndex;
	private float lastXaxis;
	private Bitmap arrow = BitmapFactory.decodeResource(getResources(), R.drawable.time_trigger_a);
	/**
	 * -1 marks the marker as not yet placed; onDraw and getTriggerTimeByStartEndTime both test for
	 * it.
	 */
	private float xPosition = -1;
	private long triggerTime = -1;
	private boolean controlMove = false;
	private Paint paint = new Paint();
	private float bitmapHeight;
	private float bitmapWidth;
	private int paddingLeft;
	private int paddingBottom;
	private int imgPaddingTop;
	
	public TimeTriggerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		paint.setStrokeWidth(getResources().getDimension(R.dimen.pixel_density_1_dp));
		paint.setColor(Color.RED);
		arrow = BitmapFactory.decodeResource(getResources(), channelsBitmapRes[0]);
		bitmapHeight =arrow.getHeight(); 
		bitmapWidth = arrow.getWidth();
		paddingLeft = getPaddingLeft();
		paddingBottom = getPaddingBottom();
		// The hit box in insideBitmap uses this as the gap below the arrow, matching where onDraw
		// places it.
		imgPaddingTop = paddingBottom;
	}
	
	public TimeTriggerView(Context context) {
		this(context, null, 0);
	}

	public TimeTriggerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public boolean getControlMove() {
		return controlMove;
	}
	public void setTimeTriggerMoveListener(TimeTriggerMoveListener ttml){
		this.ttml=ttml;
	}
	/**
	 * channelIndex indexes the four-element bitmap and colour arrays; the view redraws even when
	 * the channel is unchanged.
	 */
	public void setChannelIndex(int channelIndex) {
		if(this.channelIndex != channelIndex){
			this.channelIndex = channelIndex;
			if(paint != null){
				paint.setColor(getResources().getColor(colorResId[channelIndex]));
			}
			arrow = BitmapFactory.decodeResource(getResources(), channelsBitmapRes[channelIndex]);
		}
		this.invalidate();
	}
	
	/**
	 * The hit box starts at the marker's left edge and spans one view width to the right, from the
	 * arrow top to the view bottom.
	 */
	private boolean insideBitmap(float x, float y)
	{
		int left = (int)xPosition;
		int top = (int) (getHeight() - bitmapHeight - imgPaddingTop);
		int right = left + getWidth();
		int bottom = getHeight();
		Rect r = new Rect(left, top, right, bottom);
		return r.contains((int)x, (int)y);
	}

	public void setLoaction(long startTime, long interval, int width, boolean isTrigger){
		// With triggerTime 500, startTime 0, interval 1000 and width 800 the line lands at x =
		// 400, and xPosition is that minus half the bitmap and the left padding.
		float triggerTimeLinePosition = (float)(triggerTime - startTime)*width/interval;
		xPosition = triggerTimeLinePosition-bitmapWidth/2-paddingLeft;
		if(ttml!=null && isTrigger){
			ttml.setTimeTriggerAtTouch();
		}
		invalidate();
	}
	
	
	public long getTriggerTime() {
		return triggerTime;
	}
	
	public void setTriggerTime(long triggerTime) {
		this.triggerTime = triggerTime;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height=getHeight();
		float width = getWidth();
		if (xPosition==-1) {
			xPosition = width / 2.0F - bitmapWidth / 2.0F - paddingLeft;
		}
		// The line runs from the top of the view down to the top of the arrow bitmap.
		float lineLength = height - bitmapHeight - paddingBottom;
		float xLinePosition = (xPosition + bitmapWidth/2+paddingLeft);
		canvas.drawBitmap(arrow, xPosition + paddingLeft, height - bitmapHeight - paddingBottom, paint);
		canvas.drawLine(xLinePosition, 0, xLinePosition, lineLength, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastXaxis = x;
			if (insideBitmap(x, y)) {
				controlMove = true;
				Rect tc = new Rect();
				getGlobalVisibleRect(tc);
				xPosition = x - (bitmapWidth/2) ;
			} else {
				controlMove = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(x < 0){
				x=0;
			}
			// Drags move only after a press on the arrow, only for steps over 1.5 px and only
			// while x is left of the view's right edge; x below 0 is clamped to 0 first.
			if (controlMove && Math.abs(x - lastXaxis) > 1.5f && x<getWidth()) {
				lastXaxis = x; 
				xPosition = x - (bitmapWidth/2)-(paddingLeft);
				if(ttml != null)
					ttml.triggerControlMove(x);
				invalidate();
			}
		
			break;
		case MotionEvent.ACTION_CANCEL:	
		case MotionEvent.ACTION_UP:
			// A drag ends at the release point and the listener is told to apply the trigger
			// there.
			if (controlMove && ttml != null) {
				lastXaxis = x;
				xPosition = (x - (bitmapWidth/2)-(paddingLeft));
				if(ttml != null)
					ttml.setTimeTriggerAtTouch();			
				invalidate();
			}
			controlMove = false;
			break;
		default:
			break;
		}
		// Returning false on a press outside the arrow means the view is not sent the rest of that
		// gesture.
		return controlMove;
	}
	/**
	 * With start 0, interval 1000, view width 800 and the line at x = 400 the result is 0 + 1000 *
	 * 400 / 800 = 500, capped at start + interval; an unplaced marker or zero width gives interval
	 * / 2 without adding the start.
	 */
	public long getTriggerTimeByStartEndTime(long startShowTime,long showTimeInterval,int inspectViewWidth)
	 {
	     long buff;
	     if (xPosition==-1||inspectViewWidth==0)
	     {
	         buff = showTimeInterval / 2;
	     }
	     else
	     {
	         float triggerTimeLinePosition = (xPosition + paddingLeft+ (bitmapWidth / 2));
	         buff = startShowTime + (long)(showTimeInterval * triggerTimeLinePosition / inspectViewWidth);
	         
	         buff = Math.min(buff, startShowTime + showTimeInterval);
	     }
	     return   buff;
	 }
}
