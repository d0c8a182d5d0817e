/*
 * Static helpers: a double-click guard whose last view id and time are shared by every caller, and
 * a string emptiness test. It also maps the default locale to app language codes, and applies one
 * to the resource configuration while recording a font type in Constant. Device checks read the
 * system property ro.product.name, and one also reads ro.subproduct.name. A digits-only string
 * test completes the set.
 */
package com.Ixteto.maxi.scope.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemProperties;

import com.Ixteto.maxi.scope.util.pdf.Constant;

import java.util.Locale;

/**
 * 工具类
 */
public class Utils {

    /**
     * Only one view id and one time are tracked, so a click on any other view resets the guard for
     * the previous view.
     */
    private static long lastActivityClickTime = 0;
    private static int lastViewId = 0;

    /**
     * 防止连续点击
     *
     * @param viewId   :唯一标识  view.getId()
     * @return 是否在点击间隔内
     */
    public static boolean isFastDoubleClick(long duration, int viewId) {
        // The first click on a different view records its id and the time, so the second click
        // on that view is measured against that click.
        if (lastViewId == viewId) {
            long time = System.currentTimeMillis();
            long timeD = time - lastActivityClickTime;
            // Requiring 0 < timeD rejects a zero or backward clock step. A blocked click does not
            // move the baseline: with an accepted click at 1000 ms and duration 500, taps at 1300
            // and 1400 return true, and a tap at 1600 is accepted.
            if (0 < timeD && timeD < duration) {
                return true;
            }
            // The time is recorded only for an accepted click.
            lastActivityClickTime = time;
        } else {
            lastViewId = viewId;
            lastActivityClickTime = System.currentTimeMillis();
        }
        return false;
    }

    public static boolean isEmpty(String str) {
        // The literal texts "null" and "NULL" count as empty, but "Null" or whitespace do not.
        if (null == str || str.equals("") || (str).equals("null") || str.equals("NULL")) {
            return true;
        }
        return false;
    }

    /**
     * 为手机软件国际化跳转不同语种的页面适配
     *
     * @return 当前机器的语言  os.locallanguage
     */
    public static String getSoftLocaleLanguage() {
        // getLanguage gives the lowercase language code; codes not remapped below, such as "fr",
        // are returned unchanged.
        String lan = Locale.getDefault().getLanguage();// zh en

        if (lan.equals("zh")) {// 对港台的另外处理
            Locale tmp = Locale.getDefault();
            // Only country TW yields "hk"; Chinese with any other country yields "cn".
            if (tmp.getCountry().equalsIgnoreCase("TW")) {
                lan = "hk";// 繁体
            } else {
                lan = "cn";// 普通话
            }
        } else if (lan.equals("ja")) {
            lan = "jp";// 日语
        } else if (lan.equals("ko")) {
            lan = "kr";// 韩语
        } else if (lan.equals("sv")) {
            lan = "se";// 瑞典语
        }
        return lan;
    }

    /**
     * 根据当前语种设置对应的 locale 和字体类型
     */
    public static void setLanguage(Context context) {
        String lan = getSoftLocaleLanguage();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // Stays 0 for the Vietnamese branch, which sets a locale but no font type.
        int fontLocalType = 0;
        if ("cn".equalsIgnoreCase(lan)) {
            // The locale is written into the Configuration object that resources returned.
            configuration.locale = Locale.CHINA;
            fontLocalType = 1;
        } else if ("en".equalsIgnoreCase(lan)) {
            configuration.locale = Locale.ENGLISH;
            fontLocalType = 0;
        } else if ("hk".equalsIgnoreCase(lan)) {
            configuration.locale = Locale.TAIWAN;
            fontLocalType = 2;
        } else if ("es".equalsIgnoreCase(lan)) {
            configuration.locale = new Locale("es", "ES");
            fontLocalType = 3;
        } else if ("fr".equalsIgnoreCase(lan)) {
            configuration.locale = Locale.FRANCE;
            fontLocalType = 4;
        } else if ("de".equalsIgnoreCase(lan)) {
            configuration.locale = Locale.GERMANY;
            fontLocalType = 5;
        } else if ("ru".equalsIgnoreCase(lan)) {
            configuration.locale = new Locale("ru", "RU");
            fontLocalType = 6;
        } else if ("it".equalsIgnoreCase(lan)) {
            configuration.locale = Locale.ITALY;
            fontLocalType = 7;
        } else if ("jp".equalsIgnoreCase(lan)) {
            configuration.locale = Locale.JAPAN;
            fontLocalType = 8;
        } else if ("kr".equalsIgnoreCase(lan)) {
            configuration.locale = Locale.KOREA;
            fontLocalType = 9;
        } else if ("nl".equalsIgnoreCase(lan)) {
            configuration.locale = new Locale("nl", "NL");
            fontLocalType = 10;
        } else if ("pl".equalsIgnoreCase(lan)) {
            configuration.locale = new Locale("pl", "PL");
            fontLocalType = 11;
        } else if ("pt".equalsIgnoreCase(lan)) {
            configuration.locale = new Locale("pt", "PT");
            fontLocalType = 12;
        } else if ("se".equalsIgnoreCase(lan)) {
            configuration.locale = new Locale("sv", "SE");
            fontLocalType = 13;
        } else if ("vi".equalsIgnoreCase(lan)) {
            configuration.locale = new Locale("vi", "VN");
        } else {
            configuration.locale = Locale.ENGLISH;
            fontLocalType = 0;
        }

        // fontLocalChange is true only when the computed type differs from the last stored one;
        // for example, stored 0 with French gives 4 and true, and a second French call gives
        // false.
        if (fontLocalType != Constant.fontLocalType) {
            Constant.fontLocalChange = true;
            Constant.fontLocalType = fontLocalType;
        } else
            Constant.fontLocalChange = false;
    }

