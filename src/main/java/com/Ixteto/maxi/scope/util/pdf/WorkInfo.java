package com.Ixteto.maxi.scope.util.pdf;

import android.content.Context;

/**
 * The workshop info printed in the head of a PDF report, cached while one report is built.
 */
public class WorkInfo {

    /**
     * Package-private statics read by PdfHeader's field initializers and shared by every header
     * built until clearWorkInfo.
     */
    static String shopName;
    static String email;
    static String postalCode;
    static String phone;
    static String shopWeb;
    static String address1;

    /**
     * The workshop info belongs to the host diagnostic app, which this device does not have, so
     * nothing is loaded and every value stays null (IxtetoPDF leaves those lines out).
     */
    public static void queryWrokInfoData(Context context) {
    }

    /**
     * Resets every value to null for the next report.
     */
    public static void clearWorkInfo() {
        shopName = null;
        email = null;
        postalCode = null;
        phone = null;
        shopWeb = null;
        address1 = null;
    }
}
