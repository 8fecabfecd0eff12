// Stand-in for Fetch2's FetchListener: download events, delivered on the main looper.
package com.tonyodev.fetch2;

/**
 * Fetch2's interface also declares onStarted and onWaitingNetwork, which this stub lacks.
 */
public interface FetchListener {
    void onAdded(Download download);

    void onQueued(Download download, boolean isAdded);

    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onPaused(Download download);

    void onResumed(Download download);

    void onCompleted(Download download);

    void onError(Download download, Error error, Throwable throwable);

    void onCancelled(Download download);

    void onRemoved(Download download);

    void onDeleted(Download download);
}
