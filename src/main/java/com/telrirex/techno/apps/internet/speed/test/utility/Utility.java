/*
 * Static helpers for a short toast, debug log lines under one tag, and a timestamp for test
 * results.
 */
package com.telrirex.techno.apps.internet.speed.test.utility;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    private static final String TAG = "SpeedTest";

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void logCatMsg(String message) {
        Log.d(TAG, message);
    }

    /**
     * The time of a test as the history shows it, such as "16-12-2026 06:30 PM".
     */
    public static String getCurrentDateTime() {
        // With hh the clock runs 12 hours, so the a marker tells morning from evening, and
        // Locale.US keeps that marker in English.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date());
    }
}
