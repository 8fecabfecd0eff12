// Part of the Play Services ads stand-in: posts a "no fill" answer on the main looper, as every load gets.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private NoFill() {}

    public interface Receiver {
        void onAdFailedToLoad(LoadAdError error);
    }

    public static void post(Receiver receiver) {
        new Handler(Looper.getMainLooper()).post(() -> receiver.onAdFailedToLoad(new LoadAdError("No fill.")));
    }
}
