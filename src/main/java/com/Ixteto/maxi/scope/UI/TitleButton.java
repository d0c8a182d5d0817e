/*
 * Draws two strings on top of the normal Button rendering, each centred horizontally: a small
 * title near the top and a larger content line below it. The text sizes, a shared colour and the
 * gap come from resources in the constructor. setTitle and setContent swap the strings and redraw,
 * and setTextColor keeps both paints in step with the button's own text colour. The selected index
 * is only stored and returned.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.Ixteto.maxi.scope.R;

/**
 * custom widget 
 * button with two text (title and content)
 *
 */
public class TitleButton extends Button {
	String title;
	String content;
	Paint titlePaint = new Paint();
	Paint contentPaint = new Paint();
	/**
	 * Last colour given to both paints: the resource colour at construction, then whatever
	 * setTextColor receives.
	 */
	int col;//text color
	/**
	 * Only stored and read back here; nothing in this class draws or acts on it.
	 */
	private int selectedIndex = 0;
	/**
	 * Added to the content text height to place the content baseline below the title.
	 */
	private float titleContentHeiSpace = 0;// The distance between the title and the content

	public TitleButton(Context context) {
		this(context, null, 0);
	}

	public TitleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both strings may be null when the attribute is not set in XML; onDraw draws them as empty
		// text in that case.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.contain_title_button, defStyle, 0);
		try {
			// indices within R.styleable.contain_title_button
			title = ta.getString(1);
			// Null when the attribute is missing; onDraw then draws an empty string.
			content = ta.getString(0);

			Resources res = context.getResources();
			col = res.getColor(R.color.button_text_color);
			titlePaint.setTextSize(res.getDimension(R.dimen.text_size_scaled_pixel_13_sp));
			titlePaint.setColor(col);
			contentPaint.setTextSize(res.getDimension(R.dimen.text_size_scaled_pixel_20_sp));
			contentPaint.setColor(col);
			
			titleContentHeiSpace=res.getDimension(R.dimen.pixel_density_13_dp);
		} finally {
			// Recycling in finally returns the TypedArray even if a resource lookup throws.
			ta.recycle();
		}
	}
	/**
	 * The two strings are drawn with their own paints, not with TextView's colour, so both paints
	 * are updated here before the inherited text colour.
	 */
	@Override
	public void setTextColor(int color) {
		col=color;
		titlePaint.setColor(col);
		contentPaint.setColor(col);
		super.setTextColor(color);
	}
	public void setSelctedIndex(int index) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nulls become empty strings so measureText and drawText always get a String.
		String title = this.title != null ? this.title : "";
		String content = this.content != null ? this.content : "";

		// Example: width 200 and a title 60 px wide give x = 100 - 30 = 70. The title baseline
		// sits at its full font height (bottom - top), so its glyphs stay below the top edge. The
		// content baseline is the gap plus the content font height.
		Paint.FontMetrics fontMetricsTitle = titlePaint.getFontMetrics();
		//The height of the painted text
		float fontHeightTitle = fontMetricsTitle.bottom - fontMetricsTitle.top;
		//Measurement width
		float fontWidthTitle = titlePaint.measureText(title);
		
		Paint.FontMetrics fontMetricsContent= contentPaint.getFontMetrics();
		float fontHeightContent = fontMetricsContent.bottom - fontMetricsContent.top;
		float fontWidthContent = contentPaint.measureText(content);
		
		// ensure the title center
		canvas.drawText(title,
				this.getWidth() / 2 - fontWidthTitle / 2, fontHeightTitle
				, titlePaint);
		
		// ensure the content center
		canvas.drawText(content,
				this.getWidth() / 2 - fontWidthContent / 2,
				titleContentHeiSpace+fontHeightContent , contentPaint);

	}
	/**
	 * Both setters call invalidate so onDraw runs again with the new string.
	 */
	public void setContent(String content){
		this.content=content;
		invalidate();
	}
	public void setTitle(String title) {
		this.title=title;
		invalidate();
	}

	
	/**
	 * Click handling is left to Button, because the value returned is the one from
	 * super.onTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
	      case MotionEvent.ACTION_DOWN:
	    	  if(this.isClickable()) {
	    	  }
	    	  break;
	      case MotionEvent.ACTION_UP:
	    	  if(this.isClickable()){
				}
			  break;
	    }

		return super.onTouchEvent(event);
	}
}
