/*
 * Wraps android.util.Log behind public static per-level switches that start false, so nothing is
 * logged until a caller turns a level on; the c variants do nothing.
 */
package com.dorvitor.depositcalculator.utils;

public class Log {

    /**
     * Counts the two bracket characters that getNormalizedTag wraps around the tag.
     */
    private static final int LOG_TAG_ADDINGS_LENGTH = 2;
    /**
     * Upper bound on the length of the normalized tag, brackets included.
     */
    private static final int LOG_TAG_MAX_LENGTH = 23;

    //TODO: Setup logging levels and switches based on external configuration (preferences | component)
    public static boolean verboseEnabled;
    public static boolean debugEnabled;
    public static boolean infoEnabled;
    public static boolean warningEnabled;
    public static boolean errorEnabled;
    public static boolean assertionEnabled;

    public static String getNormalizedTag(Class type) {
        return getNormalizedTag(type.getSimpleName());
    }

    public static String getNormalizedTag(String tag) {
        // Cuts the name to 21 characters before bracketing, so a 30-character name becomes its
        // first 21 characters in brackets, 23 in all; shorter names are only wrapped.
        tag = "["+((tag.length() > LOG_TAG_MAX_LENGTH - LOG_TAG_ADDINGS_LENGTH)? tag.substring(0,
                LOG_TAG_MAX_LENGTH - LOG_TAG_ADDINGS_LENGTH) : tag)+"]";
        return tag;
    }

    public static void v(String tag, String message) {
        if (!verboseEnabled) return;
        android.util.Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (!debugEnabled) return;
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (!infoEnabled) return;
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (!warningEnabled) return;
        android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (!errorEnabled) return;
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, Throwable throwable) {
        // Passes an empty detail so the three-argument overload handles both the log call and the
        // stack trace.
        e(tag, "", throwable);
    }

    public static void e(String tag, String detail, Throwable throwable) {
        if (errorEnabled) android.util.Log.e(tag, detail, throwable);
        // The stack trace is printed whatever errorEnabled holds; only the android.util.Log.e call
        // depends on the switch.
        if(null != throwable) throwable.printStackTrace();
    }

    public static void c(String tag, String message, Throwable throwable) {
        c(tag, message);
        c(throwable);
    }

    public static void t(String tag, String message, long startTime) {
        if (!assertionEnabled) return;
        // Checked against assertionEnabled but written at info level; elapsed milliseconds are
        // integer-divided, so 1999 ms reports 1s.
        android.util.Log.i( tag, message +" in: "+ (System.currentTimeMillis()-startTime)/1000L +"s");
    }

    public static void c(String tag, String message) {
        // No-op
    }

    public static void c(Throwable throwable) {
        // No-op
    }
}
