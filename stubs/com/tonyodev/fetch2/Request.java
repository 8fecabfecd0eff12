// Stand-in for Fetch2's Request: a URL to download into a file, in a group.
package com.tonyodev.fetch2;

public class Request {
    final String url;
    final String file;
    int groupId;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
