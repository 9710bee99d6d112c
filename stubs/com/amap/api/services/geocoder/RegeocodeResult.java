package com.amap.api.services.geocoder;

// Stand-in for the AMap search SDK (com.amap.api.services), an online service that can't be reached here.

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
