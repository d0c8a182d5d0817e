/*
 * Builds GET URLs: getRequestUrl adds lg=zh to the caller's map, appends the map as an encoded
 * query, then a ck value from SignUtils.getSign over that same map.
 */
package com.Ixteto.maxi.scope.update.net;

import com.Ixteto.maxi.scope.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ParamsTools {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    /**
     * 将参数拼接在请求网址后面，并附加校验码
     *
     * @param url    ：网络请求的地址
     * @param params :请求的参数列表
     * @return ：返回对应的请求地址
     */
    public static String getRequestUrl(int method, String url, Map<String, String> params) {
        Map<String, String> map = new HashMap<String, String>();
        params.put("lg", "zh");
        if(params.get("cmd").equals(NetConstant.UpdateApk)){

        }else{

        }
        url += getParamsByMap(params);
        // 拼装安全验证 sign
        url += "&ck=" + SignUtils.getSign(params);
        return url;
    }

    public static String getParamsByMap(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        String val;
        Set<Map.Entry<String, String>> sets = params.entrySet();
        for (Map.Entry<String, String> entry : sets) {
            val = entry.getValue();
            try {
                val = URLEncoder.encode(val, "UTF-8");
            } catch (Exception e) {
            }
            // Empty values and the text null are dropped; URLEncoder writes a space as +, which
            // becomes %20, e.g. a b → a+b → a%20b, while a literal plus is already %2B and is left
            // as is.
            if (!StringUtils.isEmpty(val) && !val.equals("null")) {
                if (val.contains("+")) {
                    val = val.replace("+", "%20");
                }
                sb.append(entry.getKey() + "=" + val + "&");
            }
        }
        // Cuts the trailing &; at least one kept value is required, since an empty builder would
        // give substring an end of -1, and getRequestUrl's lg entry meets this.
        return sb.substring(0, sb.toString().length() - 1);
    }
}
