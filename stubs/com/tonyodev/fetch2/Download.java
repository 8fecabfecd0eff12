// Stand-in for Fetch2's Download: a snapshot of one download's state, as the listeners and queries hand it out.
package com.tonyodev.fetch2;

public final class Download {
    final int id;
    final String url;
    final String file;
    final int group;
    final long created;
    Status status = Status.QUEUED;
    long downloaded;
    long total = -1;

    Download(Request request) {
        url = request.url;
        file = request.file;
        group = request.groupId;
        id = 31 * url.hashCode() + file.hashCode();
        created = System.currentTimeMillis();
    }

    private Download(Download d) {
        id = d.id;
        url = d.url;
        file = d.file;
        group = d.group;
        created = d.created;
        status = d.status;
        downloaded = d.downloaded;
        total = d.total;
    }

    Download copy() {
        return new Download(this);
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }

    public long getCreated() {
        return created;
    }
}
