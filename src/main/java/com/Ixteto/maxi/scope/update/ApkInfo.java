/*
 * Mutable data holder describing an installable package and its download.
 */
package com.Ixteto.maxi.scope.update;

/**
 * ApkInfo
 */
public class ApkInfo {
	public String name;
	public String updateTime = "aa";
	public String version = "1.0";
	public String downUrl;
	public String size = "";
	public String desc = "";
}
