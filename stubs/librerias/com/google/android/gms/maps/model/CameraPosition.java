// Stand-in for com.google.android.gms.maps.model.CameraPosition of Play Services Maps (not served
// here): where the GoogleMap stand-in's camera points, and its zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
