/*
 * Shows an about dialog in a PopupWindow built from the scope_about_view layout, with an image, a
 * title and scrollable content text that the caller fills through the setters. The popup is
 * focusable and closes on an outside touch or on its own button; a dismiss listener can be
 * attached. show(anchor) sizes the window for the device type and centres it, while show(anchor,
 * x, y) drops it below the anchor and keeps whatever size was last set.
 */
package com.Ixteto.maxi.scope.UI.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.Utils;

/**
 * Extends View so the constructor receives a Context and show can call getContext() for the
 * dp-based sizing.
 */
public class AboutScopePopupWindow extends View
{
    public static final String INFO_MODEL = "Model";
    public static final String INFO_HARDWARE_VERSION = "Hardware Version";
    public static final String INFO_FIRMWARE_VERSION = "Firmware Version";
    public static final String INFO_DRIVER_VERSION = "Driver Version";
    public static final String INFO_USB_VERSION = "USB Version";
    public static final String INFL_SERIAL_NUMBER = "Serial Number";
    public static final String INFO_CALIBRATION_DATE = "Calibration Date";

    private Button mAboutBtn;
    private ImageView mImageView;
    private TextView mContent;
    private TextView mTitle;

    private PopupWindow popupWindow;

    public AboutScopePopupWindow(Context context)
    {
        super(context);
        // Popup and content view are built once here; every setter afterwards writes into this
        // same inflated view, so setters may be called before or after show.
        popupWindow = new PopupWindow(context);
        View popView = LayoutInflater.from(context).inflate(
                R.layout.scope_about_view, null);
        popupWindow.setContentView(popView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A fully transparent background drawable; a PopupWindow needs a background for outside
        // touches and the back key to dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.getContentView().setAlpha(1);
        // The layout's button only closes the popup, which also fires any listener set through
        // setPopDismissListener.
        mAboutBtn = (Button) popView.findViewById(R.id.about_button);
        mAboutBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        mImageView = (ImageView) popView.findViewById(R.id.about_imageView);
        // Default picture; setImage replaces it later through the same background call.
        mImageView.setBackgroundResource(R.drawable.about_scope);
        mContent = (TextView) popView.findViewById(R.id.about_content);
        mTitle = (TextView) popView.findViewById(R.id.about_title);
    }

    public void setImage(int resid)
    {
        mImageView.setBackgroundResource(resid);
    }

    public void setTitle(String text)
    {
        mTitle.setText(text);
    }

    public void setContent(String text)
    {
        mContent.setText(text);
        // Lets text longer than the fixed popup height scroll inside the TextView instead of being
        // cut off.
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setPopDismissListener(PopupWindow.OnDismissListener onDismissListener)
    {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void show(View anchor)
    {
        // Sizes are given in dp and converted with ScopeUtil.dipInt, so the popup keeps the same
        // physical size across screen densities: 600 by 440 dp normally, 520 by 420 dp when
        // Utils.isMaxiSysUltra() is true.
        int width = ScopeUtil.dipInt(getContext(), 600);
        int heigth = ScopeUtil.dipInt(getContext(), 440);
        if (Utils.isMaxiSysUltra()){
            width = ScopeUtil.dipInt(getContext(), 520);
            heigth = ScopeUtil.dipInt(getContext(), 420);
        }
        setPopWindowSize(width, heigth);
        // Centred in the window of the anchor; the anchor only supplies the window token, not the
        // position.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void setPopWindowSize(int width, int height)
    {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    /**
     * Sets no size, so call setPopWindowSize first when using this variant on its own.
     */
    public void show(View anchor, int x, int y)
    {
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }
}
