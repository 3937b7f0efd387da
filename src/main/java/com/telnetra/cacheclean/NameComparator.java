package com.telnetra.cacheclean;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders WorkActivity's row maps by app name ("name"); a missing name counts as "".
 */
class NameComparator implements Comparator<Map> {

    @Override
    public int compare(Map a, Map b) {
        String aName = (String) a.get("name");
        String bName = (String) b.get("name");
        return (aName == null ? "" : aName).compareTo(bName == null ? "" : bName);
    }
}
