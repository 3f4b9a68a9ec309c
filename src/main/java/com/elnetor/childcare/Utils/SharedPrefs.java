/*
 * Static helpers over one private preferences file, keyed by plain strings.
 */
package com.elnetor.childcare.Utils;

import android.content.Context;

/**
 * Reads and writes the FamilyCarePrefs file that both logouts clear.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "FamilyCarePrefs";

    /**
     * An absent key reads back as an empty string.
     */
    public static String getStringValue(String key, Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * commit writes before it returns, so a read straight afterwards sees the value.
     */
    public static void setStringValue(String key, String value, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
