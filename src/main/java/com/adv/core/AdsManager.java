/*
 * Eager singleton whose ecpmCallBack only writes a report log line. For example, ecpmCallBack(2,
 * 1.5) logs "ecpmCallBack [2, 1.5]" under AdsReport.
 */
package com.adv.core;

import utils.LogUtil;

/**
 * The mediation core's entry for what the adapters tell it outside a request.
 */
public class AdsManager {

    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void ecpmCallBack(int adzType, double revenue) {
        LogUtil.LogReport("ecpmCallBack", adzType, revenue);
    }
}
