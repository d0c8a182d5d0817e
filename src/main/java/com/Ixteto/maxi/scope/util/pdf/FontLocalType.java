/*
 * Integer codes, 0 through 13, that PdfManager.createFont matches against Constant.fontLocalType
 * to choose a PDF font. The Latin-script codes get Times Roman, CN, HK and JP share one bundled
 * TrueType font, KR gets another, and RU gets the Times Roman fallback.
 */
package com.Ixteto.maxi.scope.util.pdf;

public class FontLocalType {

    public static final int FONT_EN = 0;
    public static final int FONT_CN = 1; // 简体中文
    public static final int FONT_HK = 2; // 繁体中文
    public static final int FONT_ES = 3; // 西班牙
    public static final int FONT_FR = 4; // 法国
    public static final int FONT_DE = 5; // 德国
    public static final int FONT_RU = 6; // 俄语
    public static final int FONT_IT = 7; // 意大利
    public static final int FONT_JP = 8; // 日文
    public static final int FONT_KR = 9; // 韩国
    public static final int FONT_NL = 10;//荷兰
    public static final int FONT_PL = 11;//波兰
    public static final int FONT_PT = 12;//葡萄牙
    public static final int FONT_SE = 13;//瑞典
}
