/*
 * Listens for system USB attach and detach broadcasts and for two app actions that mark the end of
 * a scope connect or disconnect, and forwards them to one listener. A single instance is created
 * and registered on a Context by registerUSBStateReceiver; getInstance returns null before that
 * call and after unRegisterUSBStateReceiver. The inner Detached_Attached_Action holds a
 * lock-guarded queue of action types and a worker thread that waits for entries and keeps only the
 * newest. showDialog shows or hides a loading indicator on the UI thread and records the state
 * read by usbDataIsLoading.
 */
package com.Ixteto.maxi.scope.receiver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.listener.ScopeUSBConnectedChangeListener;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.ArrayList;

/**
 * Broadcast
 */
public class ScopeUSBStateReceiver extends BroadcastReceiver {
    /**
     * USB action detached
     *
     * @see #onReceive(Context, Intent)
     */
    public final static String USB_DEVICE_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    /**
     * USB action attached
     *
     * @see #onReceive(Context, Intent)
     */
    public final static String USB_DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    /**
     * Connect to the results of the extra
     *
     * @see #onReceive(Context, Intent)
     */
    public final static String EXTRA_ATTACHED_SCOPE_RESULT_KEY = "ATTACHED_SCOPE_RESULT";
    /**
     * Action sent when connecting the scope has finished
     *
     * @see #onReceive(Context, Intent)
     */
    public final static String ACTION_CONNECT_SCOPE_OVER = "ACTION_CONNECT_SCOPE_OVER";
    /**
     * Action sent when disconnecting the scope has finished
     *
     * @see #onReceive(Context, Intent)
     */
    public final static String ACTION_DISCONNECT_SCOPE_OVER = "ACTION_DISCONNECT_SCOPE_OVER";

    /**
     * Attached type
     */
    public static final int ACTION_TYPE_ATTACHED = 1;

    /**
     * Detached type
     */
    public static final int ACTION_TYPE_DETACHED = -1;

    /**
     * Whether USB device is connected or not
     */
    private boolean usbAttached = false;
    /**
     * Context object
     */
    private Context mContext;
    /**
     * Registered broadcast object
     */
    private static ScopeUSBStateReceiver receiver;
    /**
     * Monitor USB switch interface
     */
    private ScopeUSBConnectedChangeListener mConnectedChangeListener = null;
    /**
     * Whether the data is being acquired from USB
     */
    private boolean isLoading = false;
    /**
     * Progress dialog
     */
    private ProgressDialog mSearchDeviceProgressDialog;

    /**
     * Created in the constructor and set to null on unregister; after that, addActionCmd calls are
     * dropped.
     */
    private Detached_Attached_Action detachedAttachedAction = null;
    /**
     * Open and disconnect the event list
     */
    private ArrayList<Integer> scopeActionType = new ArrayList<Integer>();

    private int isFirst = 1;

    /**
     * As a non-static inner class it shares the enclosing scopeActionType list. Each instance,
     * however, locks and notifies on its own actionListObj.
     */
    class Detached_Attached_Action {

        /**
         * Monitor that guards scopeActionType and carries the wait/notify handshake between
         * addActionCmd and the worker.
         */
        private Object actionListObj = new Object();
        /**
         * Loop flag; unregistering clears it and then queues an entry so that a thread blocked in
         * wait wakes up and sees it.
         */
        private boolean isRunning = true;

        public Detached_Attached_Action() {
        }

        /**
         * The thread object is created with each instance, but it runs only once start() is called
         * on it.
         */
        Thread attachedThread = new Thread("usbAttached_Detached_Thread") {
            public void run() {
                try {
                    while (isRunning) {
                        int type;
                        synchronized (actionListObj) {
                            // Waits only when the queue is empty; the notify in addActionCmd wakes
                            // it.
                            if (scopeActionType.size() == 0) {
                                actionListObj.wait();
                            }
                            // Takes the newest entry and clears the rest, so a burst such as [1,
                            // -1, 1] collapses to 1.
                            type = scopeActionType.get(scopeActionType.size() - 1);
                            scopeActionType.clear();
                        }
                        switch (type) {
                            default:
                                continue;
                        }
                    }
                } catch (InterruptedException e) {
                    // Interruption ends the loop and the thread after printing the trace.
                    e.printStackTrace();
                }
            }

        };

