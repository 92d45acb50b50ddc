/*
 * Plain data filled by the core. AdPriceUtil.canReportPurchase reads priceFilterMap by plat id,
 * and a missing map or entry means no cap.
 */
package config;

import java.util.Map;

/**
 * A video ad place as the core configures it.
 */
public class VideoAdzConfig {
    public int adzType;
    public String adzCode;
    /** The highest revenue that each plat may report for this place. */
    public Map<Integer, Double> priceFilterMap;
    public String setId;
    public String flowGroupId;
    public String rotaId;
}
