/*
 * Holds the request endpoint and the cmd values; setHost rebuilds host from a host or host:port,
 * keeping the trailing ? so ParamsTools can append the query directly.
 */
package com.Ixteto.maxi.scope.update.net;

public class NetConstant {
    public static String host = "http://update-server.example:8089/echo-cpp.fcgi?";
    public static String baseInfoKey = "GetBaseInfo";
    public static String conditionKey = "GetCondtions";
    public static String productKey = "GetPdtInfo";
    public static String searchFunction = "GetQueryData";
    public static String searchPacks = "GetPacks";
    public static String IsPro = "IsPro";
    public static String UpdateApk ="UpdateApk";  // 获取最新应用版本命令

    public static void setHost(String hostIp){
        host = "http://"+hostIp + "/echo-cpp.fcgi?";
    }
}
