package com.Ixteto.maxi.scope.update.net;

/**
 * Single outcome callback. result and message may be null on failure paths.
 */
public interface  NetCallBack<Result> {
    /**
     * @param requestStatus   当前请求的状态 , 成功失败 , 或者是返回
     * @param responseStatus  当前请求时候服务器的 ， 返回值错误码
     * @param errorCode       返回的错误码
     * @param message         错误码的内容
     * @param result          解析之后的结果
     */
    void onResponse(int requestStatus, int responseStatus, int errorCode, String message, Result result);
}
