/*
 * Writes an exception's message and stack trace to the Android error log under one fixed tag.
 */
package app.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "FocusApp";

    public static void log(Exception ex) {
        Log.e(TAG, String.valueOf(ex.getMessage()), ex);
    }
}
