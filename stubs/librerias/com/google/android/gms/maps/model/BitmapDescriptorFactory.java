// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of Play Services Maps
// (not served here): makes the default marker icon of a given hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
