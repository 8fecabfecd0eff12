/*
 * Sends process lifecycle events to MyApp's two handlers. The lifecycle library finds this class
 * by MyApp's name and passes each event to callMethods, which picks the handler for that event and
 * checks with the optional logger before calling it.
 */
package com.torrelin.smartvpn.fast_vpn;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApp_LifecycleAdapter
        implements GeneratedAdapter {

    final MyApp app;


    MyApp_LifecycleAdapter(MyApp app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // MyApp has no ON_ANY handler, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // A present logger approves each handler once, so a handler reached through more than
            // one adapter runs once; with no logger it always runs.
            if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                app.onAppForegrounded();
            }
            return;
        }
        if (event
                == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                app.onAppBackgrounded();
            }
            return;
        }
    }
}