        private void attachedScope() {
            boolean result = checkStatus();
            if (!result) {
                result = checkStatus();
                if (!result) {
                    String path = FileUtil.findJ2534UsbNode();
                    System.out.println("配置失败，当前的连接路径为：" + path);
                }
            }
            ScopeManager.getInstance();
        }

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

        private void addActionCmd(int actionType) {
            // If the enclosing field was cleared, a fresh instance is stored there. This call
            // still queues under the current instance's lock.
            if (detachedAttachedAction == null) {
                detachedAttachedAction = new Detached_Attached_Action();
            }
            synchronized (actionListObj) {
                scopeActionType.add(actionType);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < scopeActionType.size(); i++) {
                    sb.append(scopeActionType.get(i) + " ");
                }
                // Wakes one thread waiting on this lock to take the queued entry.
                actionListObj.notify();
            }
        }

    }

    /**
     * Register broadcast receiver object
     **/
    private static ScopeUSBStateReceiver newInstance(Context context) {
        // Only the first call builds and registers a receiver; later calls return it and ignore
        // their context.
        if (receiver == null) {
            receiver = new ScopeUSBStateReceiver(context);
        }
        return receiver;
    }

    /**
     * Get broadcast receiver object
     *
     * @return Broadcast class
     */
    public static ScopeUSBStateReceiver getInstance() {
        // Null until registerUSBStateReceiver runs and again after unregistering succeeds.
        return receiver;
    }

    /**
     * Constructor
     *
     * @param context Context object
     */
    private ScopeUSBStateReceiver(Context context) {
        // Rejects a null context before anything is registered.
        if (context == null) {
            throw new NullPointerException();
        }
        if (detachedAttachedAction == null) {
            detachedAttachedAction = new Detached_Attached_Action();
        }
        mContext = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(USB_DEVICE_DETACHED);
        intentFilter.addAction(USB_DEVICE_ATTACHED);
        intentFilter.addAction(ACTION_CONNECT_SCOPE_OVER);
        intentFilter.addAction(ACTION_DISCONNECT_SCOPE_OVER);
        // Registers itself with this context, which unRegisterUSBStateReceiver later uses to
        // unregister.
        mContext.registerReceiver(this, intentFilter);
    }

    /**
     * Register the broadcast receiver
     *
     * @param context Context object
     * @return ScopeUSBStateReceiver class
     */
    public static ScopeUSBStateReceiver registerUSBStateReceiver(Context context) {
        return newInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogTool.LogNotFor("tag", "onReceive=====" + action);
        // Connect counts as successful only if the extra is true and ScopeManager reports a
        // connection; a missing extra defaults to false. On failure the loading indicator is
        // hidden.
        if (ACTION_CONNECT_SCOPE_OVER.equals(action)) {//连接示波器成功
            boolean isSuccess = intent.getBooleanExtra(EXTRA_ATTACHED_SCOPE_RESULT_KEY, false);
            if (isSuccess && ScopeManager.getInstance().scopeIsConnet()) {
                if (mConnectedChangeListener != null) {
                    LogTool.LogFor("tag", "onReceive回调=====" + action);
                }
            } else {
                showDialog(false);
            }
        } else {
            // Disconnect-finished always notifies onDetached. A system detach notifies only when
            // ScopeConstant.isCallback is set, while an attach always notifies onAttach.
            if (ACTION_DISCONNECT_SCOPE_OVER.equals(action)) {
                if (mConnectedChangeListener != null) {
                    mConnectedChangeListener.onDetached();
                }
            } else if (USB_DEVICE_DETACHED.equals(action)) {
                LogTool.LogNotFor("cmd", "xyz jniset 广播USB断开");
                usbAttached = false;
                if (ScopeConstant.isCallback) {
                    if (mConnectedChangeListener != null) {
                        mConnectedChangeListener.onDetached();
                    }
                }
            } else if (USB_DEVICE_ATTACHED.equals(action)) {
                LogTool.LogNotFor("cmd", "xyz jniset 广播USB连接");
                usbAttached = true;
                if (mConnectedChangeListener != null) {
                    mConnectedChangeListener.onAttach();
                }
            }
            if (!ScopeConstant.isCallback) {
            }
        }
    }

    /**
     * Cancel the registered broadcast
     */
    public void unRegisterUSBStateReceiver() {
        // Order matters: the flag is cleared first, then an entry is queued to wake a waiting
        // worker, and only then is the reference dropped.
        if (detachedAttachedAction != null) {
            detachedAttachedAction.setRunning(false);
            addActionCmd(ACTION_TYPE_DETACHED);
            detachedAttachedAction = null;
        }
        if (receiver != null) {
            try {
                // If unregisterReceiver throws, for example when the receiver is not registered,
                // receiver stays set and the message is only logged.
                mContext.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                LogTool.i("ScopeUSBStateReceiver", e.getMessage());
            }
        }
    }

    /**
     * Is the USB data being loaded
     *
     * @return true == loading
     */
    public boolean usbDataIsLoading() {
        // Reflects the argument of the most recent showDialog call.
        return isLoading;
    }

    /**
     * Displays a dialog box, used to display the loading data
     *
     * @param isShow Whether to display the dialog box
     */
    public void showDialog(final boolean isShow) {
        // The flag changes even when the context is not an Activity and nothing is shown.
        isLoading = isShow;
        // Only an Activity context can show the loading view or dialog.
        if (!(mContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mContext;
        // The Utils check picks between toggling a layout view and using a ProgressDialog.
        if (Utils.isMaxiSysUltra()) {
            if (mContext instanceof Activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is looked up on every run, so it comes from whatever content
                        // view the activity currently has.
                        View loadingview = activity.findViewById(R.id.update_waiting_layout);
                        if (isShow) {
                            loadingview.setVisibility(View.VISIBLE);
                        } else {
                            loadingview.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is created lazily on the UI thread once and reused for later show
                    // and hide calls.
                    if (mSearchDeviceProgressDialog == null) {
                        mSearchDeviceProgressDialog = new ProgressDialog(mContext);
                        mSearchDeviceProgressDialog
                                .setMessage(mContext.getString(R.string.findDevices));
                    }
                    // Not cancelable, so the user cannot dismiss it while loading.
                    mSearchDeviceProgressDialog.setCancelable(false);

                    if (isShow) {
                        mSearchDeviceProgressDialog.show();
                    } else {
                        mSearchDeviceProgressDialog.cancel();
                    }
                }
            });
        }
    }

    /**
     * Open and disconnect event queue
     *
     * @param actionType Event action type
     */
    public void addActionCmd(int actionType) {
        // Ignored once unregistering has cleared the worker reference.
        if (detachedAttachedAction != null) {
            detachedAttachedAction.addActionCmd(actionType);
        }

    }

    /**
     * Set the USB connection change listener
     *
     * @param listener Monitor the USB switch interface
     * @see ScopeUSBConnectedChangeListener
     */
    public void setConnectedChanngeListener(ScopeUSBConnectedChangeListener listener) {
        // Only one listener is kept; a new one replaces the previous one, and null is rejected.
        if (listener == null) {
            throw new IllegalArgumentException("The listener is null.");
        }
        mConnectedChangeListener = listener;
    }

    private boolean checkStatus() {
        ScopeManager scopeManager = ScopeManager.getInstance();
        // Returns false when ScopeManager.getInstance() yields no manager.
        if (scopeManager != null) {
            return scopeManager.checkScopeStatus();
        }
        return false;
    }
}
