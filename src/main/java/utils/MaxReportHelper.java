/*
 * Eager singleton that picks the pid a MAX ad is reported under. It also keeps the virtual ids the
 * core hands over, keyed by "mPid/unitId" and guarded by the instance lock.
 */
package utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import config.VideoAdzConfig;
import config.VirIdsConfig;

/**
 * The pids and virtual ids under which the networks that serve through MAX are reported.
 */
public class MaxReportHelper {

    private static final MaxReportHelper INSTANCE = new MaxReportHelper();

    private final Map<String, VirIdsConfig> virIds = new HashMap<String, VirIdsConfig>();

    public static MaxReportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A bid is reported under the network's own placement; anything else under the MAX unit.
     */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, VideoAdzConfig adzConfig, String mPid, boolean isBidding) {
        // Bidding with placement "p1" gives "p1". Bidding with an empty or null placement, or no
        // bidding at all, gives mPid.
        return isBidding && !TextUtils.isEmpty(networkPlacement) ? networkPlacement : mPid;
    }

    /**
     * The core hands over the virtual ids of a network's unit within a MAX unit, from its online
     * configuration.
     */
    public synchronized void putMaxVirIds(String unitId, String mPid, VirIdsConfig config) {
        // A second put for the same pair replaces the first.
        virIds.put(mPid + "/" + unitId, config);
    }

    /**
     * Null when the core handed over none.
     */
    public synchronized VirIdsConfig getMaxVirIdsByUnitid(String unitId, String mPid) {
        return virIds.get(mPid + "/" + unitId);
    }
}
