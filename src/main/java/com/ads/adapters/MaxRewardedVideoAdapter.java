/*
 * Wraps an AppLovin MAX rewarded ad as a platform adapter. startRequestAd initializes the MAX SDK,
 * then either loads a fresh ad or takes over one that MaxAdsCacheManager holds for the first id in
 * adIdVals. The shared maxRewardedAdListener and maxAdRevenueListener turn MAX callbacks into the
 * base class's notify and report calls. When a request times out after loading started,
 * requestC2STimeOut puts the still-pending ad into the cache under its pid so a later adapter for
 * that pid can reuse it. Load and revenue reports run after fixed delays on the main thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;

import config.AdPlatConfig;
import config.VideoAdzConfig;
import config.VirIdsConfig;
import convert.TypeUtil;
import listeners.VideoCoreListener;
import report.SubPlatReportManager;
import utils.AdPriceUtil;
import utils.LogUtil;
import utils.MaxReportHelper;
import utils.RevenueReportManager;

public class MaxRewardedVideoAdapter extends AdPlatAdapter {

	public static final int ADPLAT_C2S_ID = 859;// 渠道平台ID
	private String mPid;
	private MaxRewardedAd rewardedAd;
	private boolean isStartLoad;
	private VirIdsConfig mVirIds = null;
	private double ecpm = 0;

	private String childPlacementId;

	/**
	 * Set to true only when startRequestAd takes over a cached instance instead of calling loadAd.
	 */
	private boolean isCacheInstance;

	/**
	 * Filled by setBidPlatformId, emptied at the start of every request, and handed out as is by
	 * getExtraReportParameter.
	 */
	private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();
	private String adNetWorkName = "";
	/**
	 * Set in requestC2STimeOut to the cached MaxAdsInstance, so a creative id that arrives later
	 * through loadAd's review listener is also copied into the cache.
	 */
	private MaxAdReviewListener maxCreativeIdListener;

	public MaxRewardedVideoAdapter(Context context, VideoAdzConfig adzConfig,
								   AdPlatConfig adPlatConfig,
								   VideoCoreListener adapterListener) {
		super(context, adzConfig, adPlatConfig, adapterListener);
	}

	/**
	 * True only when the first id is non-empty, the cache holds an instance for it, and that
	 * instance's isLoadAds() is false.
	 */
	@Override
	public boolean isRequestingC2SInstanceAds() {
		log("isRequestingC2SInstanceAds");
		// "".split(",") yields one empty element, so the length check never catches an empty
		// config; the isEmpty check does. For "abc,def" the pid is "abc".
		String[] idSplit = adPlatConfig.adIdVals.split(",");
		if (idSplit.length < 1) {
			return false;
		}
		String pid = idSplit[0];
		if (TextUtils.isEmpty(pid)) {
			return false;
		} else {
			MaxAdsInstance maxAds = MaxAdsCacheManager.getMaxAds(pid);
			if (maxAds == null) {
				return false;
			}
			if (maxAds.isLoadAds()) {
				return false;
			}
			return true;
		}

	}

	@Override
	public boolean isCanReportWFUserValueGroup() {
		return false;
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public HashMap<String, Object> getExtraReportParameter() {
		return extraReportParameter;
	}

	@Override
	public String getAdNetworkName() {
		return adNetWorkName;
	}

	@Override
	public Integer getMaxExchangePlatId() {
		return AdPriceUtil.MAX_EXCHANGE_PLAT;
	}

	@Override
	public boolean startRequestAd() {
		// Clearing stops keys such as adzPlat or adIdVals from an earlier network's load leaking
		// into this request's reports.
		if (extraReportParameter.size() > 0) {
			extraReportParameter.clear();
		}
		String[] idSplit = adPlatConfig.adIdVals.split(",");
		if (idSplit.length < 1) {
			return false;
		}
		mPid = idSplit[0];
		log("广告开始 pid : " + mPid);
		if (TextUtils.isEmpty(mPid)) {
			return false;
		}

		// ctx must be an Activity here and in the later ad calls.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		if (!MaxSdkManager.getInstance().InitAtRequest()) {
			return false;
		}
		MaxSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
		MaxSdkManager.getInstance().initSDK(ctx, "", new SdkInitializer.InitListener() {
			@Override
			public void onInitSucceed(Object o) {
				log("onInitSucceed");
				if (ctx == null || ((Activity) ctx).isFinishing()) {
					return;
				}

				// If the request has already timed out when init finishes, nothing is loaded or
				// reported.
				if (isTimeOut) {
					return;
				}
				MaxAdsInstance maxAds = MaxAdsCacheManager.getMaxAds(mPid);
				if (maxAds == null) {
					loadAd();
				} else {
					// When a cached instance exists but isLoadAds() is false, this path starts no
					// load and sends no notify.
					if (maxAds.isLoadAds()) {
						if (maxAds.getRewardedAd() != null) {
							log("存在缓存，直接使用");
							isCacheInstance = true;
							// Keeping the cached start time makes later timing count from the
							// first request, not from this reuse.
							setStartRotaRequestTime(maxAds.getStartRotaRequestTime());

							// Taking the instance out of the cache keeps a second adapter from
							// reusing it. The listeners are then moved to this adapter, and the
							// original start time is kept for timing.
							MaxAdsCacheManager.removeMaxAds(mPid);

							rewardedAd = maxAds.getRewardedAd();

							rewardedAd.setListener(maxRewardedAdListener);
							rewardedAd.setRevenueListener(maxAdRevenueListener);

							// With no creative id stored yet, a listener on the cached instance
							// applies the id to this adapter whenever it is generated.
							String creativeId = maxAds.getCreativeId();
							if (!TextUtils.isEmpty(creativeId)) {
								setCreativeId(creativeId);
							} else {
								maxAds.setMaxAdReviewListener(new MaxAdReviewListener() {
									@Override
									public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
										setCreativeId(s);
									}
								});
							}
							notifyAdLoad(maxAds.getAdInfo());
						}

					}
				}

			}

			@Override
			public void onInitFail(Object o) {
				log("onInitFail");
			}
		});

		// True means the request was started; success or failure comes later through the
		// listeners.
		return true;
	}

	/**
	 * isStartLoad is what lets requestC2STimeOut later cache this ad; ecpm is reset so a value
	 * from an earlier load is not reused.
	 */
	private void loadAd() {
		isStartLoad = true;
		rewardedAd = MaxRewardedAd.getInstance(mPid, (Activity)ctx);
		MaxAmazonManager.getInstance().addMaxAmazonVideo(ctx, adzConfig, rewardedAd);

		ecpm = 0;

		rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
			@Override
			public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
				log("creativeId:"+s);
				setCreativeId(s);

				if (maxCreativeIdListener != null) {
					maxCreativeIdListener.onCreativeIdGenerated(s, maxAd);
				}
			}
		});

		rewardedAd.setListener(maxRewardedAdListener);
		rewardedAd.setRevenueListener(maxAdRevenueListener);
		rewardedAd.loadAd();

		// The rotation time and bid-request reports are sent right after the load call, before any
		// result.
		setRotaRequestTime();
		reportChildBidRequest();
		reportUnionBidRequest();
	}

	/**
	 * Turns each paid-revenue event into an ecpm callback, a price report and a delayed revenue
	 * report.
	 */
	private final MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
		@Override
		public void onAdRevenuePaid(MaxAd ad) {
			log("onAdRevenuePaid ad " + ad);
			if (ad != null) {
				log("onAdRevenuePaid  singleShowPrice：" + ad.getRevenue());
				AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());

				String networkName = ad.getNetworkName();
				// Revenue from AppLovin or APPLOVIN_EXCHANGE is reported through reportAdvPrice;
				// any other network goes to SubPlatReportManager under the resolved child pid.
				boolean isMaxExchangeBidding = TextUtils.equals(networkName, "AppLovin") || TextUtils.equals(networkName, "APPLOVIN_EXCHANGE");
				boolean isRealPlat = AdPriceUtil.canReportPurchase(ad.getRevenue(), AdPriceUtil.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
				String realPid = MaxReportPidHelper.getReportPid(ad, adzConfig, isBidding());
				if (isRealPlat && ad.getRevenue() > 0) {
					// Revenue is scaled by one million before reporting, so 0.0025 becomes 2500.
					String revenue = TypeUtil.toStr(ad.getRevenue() * 1000000);
					if (isMaxExchangeBidding) {
						reportAdvPrice(revenue, 1);
					} else {
						// 上报子平台的广告
						SubPlatReportManager.getInstance().reportPrice(realPid, revenue, mPid);
					}
					// 上报内部
					reportUnionAdvPrice(revenue);
				}
				// The revenue bean is built and reported even when isRealPlat is false; that flag
				// is passed on to reportMaxAppPurchase.
				RevenueReportManager.AdsRevenueBean adsRevenueBean = new RevenueReportManager.AdsRevenueBean(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, networkName, 0);
				adsRevenueBean.setPrecisionTypeStr(ad.getRevenuePrecision());
				reportMaxValue(adsRevenueBean, isMaxExchangeBidding, realPid, isRealPlat);

			}
		}
	};

	/**
	 * Only for network "Facebook" (any case) with ecpm below floorPrice: raises ecpm to floorPrice
	 * and returns true. With ecpm 0.5 and floor 1.2, ecpm becomes 1.2.
	 */
	private boolean isErrorMetaPrice(String networkName) {
		if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(networkName)) {
			ecpm = floorPrice;
			return true;
		}
		return false;
	}

	private void notifyAdLoad(MaxAd maxAd) {
		log("notifyAdLoad");
		if (maxAd == null) {
			return;
		}
		// The rest runs 500 ms later on the main thread; a null ad is dropped with no notify.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				String name = "";
				if (maxAd.getNetworkName() != null) {
					name = maxAd.getNetworkName();
				}

				log(" Video Loaded name : " + name + " pid " + maxAd.getNetworkPlacement());
				// childPlacementId is read again by startShowAd when saving the bidding price.
				childPlacementId = MaxReportHelper.getInstance().getMaxBiddingReportPid(name, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
				mVirIds = MaxReportHelper.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);

				ecpm = maxAd.getRevenue();
				// isErrorMetaPrice runs first so ecpm may already be raised before the <= 0 test.
				// The filled-value event carries the raw revenue, and adNetWorkName is updated
				// only in these two cases.
				if (isErrorMetaPrice(name) || ecpm <= 0) {
					reportFilledValueEvent(name, childPlacementId, maxAd.getRevenue());
					adNetWorkName = name;
				}

				// Must follow the mVirIds lookup, since the default branch of setBidPlatformId
				// reads it.
				setBidPlatformId(name);
				// The success notice carries ecpm, which may be the floor value set above.
				notifyRequestAdSuccess(ecpm);
				reportUnionBidRequestSuccess(ecpm);

				int maxPriceSuccessPlat = AdPriceUtil.getMaxPriceSuccessPlat(maxAd, adzConfig, isBidding());
				reportMaxBidPriceRequestSuccess(maxPriceSuccessPlat, childPlacementId, mPid);
			}
		}, 500);

	}

	public MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {
		@Override
		public void onAdLoaded(MaxAd maxAd) {
			log(" onAdLoaded");
			notifyAdLoad(maxAd);
		}

		@Override
		public void onAdLoadFailed(String s, MaxError maxError) {
			log("onAdLoadFailed: " + maxError.getMessage());
			notifyRequestAdFail(maxError.getMessage());
		}

		@Override
		public void onAdDisplayed(MaxAd maxAd) {
			log(" onAdDisplayed");
			notifyVideoStarted();
		}

		@Override
		public void onAdHidden(MaxAd maxAd) {
			log(" onAdHidden");
			notifyCloseVideoAd();
		}

		@Override
		public void onAdClicked(MaxAd maxAd) {
			log("  onAdClicked : ");
			notifyClickAd();
		}

		@Override
		public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
			log("  onAdDisplayFailed : ");
			notifyShowAdError(maxError.getCode(), maxError.getMessage());
		}

		@Override
		public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
			log(" onUserRewarded");
			// Completion is signalled before the reward, and the reward carries an empty string.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}
	};

	@Override
	public boolean isLoaded() {

		if (rewardedAd != null && rewardedAd.isReady()) {
			log(" isLoad true : ");
			return true;
		}
		return false;
	}

	@Override
	public void startShowAd() {
		log("startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}

		// The bidding price is saved before the show is posted, whether or not the ad turns out
		// ready.
		SubPlatReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Readiness is checked again on the UI thread because onFinishClearCache can null
				// rewardedAd before the posted task runs.
				if (rewardedAd != null && rewardedAd.isReady()) {
					rewardedAd.showAd((Activity) ctx);
				}
			}
		});

	}

	/**
	 * After a timeout the ad and its listener are kept, because requestC2STimeOut has handed that
	 * instance to the cache.
	 */
	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		if (rewardedAd != null) {
			if (!isTimeOut) {
				rewardedAd.setListener(null);
				rewardedAd = null;
			}
		}
	}

	/**
	 * 请求超时的情况
	 */
	@Override
	public void requestC2STimeOut() {
		// Acts only if loadAd ran and an ad exists: the pending ad is wrapped with its pid and
		// start time and stored in the cache, where startRequestAd for the same pid later finds
		// it.
		log("requestC2STimeOut isStartLoad " + isStartLoad + " rewardedAd " + rewardedAd);
		if (isStartLoad) {
			if (rewardedAd != null) {
				MaxAdsInstance maxAds = new MaxAdsInstance(mPid, rewardedAd);
				maxAds.setStartRotaRequestTime(getStartRotaRequestTime());
				if (!TextUtils.isEmpty(creativeId)) {
					maxAds.setCreativeId(creativeId);
				}else {
					// 若为空，则直接监听并保存进缓存，下次加载直接使用
					maxCreativeIdListener = maxAds;
				}

				MaxAdsCacheManager.putMaxAds(mPid, maxAds);
			}
		}
	}

	/**
	 * The revenue report is sent 2000 ms later and reads creativeId when it runs, so an id
	 * generated within that delay is included.
	 */
	private void reportMaxValue(RevenueReportManager.AdsRevenueBean adsRevenueBean, boolean isMaxExchangeBidding, String realPid, boolean isRealPlat) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				adsRevenueBean.setCreativeIdPrimary(creativeId);
				adsRevenueBean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
				if (isMaxExchangeBidding) {
					adsRevenueBean.setCreativeId(creativeId);
				}else{
					// Non-exchange revenue takes the creative id recorded for the child pid by
					// SubPlatReportManager.
					String creativeId = SubPlatReportManager.getInstance().getCreativeId(realPid);
					adsRevenueBean.setCreativeId(creativeId);
				}
				RevenueReportManager.getInstance().reportMaxAppPurchase(adsRevenueBean, isRealPlat);
			}
		}, 2000L);
	}

	/**
	 * 设置bidding相关的一些参数以及appLovinexchange的平台id
	 *
	 */
	private void setBidPlatformId(String networkName) {
		// notifyAdLoad passes "" rather than null, since a switch on a null String throws.
		switch (networkName) {
			case "AppLovin":
				canReportData = true;
				break;
			case "APPLOVIN_EXCHANGE":
				extraReportParameter.put("platformId", getMaxExchangePlatId());
				extraReportParameter.put("isSubPlat", 3);
				extraReportParameter.put("pPlatId", adPlatConfig.platId);
				canReportData = true;
				break;
			default:
				canReportData = false;
				if (mVirIds == null) {
					canReportBidding = false;
				} else {
					// canReportBidding is true only when the virtual id config has bidding == 1.
					canReportBidding = mVirIds.bidding == 1;
					extraReportParameter.put("platformId", mVirIds.platformId);
					extraReportParameter.put("adzPlat", mVirIds.adzPlat);
					extraReportParameter.put("adIdVals", mVirIds.virId);
					extraReportParameter.put("isSubPlat", 3);
					extraReportParameter.put("pPlatId", adPlatConfig.platId);
				}
				break;
		}

	}

	@Override
	public int getMediationType() {
		return 3;
	}

	private void log(String msg) {
		LogUtil.LogDByDebug(adPlatConfig.platId + "------Max Rewarded Video " + msg);
	}
}
