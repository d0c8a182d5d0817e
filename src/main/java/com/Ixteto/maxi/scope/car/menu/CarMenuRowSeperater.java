/*
 * A row separator made of two inflated line views, with one pair of default colours and another
 * pair for the selected state. SetSelected and setDefaultColor recolour the lines at once through
 * updateView, and selecting also hides the lines. Before each draw, checkChild reapplies the
 * expected colours. The constructor does not call updateView, so that draw step is also how the
 * default colours first reach the lines.
 */
package com.Ixteto.maxi.scope.car.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.Ixteto.maxi.scope.R;

public class CarMenuRowSeperater extends LinearLayout {

	private View viewSeperater = null;
	private View viewSeperater1 = null;

	private boolean isSelected = false;
	
	public CarMenuRowSeperater(Context context, AttributeSet attrs ) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.car_menu_rowseperater, this, true); 
		viewSeperater = findViewById(R.id.RowSeperater0);
		viewSeperater1 = findViewById(R.id.RowSeperater1);
		
		defaultTopLineColor = Color.rgb(154, 155, 156);
		defaultBottomLineColor = Color.rgb(205, 206, 207);
	}
	
	public CarMenuRowSeperater(Context context )
	{
		this(context, null);
	}
	
	private int defaultTopLineColor;
	private int defaultBottomLineColor;
	/**
	 * Zero until SetSelected runs. They are used only while isSelected is true, which SetSelected
	 * sets at the same time.
	 */
	private int selectTopLineColor;
	private int selectBottomLineColor;
	
	public void SetSelected(boolean bSelected)
	{
		isSelected = bSelected;
		selectTopLineColor = Color.rgb(7, 81, 191);
		selectBottomLineColor = Color.rgb(62, 150, 242);
		updateView();
	}
	
	
	public void setDefaultColor(int topColor, int bottomColor)
	{
		defaultTopLineColor = topColor;
		defaultBottomLineColor = bottomColor;
		updateView();
	}
	
	private void updateView()
	{
		int topColor = isSelected ? selectTopLineColor : defaultTopLineColor;
		int bottomColor = isSelected ? selectBottomLineColor : defaultBottomLineColor;
		
		viewSeperater.setBackgroundColor(topColor);
		viewSeperater1.setBackgroundColor(bottomColor);
		
		viewSeperater.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
		viewSeperater1.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE );
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {	
		checkChild();
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Reads the current colour by casting each background to ColorDrawable, so both lines must
	 * have plain colour backgrounds. A colour is reset only when it differs from the expected one.
	 */
	private void checkChild()
	{
		if ( viewSeperater != null )
		{
			int topColor = isSelected ? selectTopLineColor : defaultTopLineColor;
			int currentColor = ((ColorDrawable)viewSeperater.getBackground()).getColor();
			if ( currentColor != topColor )
			{
				viewSeperater.setBackgroundColor(topColor);
			}
		}
		
		if ( viewSeperater1 != null )
		{
			int bottomColor = isSelected ? selectBottomLineColor : defaultBottomLineColor;
			int currentColor = ((ColorDrawable)viewSeperater1.getBackground()).getColor();
			if ( currentColor != bottomColor )
			{
				viewSeperater1.setBackgroundColor(bottomColor);
			}
		}
	}
}
