package com.Ixteto.maxi.scope.util;

import android.util.Log;

/**
 * Log wrapper. Errors and warnings always go to the log; the debug levels only when ISDEBUG is on
 * (set by ScopeApplication from "logprint=true" in /sdcard/Scan/Scope.properties).
 */
public class LogTool {

    /**
     * Public and mutable, and read on every i, d, LogNotFor and deLog call, so a change takes
     * effect on the next call.
     */
    public static boolean ISDEBUG = false;

    public static void e(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Logs whatever ISDEBUG is.
     */
    public static void LogFor(String tag, String msg) {
        // Info level with no ISDEBUG check, unlike i.
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (ISDEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (ISDEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void LogNotFor(String tag, String msg) {
        if (ISDEBUG) {
            // Same debug level and ISDEBUG check as d.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void deLog(String tag, String msg) {
        if (ISDEBUG) {
            // Verbose level, only with ISDEBUG.
            Log.v(tag, String.valueOf(msg));
        }
    }
}
