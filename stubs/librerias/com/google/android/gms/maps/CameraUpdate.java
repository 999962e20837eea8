// Stand-in for com.google.android.gms.maps.CameraUpdate of Play Services Maps (not served here):
// the camera position that GoogleMap.animateCamera moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
