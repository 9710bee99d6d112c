package com.amap.api.services.poisearch;

// Stand-in for the AMap search SDK (com.amap.api.services), an online service that can't be reached here.

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandIn;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Searches the stand-in POI list: places whose title or address holds the keyword (any, if none),
 * of the query's city when limited to it, within the bound's radius of its centre (nearest first when
 * asked); then one page (pages count from 1; 0 is also the first). Answers 1000 on the main looper.
 * Place types are not kept, so the query's types select nothing.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        final String keyword, types, city;
        boolean cityLimit;
        int pageSize = 20, pageNum;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final SearchBound b = bound;
        String keyword = query.keyword == null ? "" : query.keyword.toLowerCase();
        List<String[]> found = new ArrayList<>();
        for (String[] place : StandIn.PLACES) {
            if (!place[StandIn.TITLE].toLowerCase().contains(keyword) && !place[StandIn.ADDRESS].toLowerCase().contains(keyword)) continue;
            if (query.cityLimit && query.city != null && !query.city.isEmpty() && !place[StandIn.CITY].startsWith(query.city)) continue;
            if (b != null && StandIn.distance(b.center, StandIn.point(place)) > b.radius) continue;
            found.add(place);
        }
        if (b != null && b.distanceSort) found.sort(Comparator.comparingDouble(place -> StandIn.distance(b.center, StandIn.point(place))));
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) page.add(StandIn.poi(found.get(i)));
        StandIn.post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResult(query, page), 1000);
        });
    }
}
