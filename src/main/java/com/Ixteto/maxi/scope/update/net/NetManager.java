/*
 * Keeps one process-wide NetManager holding an HttpUtils and the latest Context, which request
 * classes read through builder. builder(context) always replaces the shared instance, while
 * builder(context, timeout) creates one only when none exists and otherwise reuses it, just
 * updating its context. cancelRequests and release cancel outstanding requests and drop the
 * instance so the next builder call starts over.
 */
package com.Ixteto.maxi.scope.update.net;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;

/**
 * 网络请求管理
 */

public class NetManager {
    private static NetManager netManager = null;
    private HttpUtils httpUtils;
    private Context mContext;

    public static void cancelRequests(Context mContext) {
        if (null != netManager) {
            netManager.close(mContext);
        }
    }

	public static void release(){
        synchronized (NetManager.class) {
            if (netManager != null && null != netManager.httpUtils) {
                netManager.httpUtils.cancelAllRequests();
            }
            netManager = null;
        }
    }
    public Context getContext() {
        return mContext;
    }

    public HttpUtils getHttpUtils() {
        return httpUtils;
    }

    private void close(Context mContext) {
        if (httpUtils != null) {
            if (null == mContext ||
                    !TextUtils.equals(mContext.getClass().getSimpleName(),"logo")) {
                httpUtils.cancelRequests(mContext, true);
                netManager = null;
            }
        }
    }

    private NetManager(Context context) {
        this.mContext = context;
        try {
            // 创建一个httpUtils对象
            httpUtils = new HttpUtils();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private NetManager( Context context, int timeout) {
        this.mContext = context;
        httpUtils = new HttpUtils(timeout);
    }

    public static NetManager builder(Context context) {
        netManager = new NetManager(context);
        netManager.mContext = context;
        return netManager;
    }

    public static NetManager builder(Context context, int timeout) {
        if (netManager == null) {
            synchronized (NetManager.class) {
                if(netManager==null) {
                    // The timeout is only applied when this call creates the instance.
                    netManager = new NetManager(context, timeout);
                }
            }
        }
        netManager.mContext = context;
        return netManager;
    }

    public static NetManager getInstance(){
        return netManager;
    }
}
