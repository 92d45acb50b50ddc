/*
 * Holds at most one MaxAdsInstance per pid in a static map behind one class-wide lock. A get
 * leaves the entry in place, a put replaces any earlier one, and only removeMaxAds drops it.
 */
package com.ads.adapters;

import java.util.HashMap;
import java.util.Map;

/**
 * Timed-out rewarded ads by pid, for the next request of that pid.
 */
public class MaxAdsCacheManager {

    private static final Map<String, MaxAdsInstance> CACHE = new HashMap<String, MaxAdsInstance>();

    public static synchronized MaxAdsInstance getMaxAds(String pid) {
        return CACHE.get(pid);
    }

    public static synchronized void putMaxAds(String pid, MaxAdsInstance maxAds) {
        CACHE.put(pid, maxAds);
    }

    public static synchronized void removeMaxAds(String pid) {
        CACHE.remove(pid);
    }
}
