package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's RequestParams (not served by any registry here). update/ passes it empty: its GET
 * parameters are already in the URL.
 */
public class RequestParams {
}
