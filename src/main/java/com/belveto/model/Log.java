/*
 * Sends messages and exceptions to android.util.Log under one tag, and only in debug builds. The
 * array overload goes through the string overload, so it is silent in release builds as well.
 */
package com.belveto.model;

import com.mitanor.belveto.BuildConfig;

import java.io.File;
import java.util.Arrays;

/**
 * Debug logging through android.util.Log, silent when BuildConfig.DEBUG is false.
 */
public class Log {
    private static final String TAG = "belveto";

    public static void e(String message) {
        if (BuildConfig.DEBUG) {
            android.util.Log.e(TAG, message);
        }
    }

    public static void e(Exception e) {
        if (BuildConfig.DEBUG) {
            android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }

    public static void e(File[] files) {
        e(Arrays.toString(files));
    }
}
