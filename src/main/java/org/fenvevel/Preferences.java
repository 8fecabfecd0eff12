/*
 * Persists the app's settings and its daily data-usage record in one private SharedPreferences
 * file, through static getters and setters that share one reader and one editor. init must run
 * before any other method, because both static fields stay null until then. Each setter writes one
 * key and commits at once. Getters fall back to fixed defaults when a key was never written.
 */
package org.fenvevel;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public static String keyName="Key",dateName="date",dataUsageName="data_usage",autoConnectName="auto_connect",
    countryName="country_name",hostIpName="host_ip",defaultNameName="default_name";

    /**
     * Set once by init and read by every getter.
     */
    static SharedPreferences sharedPreferences;

    /**
     * One editor reused by all setters; since each setter commits right after its put, each commit
     * carries only the key just written.
     */
    static SharedPreferences.Editor sharedPreferencesEditor;

    public static void init(Context context) {        sharedPreferences = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    public static String getKey() {        return sharedPreferences.getString(keyName, null);
    }

    public static void setKey(String key) {        sharedPreferencesEditor.putString(keyName, key);
        sharedPreferencesEditor.commit();
    }

    public static String getHostIp() {        return sharedPreferences.getString(hostIpName, null);
    }

    public static void setHostIp(String ip) {        sharedPreferencesEditor.putString(hostIpName, ip);
        sharedPreferencesEditor.commit();
    }

    public static Boolean getAutoConnect() {        return sharedPreferences.getBoolean(autoConnectName, false);
    }

    public static void setAutoConnect(boolean autoConnect) {        sharedPreferencesEditor.putBoolean(autoConnectName, autoConnect);
        sharedPreferencesEditor.commit();
    }

    public static void setDate(String date) {        sharedPreferencesEditor.putString(dateName, date);
        sharedPreferencesEditor.commit();
    }

    /**
     * The default is not in the yyyy-MM-dd form that UsageMonitor compares against, so the first
     * usage check after install starts a new day.
     */
    public static String getDate() {        return sharedPreferences.getString(dateName, "12/12/12");
    }


    /**
     * Usage is kept as a decimal string of megabytes and parsed with Double.parseDouble by
     * callers, so a non-numeric value stored here would make them throw.
     */
    public static String getDataUsage() {        return sharedPreferences.getString(dataUsageName, "0.0");
    }

    public static void setDataUsage(String dataUsage) {        sharedPreferencesEditor.putString(dataUsageName, dataUsage);
        sharedPreferencesEditor.commit();
    }

    public static String getDefaultName() {        return sharedPreferences.getString(defaultNameName, "Canada");
    }
    public static String getCountryName() {        return sharedPreferences.getString(countryName, "canada");
    }

    public static void setCountryName(String name) {        sharedPreferencesEditor.putString(countryName, name);
        sharedPreferencesEditor.commit();
    }

}
