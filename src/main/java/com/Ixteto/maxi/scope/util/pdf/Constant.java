/*
 * Shared constants for the PDF report feature: storage paths built from the SD card root, string
 * keys that name report rows and options, request and result codes for screens that swap data,
 * action and PDF-type codes, mail settings, and two mutable font fields. The action codes and
 * PDF-type codes reuse the same numbers, 16 to 20, so a value can only be read correctly when you
 * know which key it was stored under.
 */
package com.Ixteto.maxi.scope.util.pdf;

import com.Ixteto.maxi.scope.util.FileUtil;

public class Constant {

    /**
     * Ends with a slash so callers can append a file name directly. Being static final, it is
     * computed once when the class loads; a later change in FileUtil.getSdPath() does not update
     * it.
     */
    public static final String SAVE_PDF_DIR = FileUtil.getSdPath() + "/Scan/Data/PDF/";
    /**
     * The leading dot makes this a hidden file inside SAVE_PDF_DIR.
     */
    public static final String DEFAULT_REMARK_PATH = SAVE_PDF_DIR + ".default_remark.xml";

    /**
     * A hidden temporary file. IxtetoPDF starts with this path but createPDF replaces it before
     * writing.
     */
    public static final String DEFAULT_SAVE_PDF_PATH = FileUtil.getSdPath() + "/Scan/Data/PDF/.~tmp~/.~~tmp~~.pdf";


    /**
     * The string values, not the constant names, are what a sender and a receiver must agree on.
     * Several values differ from their names, for example "statusRow" and "dtc".
     */
    public final static String EXTRA_CUSTOMER						= "customerRow";
    public final static String EXTRA_MAKE_LICENSE					= "makeLicenseRow";
    public final static String EXTRA_NOTES							= "notesRow";
    public final static String EXTRA_ENGINE							= "engineRow";
    public final static String EXTRA_PRINT_PDF_TITLE                = "PRINT_PDF_TITLE";
    public final static String EXTRA_NEED_PRINT_PDF_TITLE           = "NEED_PRINT_PDF_TITLE";
    public final static String EXTRA_NEED_PRINT_PATH                = "NEED_PRINT_PATH";
    public final static String EXTRA_NEED_PRINT_VIN                 = "NEED_PRINT_VIN";
    public final static String EXTRA_HISTORY_REPORT_TITLE			= "titleRow";
    public final static String EXTRA_HISTORY_REPORT_STATIS         = "statusRow";
    public final static String EXTRA_HISTORY_REPORT_STATUS_TITLE   = "statusTitle";
    public final static String EXTRA_TECHNICIAN_PRINTED             = "technicianPrinted";
    public final static String EXTRA_YEAR_VIN                       = "yearVinRow";
    public final static String EXTRA_MODEL_ODOMETER                 = "modelOdometerRow";
    public final static String EXTRA_SUBMODEL_COLOR                 = "subModelColorRow";
    public final static String EXTRA_DTC                            = "dtc";
    public final static String EXTRA_DTC_TITLE                      = "dtcTitle";
    public final static String EXTRA_REPORT_TITLE                   = "reportTitle";



    /**
     * EXTRA_ACTION_TYPE carries one of the ACTION_TYPE_* codes and EXTRA_CRATE_PDF_TYPE one of the
     * CREATE_PDF_TYPE_* codes. Keep them apart, because the two groups overlap numerically.
     */
    public static final String EXTRA_ACTION_TYPE                    = "actionType";
    public static final String EXTRA_CRATE_PDF_TYPE                 = "createPdfType";
    public static final String EXTRA_ATTACHMENT_LIST                = "attachmentList";

    /**
     * The values are 16 to 20, matching ACTION_TYPE_SAVE through ACTION_TYPE_SELECT_PDF, so a bare
     * 17 means either DATA or PREVIEW.
     */
    public static final int CREATE_PDF_TYPE_PIC                 = 16;
    public static final int CREATE_PDF_TYPE_DATA                = 17;
    public static final int CREATE_PDF_TYPE_HISTORY             = 18;
    public static final int CREATE_PDF_TYPE_BMWREPORT           = 19;

    public static final int CREATE_PDF_TYPE_TPMS                = 20;

    /**
     * All eight request and result codes here are distinct, so a single switch on them cannot
     * confuse two of them.
     */
    public static final int REQUEST_CODE_TO_EDITINFO = 0x310;
    public static final int REQUEST_CODE_TO_FULLSCREEN = 0x210;
    public static final int RESULT_CODE_NO_DELETE_IMAGE = 0x211;
    public static final int RESULT_CODE_DELETE_IMAGE = 0x212;
    public static final int RESULT_CODE_DELETE_ALL_IMAGE = 0x213;
    public static final int RESULT_CODE_FULLSCREEN_CHANGE_IMAGE_NAME = 0x1000;

    public static final int RESULT_CODE_NO_CHANGE_NAME = 0x311;
    public static final int RESULT_CODE_CHANGE_NAME = 0x312;


    public static final int ACTION_TYPE_SAVE                    = 16;
    public static final int ACTION_TYPE_PREVIEW                 = 17;
    public static final int ACTION_TYPE_PRINT                   = 18;
    public static final int ACTION_TYPE_PRINT_VEHICLE_REPORT    = 19;
    public static final int ACTION_TYPE_SELECT_PDF              = 20;
    public static final int ACTION_TYPE_SEND_EMAIL_VEHICLE_REPORT = 21;

    public static final String SEND_EMAIL_SERVER = "smtp.gmail.com";
    public static final String SEND_EMAIL_PORT = "465";
    public static final float SEND_MAX_FILE_SIZE = 15f;
    public static final String SEND_EMAIL_ACCOUNT = "support@vendor.example";
    public static final String SEND_EMAIL_PASSWORD = "YOUR_EMAIL_PASSWORD";


    /**
     * These are mutable statics, so every class in the process reads and writes one shared copy.
     * They start at -1 and false.
     */
    public static int fontLocalType = -1;
    public static boolean fontLocalChange = false;


}
