/*
 * Shows a short one-line text tip below an anchor view, on a background colour the caller chooses.
 * show closes any tip already showing and pauses briefly before showing the new one. The window
 * width is the measured text width plus padding on both sides, capped at the screen width, and the
 * height comes from 18sp font metrics. Empty text shows nothing, and any exception is logged, not
 * thrown.
 */
package com.Ixteto.maxi.scope.UI.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.StringUtils;

public class SerialDecodTablePopupWind extends View{
    private PopupWindow popupWindow;
    private TextView mContent;
	private int screenWidth;
	private int mFontHeight = 0;
	/**
	 * Used only to measure text width, at 16sp, while the window height comes from 18sp metrics.
	 */
	private Paint mDrawInfoPaint = new Paint();
	private float padding = 0;
    public SerialDecodTablePopupWind(Context context) {
        super(context);
        Resources res =  context.getResources();
        popupWindow = new PopupWindow(context);
        View popView = LayoutInflater.from(context).inflate(R.layout.table_info_popupwind_view, null);
        popupWindow.setContentView(popView);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.getContentView().setAlpha(1f);
        mContent = (TextView) popView.findViewById(R.id.table_info_text);
        DisplayMetrics mDisplayMetrics = res.getDisplayMetrics();
		screenWidth = mDisplayMetrics.widthPixels;//真实屏幕宽度
		// The text view's max width equals the screen width, the same cap that show applies to the
		// window.
		mContent.setMaxWidth(screenWidth);
		padding = res.getDimension(R.dimen.pixel_density_2_dp);
	    mDrawInfoPaint = new Paint();
        mDrawInfoPaint.setTextSize(res.getDimension(R.dimen.text_size_scaled_pixel_16_sp));
        mDrawInfoPaint.setColor(res.getColor(R.color.serial_list_text_color_black));
        // The height is worked out once here and is used for every tip.
        mFontHeight = Math.round(getFontHight(res.getDimension(R.dimen.text_size_scaled_pixel_18_sp)));
    }
    public void setText(CharSequence text) {
    	mContent.setText(text);
    }
    public void show(View anchor, CharSequence sequence, int color) {
    	try{
    		if(popupWindow!=null && popupWindow.isShowing()){
	    		mContent.clearFocus();
	    		popupWindow.dismiss();
	    		// The sleep runs on whichever thread calls show.
	    		Thread.sleep(100);//delay before showing the window again
    		}
    		
			if (!StringUtils.isEmpty(sequence.toString())) {
				mContent.setText(sequence);
				mContent.setBackgroundColor(color);
				// For example, text measuring 100 px with a 3 px padding gives a window 106 px
				// wide; anything wider than the screen is cut back to screenWidth.
				int width = (int) (mDrawInfoPaint.measureText(sequence.toString()) + padding * 2);
				if(width>screenWidth){
					width = screenWidth;
				}
		        popupWindow.setWidth(width);
		        popupWindow.setHeight(mFontHeight);
				popupWindow.showAsDropDown(anchor);
			}
		 } catch(Exception e){
			LogTool.e("SerialDecodTablePopupWind",e.getMessage());
		}
	}
    
    /**
	 * 文字size
	 * 返回字体高度px
	 */
	public float getFontHight(float textSize)
	{	
		Paint paint=new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		 // top is negative, so descent minus top is the full line height. For example, a descent
		 // of 5.2 and a top of -20.1 give ceil(25.3) + 2 = 28 px.
		 return (float) (Math.ceil(fm.descent-fm.top) + 2);
	}
	
	 /**
	  * 文字size
	 * 返回单个字符"A"的宽度px
	 */
	public float getFontWidth(float textSize)
	{
		 Paint paint=new Paint();
	     paint.setTextSize(textSize);	   
	     // Returns the pixel width of one "A" at the given text size.
	     return paint.measureText("A");
	}

    public boolean isShowing() {
    	return popupWindow.isShowing();
    }
    public void dismiss() {
    	popupWindow.dismiss();
    }
}
