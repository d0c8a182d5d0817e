/*
 * Adjusts popup backgrounds: setPopupBgVisible changes a view's visibility only where
 * Utils.isMaxiSysUltra returns true. The other two methods dim or restore the whole activity
 * window through its alpha.
 */
package com.Ixteto.maxi.scope.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class UITools {


    public static void setPopupBgVisible(View view, int value) {
        // Elsewhere the call does nothing, and the view keeps its current visibility.
        if (!Utils.isMaxiSysUltra()) {
            return;
        }
        view.setVisibility(value);
    }

    public static void showPopupBg(Activity activity, float bgAlpha) {
        // The window takes in a changed alpha only after setAttributes writes the params back.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    public static void showPopupBgVisible(Activity activity, boolean showColor) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // true dims the window to 0.6, and false restores full opacity.
        lp.alpha = showColor ? 0.6f : 1.0f; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }



}
