/*
 * Sends error messages and their throwables to the Android log under one tag.
 */
package com.obdevel.android;

import android.util.Log;

public class FileLog {
    /**
     * VoipTest reads the log entries of this tag back.
     */
    private static final String TAG = "tmessages";

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
