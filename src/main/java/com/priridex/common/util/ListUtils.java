package com.priridex.common.util;

import java.util.List;

public class ListUtils {

    private ListUtils() {
    }

    /**
     * True when both lists hold equal elements in the same order; two nulls are the same, a null
     * and a list are not.
     */
    public static boolean isSameList(List<?> a, List<?> b) {
        // List.equals compares sizes, then each pair of elements with equals, in order.
        return a == null ? b == null : a.equals(b);
    }
}
