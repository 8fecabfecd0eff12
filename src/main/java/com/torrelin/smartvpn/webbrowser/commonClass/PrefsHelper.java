/*
 * Reads and writes strings and booleans in one private preferences file named "sharedPrefs", which
 * every method opens. A missing string reads back as "", and a missing boolean returns the default
 * the caller passes. putString and remove save with apply, which writes in the background.
 */
package com.torrelin.smartvpn.webbrowser.commonClass;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static String emptyValue = "";

    public static String getString2(Context context, String keyString)
    {
        SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // The "" default lets callers compare with equals without a null check.
        return prefs.getString(keyString, "");
    }

    public static void remove(Context context, String keyString)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        editor.remove(keyString);
        editor.apply();
    }

    public static void putString(Context context, String keyString, String valueString)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString(keyString,valueString);
        editor.apply();
    }

    public static boolean getBoolean2(Context context, String keyString, Boolean valueBool)
    {
        SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(keyString, valueBool);
    }

    public static boolean putBoolean(Context context, String keyString, Boolean valueBool)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyString,valueBool);
        editor.apply();
        // Returns commit's result, which writes synchronously and reports success. The earlier
        // apply has already queued the same change.
        return editor.commit();
    }
}
