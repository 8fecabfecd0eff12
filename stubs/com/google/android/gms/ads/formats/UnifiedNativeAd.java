// Stand-in for Play Services ads' older UnifiedNativeAd, which the app names only as a list's type.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
