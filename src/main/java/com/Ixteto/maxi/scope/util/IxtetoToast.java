/*
 * Shows toasts through one lazily created shared instance that keeps at most one Toast: a call
 * with the same Context object updates the existing toast's text and shows it again, while a
 * different Context cancels the old toast and builds a new one. The positioned overload applies
 * gravity and offsets only when it creates the toast. getOldMsg returns the last message passed
 * in.
 */
package com.Ixteto.maxi.scope.util;

import android.content.Context;
import android.widget.Toast;

public class IxtetoToast {
    private Context toastContext;

    private Toast toast;

    public static IxtetoToast getInstance() {
        if (null == instance) {
            instance = new IxtetoToast();
        }
        return instance;
    }

    static private IxtetoToast instance;

    private String oldMsg = null;

    public void makeText(Context context, String msg, int duration) {
        // Compared by reference, so only the exact same Context instance reuses the toast; the
        // first call always takes the else branch because toastContext starts null.
        if (toastContext != null && toastContext == context) {

            if (null == toast) {
                oldMsg = msg;
                //如果是第一次进入 则新建一个 Toast
                toast = Toast.makeText(toastContext, msg, duration);
            }

            //保存旧消息
            oldMsg = msg;
            toast.setText(msg);

            //显示
            toast.show();
        } else {
            //否则取消旧的Toast
            if (toast != null)
                toast.cancel();

            //重置为空
            toast = null;
            toastContext = context;

            //保存旧消息
            oldMsg = msg;

            //新建一个Toast
            toast = Toast.makeText(toastContext, msg, duration);
            //显示
            toast.show();
        }
    }

    /**
     * 显示带位置信息的toast
     *
     * @param context
     * @param msg
     * @param duration
     */
    public void makeText(Context context, String msg, int duration,
                         int gravity, int x, int y) {
        if (toastContext != null && toastContext == context) {

            if (null == toast) {
                oldMsg = msg;
                //如果是第一次进入 则新建一个 Toast
                toast = Toast.makeText(toastContext, msg, duration);
                // Gravity is set only here and at creation below, so later calls with the same
                // context keep the first position even if they pass another.
                toast.setGravity(gravity, x, y);
            }

            //保存旧消息
            oldMsg = msg;
            toast.setText(msg);

            //显示
            toast.show();
        } else {
            //否则取消旧的Toast
            if (toast != null)
                toast.cancel();

            //重置为空
            toast = null;
            toastContext = context;

            //保存旧消息
            oldMsg = msg;

            //新建一个Toast
            toast = Toast.makeText(toastContext, msg, duration);
            toast.setGravity(gravity, x, y);
            //显示
            toast.show();
        }
    }

    public String getOldMsg() {
        return oldMsg;
    }
}
