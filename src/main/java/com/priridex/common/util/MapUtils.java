package com.priridex.common.util;

import java.util.Map;

public class MapUtils {

    private MapUtils() {
    }

    /**
     * The first key (in the map's order) whose value equals value, or null when none does (or the
     * map is null). Numbers count as equal when their values are (1 matches 1.0), since values read
     * from JSON come back as doubles.
     */
    public static String getKeyByValue(Map<String, ?> map, Object value) {
        if (map == null) {
            return null;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (same(entry.getValue(), value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            // Two nulls match, so a null value finds the first key mapped to null.
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            // Compared as doubles: Integer 1 matches Double 1.0. Longs above 2^53 may match a
            // neighbouring value, and NaN never matches.
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }
}
