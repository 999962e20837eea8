// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Play Services Maps (not served
// here): receives the GoogleMap stand-in from MapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
