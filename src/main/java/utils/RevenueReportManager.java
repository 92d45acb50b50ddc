/*
 * Collects one shown ad's revenue data in an AdsRevenueBean and writes it as a single
 * maxAppPurchase report line. The constructor takes the fields that every report has. The creative
 * ids, precision type and rota values are optional and stay null in the line unless their setters
 * ran before reporting.
 */
package utils;

/**
 * Reports each shown ad's revenue.
 */
public class RevenueReportManager {

    private static final RevenueReportManager INSTANCE = new RevenueReportManager();

    public static RevenueReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * isRealPlat is false when the place's price filter held the revenue back.
     */
    public void reportMaxAppPurchase(AdsRevenueBean bean, boolean isRealPlat) {
        // Fields are logged in this fixed order, with isRealPlat last, so adding one shifts every
        // later position.
        LogUtil.LogReport("maxAppPurchase", bean.revenue, bean.platId, bean.adzCode, bean.networkName, bean.revenueType,
                bean.precisionTypeStr, bean.creativeIdPrimary, bean.creativeId, bean.setId, bean.flowGroupId, bean.rotaId, isRealPlat);
    }

    public static class AdsRevenueBean {
        private final double revenue;
        private final int platId;
        private final String adzCode;
        private final String networkName;
        private final int revenueType;
        private String precisionTypeStr;
        private String creativeIdPrimary;
        private String creativeId;
        private String setId;
        private String flowGroupId;
        private String rotaId;

        public AdsRevenueBean(double revenue, int platId, String adzCode, String networkName, int revenueType) {
            this.revenue = revenue;
            this.platId = platId;
            this.adzCode = adzCode;
            this.networkName = networkName;
            this.revenueType = revenueType;
        }

        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        /**
         * The three rota values are set together and match the setId, flowGroupId and rotaId of
         * VideoAdzConfig.
         */
        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            this.setId = setId;
            this.flowGroupId = flowGroupId;
            this.rotaId = rotaId;
        }
    }
}
