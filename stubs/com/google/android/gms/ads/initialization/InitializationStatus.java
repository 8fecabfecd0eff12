// Stand-in for Play Services ads' InitializationStatus: what MobileAds.initialize hands back.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
