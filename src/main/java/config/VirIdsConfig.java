/*
 * Plain data that MaxReportHelper stores per unit; AdPriceUtil.getMaxPriceSuccessPlat reports its
 * platformId.
 */
package config;

/**
 * The virtual ids under which a network that serves through MAX is reported.
 */
public class VirIdsConfig {
    /** 1 when the network's bidding is reported. */
    public int bidding;
    public int platformId;
    public int adzPlat;
    public String virId;
}
