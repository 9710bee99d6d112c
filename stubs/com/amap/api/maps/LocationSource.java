package com.amap.api.maps;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
