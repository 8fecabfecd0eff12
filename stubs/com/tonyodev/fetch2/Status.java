// Stand-in for Fetch2's Status: the state of a download.
package com.tonyodev.fetch2;

public enum Status {
    /**
     * Fetch2's Status also has CANCELLED and DELETED; this stub lacks them.
     */
    QUEUED, DOWNLOADING, PAUSED, COMPLETED, FAILED, REMOVED
}
