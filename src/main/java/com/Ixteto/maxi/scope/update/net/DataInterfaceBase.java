/*
 * Base for request classes: the constructor takes an HttpUtils and Context from NetManager, and
 * the protected decode helpers read one key from a JSONObject, returning a default instead of
 * throwing when the object is null, the key is absent or the value has the wrong type.
 */
package com.Ixteto.maxi.scope.update.net;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataInterfaceBase {
	public Context context;
	public HttpUtils http;
	public DataInterfaceBase(Context context) {
		http = NetManager.builder(context).getHttpUtils();
		this.context = NetManager.builder(context).getContext();
	}

	public void destroy() {

	}

	protected JSONObject decodeJsonObj(JSONObject jsonobj, String keyName) {
		JSONObject result = null;
		if (jsonobj != null) {
			try {
				if (jsonobj.has(keyName)) {
					result = jsonobj.getJSONObject(keyName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected String decodeJsonString(JSONObject jsonobj, String keyName) {
		// A null object or missing key gives an empty string; a JSON null, which getString renders
		// as the text null, is also mapped to empty, and surrounding whitespace is trimmed.
		String result = "";
		try {
			if (jsonobj != null&&jsonobj.has(keyName)) {
				result += jsonobj.getString(keyName);
			}
			result = result.trim();
			if (result.equals("null")) {
				result = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected int decodeJsonInt(JSONObject jsonobj, String keyName) {
		// Falls back to 0 when the key is missing or the value cannot be read as an int.
		int result = 0;
		if (jsonobj != null) {
			try {
				if (jsonobj.has(keyName)) {
					result = jsonobj.getInt(keyName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	protected JSONArray decodeJsonArray(JSONObject jsonObj, String keyName) {
		JSONArray result = null;
		if (jsonObj != null) {
			try {
				if (jsonObj.has(keyName)) {
					result = jsonObj.getJSONArray(keyName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
