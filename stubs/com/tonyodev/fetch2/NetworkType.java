// Stand-in for Fetch2's NetworkType: the networks on which downloads may run.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL, WIFI_ONLY
}
