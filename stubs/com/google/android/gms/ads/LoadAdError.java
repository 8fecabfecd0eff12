// Stand-in for Play Services ads' LoadAdError; the stand-ins hand every load a "no fill" one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
