/*
 * Plain data filled by the core. sharePercent is in whole percent, as AdPriceUtil.getAdRealPrice
 * takes it, so 30 leaves the app 70 percent of a bid.
 */
package config;

/**
 * An ad platform as the core configures it for one ad place.
 */
public class AdPlatConfig {
    public int platId;
    /** The platform's ad unit ids, comma-separated. */
    public String adIdVals;
    /** 1 when the platform bids. */
    public int bidding;
    /** The part of a bid, in percent, that the platform keeps. */
    public double sharePercent;
    public int platType;
}
