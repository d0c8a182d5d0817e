/*
 * Status codes for NetCallBack: failed requests report HTTP_REQUEST_FAIL as requestStatus and
 * ERROR_FAIL as errorCode.
 */
package com.Ixteto.maxi.scope.update.net;

public final class NetStatus {
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_FAIL = -1;
	public static final int HTTP_REQUEST_FAIL = 3;
	public static final int HTTP_REQUEST_SUCCESS = 4;
	public static final int DECODE_DATA_FAIL = 5;
	public static final int HTTP_ERROR_DATA = 6;
	public static final int HTTP_NO_DATA = 7;
	public final static int HTTP_SEARCH_ACTION_FAIL = 8 ;
}
