package com.amap.api.services.geocoder;

// Stand-in for the AMap search SDK (com.amap.api.services), an online service that can't be reached here.

// Forward geocoding is never asked for; the type is only in the listener's signature.
public class GeocodeResult {
}
