/*
 * Eager singleton that keeps the last saved bidding prices per pid. Each revenue report for that
 * pid carries them in one log line.
 */
package report;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.LogUtil;

/**
 * Reports for the networks that serve through a mediation platform (sub-platforms), by their pid.
 */
public class SubPlatReportManager {

    private static final SubPlatReportManager INSTANCE = new SubPlatReportManager();

    private final Map<String, List<Object>> biddingPrices = new HashMap<String, List<Object>>();

    public static SubPlatReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * The revenue of a sub-platform's ad, with the bidding prices saved when it was shown.
     */
    public synchronized void reportPrice(String pid, String price, String mediationPid) {
        // The saved prices are read, not removed, so every later report for the pid carries the
        // same list until a new save. With nothing saved, the list logs as null.
        LogUtil.LogReport("subPlatPrice", pid, price, mediationPid, biddingPrices.get(pid));
    }

    public synchronized void saveBiddingPrice(String pid, double adPrice, double losePrice, int losePlat) {
        // Stored in the order adPrice, losePrice, losePlat, for example [1.2, 0.8, 5]. A second
        // save for the same pid replaces the first.
        biddingPrices.put(pid, Arrays.<Object>asList(adPrice, losePrice, losePlat));
    }

    /**
     * A sub-platform's creative id comes from that network's own SDK, none of which is in this
     * project, so there is none to give.
     */
    public String getCreativeId(String pid) {
        return null;
    }
}
