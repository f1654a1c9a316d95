/*
 * Wraps Android's Log and java.util.logging so that every call is dropped unless the shared static
 * isLog flag is true. Callers set that flag themselves, and initLogUtil does nothing, so no call
 * order is needed.
 */
package com.renmeren.rosepodcasts.utils;

import android.util.Log;

import java.util.logging.Logger;

public class LogUtil {
    /**
     * Global switch read by every method here. It starts false, so nothing is logged until some
     * caller sets it.
     */
    public static boolean isLog;


    public static void initLogUtil() {
    }

    public static void logD(String tag, String msg) {
        if (isLog) {
            Log.d(tag, msg);
        }
    }
    public static void logW(String tag, String msg) {
        if (isLog) {
            Log.w(tag, msg);
        }
    }
    public static void logE(String tag, String msg) {
        if (isLog) {
            Log.e(tag, msg);
        }
    }
    public static void logI(String tag, String msg) {
        if (isLog) {
            Log.i(tag, msg);
        }
    }

    public static void logV(String tag, String msg) {
        if (isLog) {
            Log.v(tag, msg);
        }
    }

    public static void logFinest(String tag, String msg) {
        // The Logger is looked up by tag before the flag check. The Logger's own level still
        // decides whether finest, finer or fine messages actually appear.
        Logger logger = Logger.getLogger(tag);
        if (isLog) {
            logger.finest(msg);
        }
    }
    public static void logFiner(String tag, String msg) {
        Logger logger = Logger.getLogger(tag);
        if (isLog) {
            logger.finer(msg);
        }
    }
    public static void logFine(String tag, String msg) {
        Logger logger = Logger.getLogger(tag);
        if (isLog) {
            logger.fine(msg);
        }
    }
    public static void logWarning(String tag, String msg) {
        Logger logger = Logger.getLogger(tag);
        if (isLog) {
            logger.warning(msg);
        }
    }
    public static void logSevere(String tag, String msg) {
        Logger logger = Logger.getLogger(tag);
        if (isLog) {
            logger.severe(msg);
        }
    }
}
