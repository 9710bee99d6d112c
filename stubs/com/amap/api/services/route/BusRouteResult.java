package com.amap.api.services.route;

// Stand-in for the AMap search SDK (com.amap.api.services), an online service that can't be reached here.

// Only driving routes are asked for; the type is only in the listener's signature.
public class BusRouteResult {
}
