/*
 * Wraps the private preferences file "speedTestMeter" to store a history string under "list" and a
 * kbps flag under "kbps", reusing one editor whose commit() writes each change synchronously.
 */
package com.telrirex.techno.apps.internet.speed.test.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("speedTestMeter", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setHistoryList(String list) {
        editor.putString("list", list);
        editor.commit();
    }

    public String getHistoryList() {
        // Returns null until setHistoryList has been called at least once.
        return prefs.getString("list", null);
    }

    public void setIsKbps(boolean kbps) {
        editor.putBoolean("kbps", kbps);
        editor.commit();
    }

    public boolean IsKbPs() {
        return prefs.getBoolean("kbps", false);
    }
}
