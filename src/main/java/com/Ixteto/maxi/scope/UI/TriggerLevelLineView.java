package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.Ixteto.maxi.scope.R;

/**
 * Draws one horizontal trigger level line across the view with a boxed voltage label near the left
 * end.
 */
public class TriggerLevelLineView extends View {
	//paint line from screen left edge to screen right,only have one line and change this line height
	private float drawLineBase = -1;
	//the shown voltage value of this trigger
	private String textValue;
	private Paint paintLine;
	private Paint paintText;
	//the text color is trigger color,while line color is channel color
	private int curTextColor = -1;
	//length of the line drawn left of the text rect
	private float leftLineLength=0;
	//baseline offset of the text relative to the line
	private float offsetBaseText = 0;
	//little text rect that locate at start position .like [10mv] this is rect line
	private Rect textRect=new Rect();
	//channel1 color,channel2 color，channel3 color，channel4 color
	private int[] colorResId = new int[]{R.color.channel_A_color,R.color.channel_B_color,R.color.channel_C_color,R.color.channel_D_color,};
	public TriggerLevelLineView(Context context) {
		this(context, null, 0);
	}

	public TriggerLevelLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public TriggerLevelLineView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		paintLine = new Paint();
		// Starts with the first channel colour until setLineColor picks another.
		paintLine.setColor(res.getColor(colorResId[0]));
		paintText = new Paint();
		paintText.setTextSize(res.getDimension(R.dimen.text_size_scaled_pixel_20_sp));
		paintLine.setStrokeWidth(res.getDimension(R.dimen.pixel_density_1_dp));
		//Margin around value
		float marginAroundText=res.getDimension(R.dimen.pixel_density_10_dp);
		leftLineLength=res.getDimension(R.dimen.pixel_density_40_dp);
		// Box width is sized for a sample of the widest expected label, so longer labels can
		// overflow the box.
		float textLineWidth=paintText.measureText("999.9mv");//measure text width
		Paint.FontMetrics fontMetricsTitle = new Paint.FontMetrics();
		paintText.getFontMetrics(fontMetricsTitle);
		//The height of the painted text
		float fontHeightTitle = fontMetricsTitle.bottom - fontMetricsTitle.top;
		//down text start drawing offset,base on center
		offsetBaseText=fontHeightTitle/2-fontMetricsTitle.descent;
		//size of the text rect
		textRect.set(0,0,(int)(textLineWidth+marginAroundText*2),(int)(fontHeightTitle+marginAroundText*2));
	}
	/**
	 *
	 * @param channelIndex zero based
	 */
	public void setLineColor(int channelIndex) {
		// channelIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
		paintLine.setColor(getResources().getColor(colorResId[channelIndex]));
		invalidate();
	}

	/**
	 *
	 * @param color trigger sjape's color
	 * @param height trigger shape's drawing location
	 * @param valueString trigger's message like[10mv]
	 */
	public void setlocationValue(int color, final float height,String valueString ){
		drawLineBase= height;
		textValue=valueString;
		// Paint colour is only reset when it changes; -1 marks "no colour set yet".
		if((curTextColor!=color)||curTextColor==-1){
			//change text paint color
			paintText.setColor(color);
			curTextColor=color;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// -1 means no location has been given yet, so nothing is drawn until setlocationValue is
		// called.
		if(drawLineBase!=-1){
			int width=getWidth();
			//start draw line
			canvas.drawLine(0 , drawLineBase, leftLineLength  , drawLineBase, paintLine);
			int rectW=textRect.width();
			int rectH=textRect.height();
			// Box is centred on the line: with a 40 px tall box and the line at y=100 it spans
			// y=80 to y=120.
			float bottomPoint=drawLineBase+(rectH>>1);
			float leftPoint=leftLineLength;
			float rightPoint=leftLineLength+rectW;
			float topPoint=drawLineBase-(rectH>>1);//up and down half height
			//draw[xxx mv] rect bound from left
			canvas.drawLine(leftPoint ,topPoint,leftPoint,bottomPoint, paintLine);
			//draw[xxx mv] rect bound from top
			canvas.drawLine(leftPoint ,topPoint,rightPoint,topPoint, paintLine);
			//draw[xxx mv] rect bound from right
			canvas.drawLine(rightPoint ,topPoint,rightPoint,bottomPoint, paintLine);
			//draw[xxx mv] rect bound from bottom
			canvas.drawLine(leftPoint ,bottomPoint,rightPoint,bottomPoint, paintLine);
			//draw text
			float textW=paintText.measureText(textValue);
			float restW=rectW-textW;
			// Centres the label inside the box by splitting the spare width evenly on both sides.
			float xText=leftPoint+ restW/2;
			float bottomText=drawLineBase+offsetBaseText;
			canvas.drawText( textValue, xText,bottomText, paintText);
			//after_rect_line
			canvas.drawLine(rightPoint , drawLineBase, width  , drawLineBase, paintLine);
		}
	}

}
