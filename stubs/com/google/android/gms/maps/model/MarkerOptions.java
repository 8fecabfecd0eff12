// Stand-in for Play Services maps' MarkerOptions: the map draws nothing, so a marker keeps nothing.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
