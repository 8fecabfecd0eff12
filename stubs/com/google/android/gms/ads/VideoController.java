// Stand-in for Play Services ads' VideoController: the lifecycle callbacks of an ad's video, which no stand-in ad plays.
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {}

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}
