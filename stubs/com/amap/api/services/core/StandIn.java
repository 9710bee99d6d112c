package com.amap.api.services.core;

// Stand-in for the AMap search SDK (com.amap.api.services), an online service that can't be reached here.

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * What the search stand-ins answer from: the places of stubs/amap-pois.csv (or the file named by the
 * system property amap.pois), one a line: id,title,lat,lng,province,city,district,township,address.
 * Results are delivered on the main looper, as the real SDK does.
 */
public final class StandIn {
    public static final int TITLE = 1, PROVINCE = 4, CITY = 5, DISTRICT = 6, TOWNSHIP = 7, ADDRESS = 8;
    public static final List<String[]> PLACES = load();

    private static List<String[]> load() {
        List<String[]> places = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("amap.pois", "stubs/amap-pois.csv")), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) places.add(line.split(",", -1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return places;
    }

    public static LatLonPoint point(String[] place) {
        return new LatLonPoint(Double.parseDouble(place[2]), Double.parseDouble(place[3]));
    }

    public static PoiItem poi(String[] place) {
        PoiItem item = new PoiItem(place[0], point(place), place[TITLE], place[ADDRESS]);
        item.cityName = place[CITY];
        item.adName = place[DISTRICT];
        return item;
    }

    /** Haversine distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude()), dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The place nearest to lat, lng, or null when the list is empty. */
    public static String[] nearest(double lat, double lng) {
        LatLonPoint p = new LatLonPoint(lat, lng);
        String[] best = null;
        for (String[] place : PLACES) {
            if (best == null || distance(p, point(place)) < distance(p, point(best))) best = place;
        }
        return best;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
