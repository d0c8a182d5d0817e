package com.Ixteto.maxi.scope.update.net;

import com.Ixteto.maxi.scope.util.HexBytesTools;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名 ck: MD5 (lower-case hex) of the parameters sorted by name and joined as k=v&k=v, leaving out the
 * empty values that ParamsTools leaves out of the URL.
 */
public class SignUtils {

    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so {b=2, a=1} is signed as "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            String val = entry.getValue();
            if (!StringUtils.isEmpty(val) && !val.equals("null")) {
                // A skipped value adds no separator, so the text never starts or doubles with "&".
                sb.append(sb.length() == 0 ? "" : "&").append(entry.getKey()).append("=").append(val);
            }
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexBytesTools.bytesToHexString(digest.digest(sb.toString().getBytes("UTF-8"))).toLowerCase();
        } catch (Exception e) {
            // On any exception the sign is the empty string.
            return "";
        }
    }
}
