/*
 * Sends each request on a cached pool of daemon threads through HttpURLConnection and posts
 * onLoading, onSuccess and onFailure to the main looper. Requests are kept per Context, with
 * downloads under a null key, so cancelling flags them, cancels their futures and posts
 * onCancelled; a flagged request then drops its pending posts.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served by any registry here), with only what
 * update/ calls, including the send(Context, ...) and cancelRequests(Context, boolean) forms of the patched copy
 * the app was built with. Each request runs on a background thread through java.net.HttpURLConnection; the
 * callbacks run on the main thread. Requests are kept per Context so that they can be cancelled.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Context, List<Request>> requests = new HashMap<Context, List<Request>>();
    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    /** The body of the answer is passed to onSuccess as a String. */
    public <T> void send(Context context, HttpRequest.HttpMethod method, String url, RequestParams params,
                         RequestCallBack<T> callBack) {
        // params is ignored in this stub, unlike xUtils, which adds the RequestParams to the
        // request, so any query must already be in url.
        start(context, new Request(context, method.name(), url, null, callBack));
    }

    /** Saves the answer to target, reporting progress through onLoading; onSuccess gets the File. */
    public void download(String url, String target, RequestCallBack<File> callBack) {
        start(null, new Request(null, "GET", url, target, callBack));
    }

    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<Request> list;
        synchronized (requests) {
            list = requests.remove(context);
        }
        cancel(list, mayInterruptIfRunning);
    }

    public void cancelAllRequests() {
        List<Request> list = new ArrayList<Request>();
        synchronized (requests) {
            for (List<Request> l : requests.values()) {
                list.addAll(l);
            }
            requests.clear();
        }
        cancel(list, true);
    }

    private void start(Context context, Request request) {
        synchronized (requests) {
            List<Request> list = requests.get(context);
            if (list == null) {
                list = new ArrayList<Request>();
                requests.put(context, list);
            }
            list.add(request);
            request.future = EXECUTOR.submit(request);
        }
    }

    private void cancel(List<Request> list, boolean mayInterruptIfRunning) {
        if (list == null) {
            return;
        }
        for (final Request request : list) {
            request.cancelled = true;
            request.future.cancel(mayInterruptIfRunning);
            handler.post(() -> request.callBack.onCancelled());
        }
    }

    private class Request implements Runnable {
        final Context context;
        final String method;
        final String url;
        final String target;
        @SuppressWarnings("rawtypes")
        final RequestCallBack callBack;
        volatile boolean cancelled;
        Future<?> future;

        Request(Context context, String method, String url, String target, RequestCallBack<?> callBack) {
            this.context = context;
            this.method = method;
            this.url = url;
            this.target = target;
            this.callBack = callBack;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(method);
                int code = conn.getResponseCode();
                if (code >= 300) {
                    throw new HttpException(code + " " + conn.getResponseMessage());
                }
                Object result;
                try (InputStream in = conn.getInputStream()) {
                    if (target == null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        copy(in, out, conn.getContentLengthLong());
                        result = out.toString("UTF-8");
                    } else {
                        File file = new File(target);
                        file.getAbsoluteFile().getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(file)) {
                            copy(in, out, conn.getContentLengthLong());
                        }
                        result = file;
                    }
                }
                final ResponseInfo<Object> info = new ResponseInfo<Object>(result);
                post(() -> callBack.onSuccess(info));
            } catch (Exception e) {
                final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString());
                post(() -> callBack.onFailure(error, error.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                synchronized (requests) {
                    List<Request> list = requests.get(context);
                    if (list != null && list.remove(this) && list.isEmpty()) {
                        requests.remove(context);
                    }
                }
            }
        }

        /** Reports progress each time the percentage changes (or each block when the length is unknown). */
        private void copy(InputStream in, OutputStream out, final long total) throws Exception {
            byte[] buffer = new byte[8192];
            long current = 0;
            long reported = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new HttpException("cancelled");
                }
                out.write(buffer, 0, len);
                current += len;
                long step = total > 0 ? current * 100 / total : current;
                if (step != reported) {
                    reported = step;
                    final long now = current;
                    post(() -> callBack.onLoading(total, now, false));
                }
            }
        }

        private void post(Runnable runnable) {
            handler.post(() -> {
                if (!cancelled) {
                    runnable.run();
                }
            });
        }
    }
}
