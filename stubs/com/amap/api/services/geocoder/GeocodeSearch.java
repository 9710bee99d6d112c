package com.amap.api.services.geocoder;

// Stand-in for the AMap search SDK (com.amap.api.services), an online service that can't be reached here.

import android.content.Context;

import com.amap.api.services.core.StandIn;

/**
 * Reverse geocoding: the address of the place in the stand-in POI list nearest to the query's
 * point, whatever the radius (province, city, district, township; the formatted address adds the
 * street). Answers 1000 on the main looper.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        String[] p = StandIn.nearest(query.point.getLatitude(), query.point.getLongitude());
        RegeocodeResult result = new RegeocodeResult(p == null ? null : new RegeocodeAddress(p[StandIn.PROVINCE], p[StandIn.CITY],
                p[StandIn.DISTRICT], p[StandIn.TOWNSHIP], p[StandIn.PROVINCE] + p[StandIn.CITY] + p[StandIn.DISTRICT] + p[StandIn.TOWNSHIP] + p[StandIn.ADDRESS]));
        StandIn.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, 1000);
        });
    }
}
