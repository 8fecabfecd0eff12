// Stand-in for Play Services maps' LatLng: a latitude and longitude in degrees (the map draws nothing, so none reads them).
package com.google.android.gms.maps.model;

public class LatLng {

    /**
     * Keeps neither value; the real LatLng stores both and clamps the latitude.
     */
    public LatLng(double latitude, double longitude) {}
}
