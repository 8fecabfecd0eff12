/*
 * Application class that observes the whole process rather than single activities and logs each
 * move of the app to the foreground or background; onCreate registers it with the process
 * lifecycle, which then calls the two annotated handlers.
 */
package com.torrelin.smartvpn.fast_vpn;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

public class MyApp extends MultiDexApplication
        implements LifecycleObserver {

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * The process owner sends ON_START when the first activity starts; ON_STOP comes after a short
     * delay once the last started activity stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
        Log.e("MyApp", "Testing: onAppForegrounded");


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // App in background
        Log.e("MyApp", "Testing: onAppBackgrounded");



    }
}
