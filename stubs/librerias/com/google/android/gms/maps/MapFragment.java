// Stand-in for com.google.android.gms.maps.MapFragment of Play Services Maps (not served here). A
// renderer is not rebuilt: a platform android.app.Fragment (as <fragment class=...> and
// getFragmentManager() need) with an empty view, whose getMapAsync hands back its one GoogleMap
// stand-in at once.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap googleMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(googleMap);
    }
}
