package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo (not served by any registry here): the result of a request, the body as
 * a String for send and the saved File for download.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
