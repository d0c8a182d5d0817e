package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest (not served by any registry here): only its method enum.
 */
public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET, unlike xUtils, whose HttpMethod also has POST and others.
         */
        GET
    }
}
