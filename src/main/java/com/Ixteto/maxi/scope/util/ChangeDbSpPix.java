package com.Ixteto.maxi.scope.util;

/**
 * dp to px with the screen density.
 */
public class ChangeDbSpPix {

    public static int dip2px(float dipValue) {
        // Delegates entirely; rounding and density come from WindowUtils.
        return WindowUtils.dip2px(dipValue);
    }
}
