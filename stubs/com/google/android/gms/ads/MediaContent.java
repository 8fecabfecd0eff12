// Stand-in for Play Services ads' MediaContent: the media of a native ad.
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