    public static boolean isMaxiSysUltra() {
        // The "unknown" default makes a missing property compare false.
        String proName = SystemProperties.get("ro.product.name", "unknown");
        return "full_ultra".equals(proName);
    }


    public static boolean isElite() {
        // Uses contains, so any product name with that substring matches, in any letter case.
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().contains("elite");
    }

    public static boolean isMaxiSys905(){
        String proName = SystemProperties.get("ro.product.name");
        // Lowercasing before an exact equals makes these single-name checks case-insensitive.
        return proName.toLowerCase().equals("ixteto_my905");
    }

    public static boolean isMaxiSys906(){
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().equals("maxisys906");
    }

    public static boolean isMaxiSys906Mco(){
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().equals("maxisys906_mxc");
    }

    public static boolean isMaxiSys906ts(){
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().equals("maxisys906ts");
    }

    public static boolean isOtoSys_IM600() {
        String proName = SystemProperties.get("ro.product.name");
        String subProName = SystemProperties.get("ro.subproduct.name");
        // Both properties must match; the product name alone is tested by isMaxiComODM.
        return "maxicomodm".equalsIgnoreCase(proName)
                && "im600".equalsIgnoreCase(subProName);
    }

    public static boolean isMaxiComODM() {
        String proName = SystemProperties.get("ro.product.name");
        return "maxicomodm".equalsIgnoreCase(proName);
    }

    public static boolean isOtoSys_IM100() {
        String proName = SystemProperties.get("ro.product.name", "unknown");
        // Matches the product name ignoring case, with "unknown" as the value when the property is
        // missing.
        return proName.equalsIgnoreCase("Otosys");
    }

    public static boolean isOtoSys() {
        // True for either of the two device checks above.
        return isOtoSys_IM100() || isOtoSys_IM600();
    }

    public static boolean isNewPicPath() {
        // True when any of the four listed device checks matches.
        return isOtoSys() || isMaxiSys808mxc() || isMaxiSys906Mco() || isMaxiSys908mxc();
    }

    public static boolean isMaxiSys808mxc(){
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().equals("ds808mxc");
    }

    public static boolean isMaxiSys908mxc(){
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().equals("my908v11_mxc");
    }

    public static boolean isMaxiSys906bt(){
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().equals("maxisys906bt");
    }

    public static boolean isMaxiSys908() {
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().equals("ixteto_my908v11");
    }

    public static boolean isMaxicom() {
        String proName = SystemProperties.get("ro.product.name");
        return proName.toLowerCase().equals("maxicomodm");
    }

    /**
     * This function is to validate input StringText
     * Only contains Numeric string
     */
    public static boolean isNum(String inputText) {
        // matches needs the whole string to be digits, so an empty string returns false and a null
        // input throws NullPointerException.
        String regExp = "[0-9]+";
        boolean isHaveEnglish = inputText.matches(regExp);
        // The result is passed to LogTool.LogNotFor with the tag "tag" before it is returned.
        LogTool.LogNotFor("tag", "isHaveEnglish=" + isHaveEnglish);
        return isHaveEnglish;
    }
}
