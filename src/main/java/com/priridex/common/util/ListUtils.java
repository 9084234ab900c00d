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
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }
}
