/*
 * Asks the update server for the newest APK version: queryUpdateApkInfo adds the cmd key to the
 * caller's map, builds a signed GET URL through ParamsTools, sends it with the inherited
 * HttpUtils, and reports the parsed ApkInfo or a failure through one NetCallBack.onResponse call.
 */
package com.Ixteto.maxi.scope.update.net;

import android.content.Context;

import com.Ixteto.maxi.scope.update.ApkInfo;
import com.Ixteto.maxi.scope.util.LogTool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataInterfaces extends DataInterfaceBase {
	ArrayList<String> showStrings = null;			//展示的名称表
	ArrayList<String> showTitlesId = null;			//展示的Id表
	ArrayList<String> conditionNameIdList = new ArrayList<String>();
	private int MaxRowShow = 7;
	public DataInterfaces(Context context) {
		super(context);
		// Replaces the inherited client with the shared manager's, which is built with a 15 * 1000
		// timeout only if no manager exists yet.
		http = NetManager.builder(context, 15 * 1000).getHttpUtils();
		this.context = context;
	}

	/**
	 * @Description 获取最新更新的apk版本信息
	 */
	public void queryUpdateApkInfo(HashMap<String, String> map, final NetCallBack<ApkInfo> runnable){
		RequestParams params = new RequestParams();
		String host = NetConstant.host;
		// Mutates the caller's map; the same map also receives lg and is what the ck sign is
		// computed from.
		map.put("cmd", NetConstant.UpdateApk);
		String request_url = ParamsTools.getRequestUrl(ParamsTools.Method.GET, host, map);
		LogTool.LogNotFor("OrderInterfaces", "request_url queryUpdateApkInfo=" + request_url);
		http.send(context, HttpRequest.HttpMethod.GET, request_url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String msg = "";
				if(responseInfo != null){
					LogTool.LogNotFor("OrderInterfaces", "response queryUpdateApkInfo=" + responseInfo.result);
				}
				ApkInfo apkInfo = new ApkInfo();
				try {
					JSONObject response = new JSONObject(responseInfo.result);
					// A missing er key throws here and takes the catch path, reporting errorCode
					// -2 with a null result; otherwise the server's code is passed through
					// unchanged with an empty message.
					int code = response.getInt("er");
					apkInfo.version = decodeJsonString(response, "v");
					apkInfo.downUrl = decodeJsonString(response, "url");
					apkInfo.desc = decodeJsonString(response, "desc");
					runnable.onResponse(0, 0, code, msg, apkInfo);
				} catch (JSONException e) {
					LogTool.e("tag", "queryProductList 解析异常=="+e);
					e.printStackTrace();
					runnable.onResponse(0, 0, -2, null, null);
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1) {
				LogTool.e("tag", "queryUpdateApkInfo 异常=="+error);
				// Transport failures report requestStatus HTTP_REQUEST_FAIL (3) and errorCode
				// ERROR_FAIL (-1) with no result.
				runnable.onResponse(NetStatus.HTTP_REQUEST_FAIL, 0, NetStatus.ERROR_FAIL, null, null);
			}
		});
	}
}
