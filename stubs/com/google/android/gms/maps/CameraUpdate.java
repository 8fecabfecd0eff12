// Stand-in for Play Services maps' CameraUpdate: a camera move; the map draws nothing, so it keeps nothing.
package com.google.android.gms.maps;

public class CameraUpdate {
}
