package com.telnetra.cacheclean;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders WorkActivity's row maps by cache size ("sizen"), largest first.
 */
class SizeComparator implements Comparator<Map> {

    @Override
    public int compare(Map a, Map b) {
        return Long.compare((Long) b.get("sizen"), (Long) a.get("sizen"));
    }
}
