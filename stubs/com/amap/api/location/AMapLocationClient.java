package com.amap.api.location;

// Stand-in for the AMap location SDK (com.amap.api.location), which needs a device's positioning that can't run here.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandIn;

/**
 * Reports the position set by the system properties amap.location.lat / amap.location.lng
 * (default 31.2304, 121.4737, People's Square, Shanghai) on the main looper: at start, then every
 * interval unless once. The city is that of the nearest place in the search stand-in's POI list.
 */
public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onLocationChanged(locate());
            if (!option.onceLocation) main.postDelayed(this, option.interval);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(fix);
        main.post(fix);
    }

    public void stopLocation() {
        main.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(Double.parseDouble(System.getProperty("amap.location.lat", "31.2304")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.location.lng", "121.4737")));
        String[] place = StandIn.nearest(location.getLatitude(), location.getLongitude());
        if (place != null) location.city = place[StandIn.CITY];
        return location;
    }
}
