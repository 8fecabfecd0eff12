// Stand-in for Play Services maps' GoogleMap: draws nothing, keeps the markers it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();

    /**
     * Returns nothing; Play Services' addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void animateCamera(CameraUpdate update) {}

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
