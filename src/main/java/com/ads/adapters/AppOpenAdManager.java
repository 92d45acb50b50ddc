/*
 * Manages AppLovin MAX app-open ads for two flows on one singleton. In the cold flow, loadSplash
 * arms a timeout and requests an ad. The timeout runnable and SplashAdListener then compete for
 * the one-shot gate mLoadCallBackFlag, and showSplash shows the loaded ad. In the hot flow,
 * loadHotSplash stores a unit id and loads only when TimeTaskManager calls back; showHotSplash
 * covers the screen with a FullScreenViewUtil overlay while the ad shows, and a close, a failure
 * or no ready ad reposts loadHotSplashRunnable to load again. initSplash must run first with an
 * Activity: it creates the main-looper handler and sets the context that the load methods and the
 * hot show cast to Activity.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import utils.FullScreenViewUtil;
import utils.LogUtil;
import utils.TimeTaskManager;

public class AppOpenAdManager {

    private static final String TAG = "MaxAppOpenAdManager ";

    /**
     * Cleared by the cold listener on hide, on load or display failure and on a load that arrives
     * after the gate closed; loadSplash and loadHotSplash then return early and showHotSplash only
     * schedules a reload, until initSplash sets it again.
     */
    private Context mContext;
    /**
     * Replaced by every loadAd, so readiness checks and show calls act on the most recent load,
     * whichever flow started it.
     */
    private MaxAppOpenAd mAppOpenAd;
    private int mRequestOutTime = 3;//请求超时时间（秒）
    private static final int SPLASH_MAX_REQUEST_TIME = 8; //最大超时的时间

    private AppOpenSplashListener mAppOpenSplashListener;


    /**
     * Read and set by SplashAdListener's load callbacks and by the timeout runnable, set by
     * setLoadTimeOut, and cleared by a repeated initSplash, startTimeOutListener and
     * loadHotSplashRunnable; HotSplashAdListener never reads it.
     */
    private boolean mLoadCallBackFlag; //保证load的回调只能一次有效， 如果超过设定的指定时间，直接强制回调

    private Runnable timeOutRunnable;

    private FullScreenViewUtil fullScreenViewUtil = null;

    private RevenueListener mRevenueListener;

    private AdReviewListener adReviewListener;

    /**
     * Cleared when the overlay is added and set by the first closeSplash, so the overlay's close
     * touch and the SDK's hidden callback together report one close per show.
     */
    private boolean isHotSplashClose;


    /**
     * Shared by both flows. A timeout reports onAdLoadFailed with a null ad unit and code 1, and
     * the offline check in loadSplash reports code 0 with the pid.
     */
    public interface AppOpenSplashListener {
        void onAdLoaded(final MaxAd ad);

        void onAdLoadFailed(final String adUnitId, int errorCode, String errorMessage);

        void onAdDisplayed(final MaxAd ad);

        void onAdDisplayFailed(final MaxAd ad, int errorCode, String errorMessage);

        void onAdHidden(final MaxAd ad);

        void onAdClicked(final MaxAd ad);
    }

    public interface RevenueListener {
        void onAdRevenuePaid(final MaxAd ad);
    }

    public interface AdReviewListener {
        void onCreativeIdGenerated(String creativeId, MaxAd ad);
    }

    private static volatile AppOpenAdManager instance;
    /**
     * Main-looper handler made by the first initSplash; while it is null, timeouts and hot reloads
     * are never posted.
     */
    private Handler mHandler;

    private AppOpenAdManager() {

    }

    /**
     * 单例模式
     *
     * @return
     */
    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化
     */
    public void initSplash(Context context) {
        log("init splash");
        // A repeated initSplash keeps the handler but drops every pending post, the timeout and
        // any hot reload included, and reopens the load gate.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mLoadCallBackFlag = false;
        } else {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mContext = context;
        // The overlay goes with the Activity it was added to.
        removeFullScreenView();
        fullScreenViewUtil = null;

    }


    /**
     * Posted by showHotSplash when nothing was shown, by closeSplash and by the hot failure
     * callbacks. It reopens the gate and registers a time task under the same key loadHotSplash
     * uses; the ad loads only when TimeTaskManager calls taskTimeDown while the context is a live
     * Activity and a pid is stored.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            mLoadCallBackFlag = false;

            TimeTaskManager.getInstance().addTimeTask(AppOpenAdManager.this.toString(), new TimeTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    if (mContext != null && !((Activity) mContext).isFinishing() && mHotSplashPid != null) {
                        LogUtil.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                        loadAd(mHotSplashPid, HotSplashAdListener);
                    }
                }
            });


        }
    };

    private MaxAdListener SplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            log("Splash onAdLoaded ");
            // Only the first of success, failure and timeout reaches the listener. A success after
            // the timeout has fired is dropped and clears the context, which stops later loads
            // until initSplash.
            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoaded(ad);
                }
            } else {
                mContext = null;
            }
        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            log("Splash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }

        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            log("Splash onAdHidden ");
            // Clearing the context ends the cold session, so later loads return early until
            // initSplash.
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            log("Splash onAdClicked ");

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            log("Splash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            // Cleared even when the gate is already closed and the failure is not forwarded.
            mContext = null;

            if (!mLoadCallBackFlag) {
                mLoadCallBackFlag = true;
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
                }
            }
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            log("Splash onAdDisplayFailed ");
            mContext = null;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }
    };


    /**
     * Forwards every load result without the gate; hidden is routed through closeSplash so it
     * shares one close with the overlay touch, and failures schedule the next hot load.
     */
    private MaxAdListener HotSplashAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(final MaxAd ad) {
            log("HotSplash onAdLoaded ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoaded(ad);
            }

        }

        @Override
        public void onAdDisplayed(final MaxAd ad) {
            log("HotSplash onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(final MaxAd ad) {
            log("HotSplash onAdHidden ");
            closeSplash(ad);
        }

        @Override
        public void onAdClicked(final MaxAd ad) {
            log("HotSplash onAdClicked ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error) {
            log("HotSplash onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            // Retries after 60 * 1000 ms, one minute; removing first keeps at most one retry
            // queued.
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
            }

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
            }
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
            log("HotSplash onAdDisplayFailed ");
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            }
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }
    };

    private boolean showHotSplashAdIfReady() {
        if (adIsReady()) {
            log("hot splash start show");
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isHotSplashClose = false;
                    getFullScreenView().addFullScreenView(new FullScreenViewUtil.CloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            log("splash onTouchCloseAd");
                            closeSplash(null);
                        }
                    });
                }
            });
            mAppOpenAd.showAd();
            return true;

        } else {
            log("splash is not ready");
            return false;
        }
        // Don't request for new ads here since we do it in onAdHidden().
    }

    private void closeSplash(MaxAd ad) {
        // ad is null when the overlay touch closes first; the later hidden callback then returns
        // here.
        if (isHotSplashClose) {
            return;
        } else {
            isHotSplashClose = true;
        }

        removeFullScreenView();
        if (mHandler != null) {
            mHandler.removeCallbacks(loadHotSplashRunnable);
            // Reload is posted at once, before the listener hears of the close.
            mHandler.post(loadHotSplashRunnable);
        }

        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdHidden(ad);
        }
    }

    /**
     * Returns false when there is no context or no ready ad, and then queues a reload one minute
     * later in place of any pending one.
     */
    public boolean showHotSplash() {
        log("showHotSplash ");
        boolean showAdSuccess = false;
        if (mContext != null) {
            showAdSuccess = showHotSplashAdIfReady();
        }
        if (showAdSuccess) {
            return true;
        } else {
            if (mHandler != null) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
            }
            return false;
        }
    }

    /**
     * Built lazily with the context current at first use, then reused until the next initSplash.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    /**
     * The pid is stored only while the context is a live Activity; a stored null also stops every
     * later reload, whose task checks for it.
     */
    public void loadHotSplash(String pid) {
        log("loadHotSplash");
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            mHotSplashPid = pid;
            if (mHotSplashPid == null) {
                return;
            }
            // Loading waits for TimeTaskManager to call taskTimeDown, and is skipped if the
            // context has been cleared or its Activity is finishing by then.
            TimeTaskManager.getInstance().addTimeTask(AppOpenAdManager.this.toString(), new TimeTaskManager.TimeTaskListener() {
                @Override
                public void taskTimeDown() {
                    if (mContext != null && !((Activity) mContext).isFinishing() && mHotSplashPid != null) {
                        LogUtil.LogDByDebug("net controller time down : " + AppOpenAdManager.this.toString());
                        loadAd(mHotSplashPid, HotSplashAdListener);
                    }
                }
            });
        }
    }

    /**
     * Its readiness result is dropped; the cold flow adds no overlay and schedules no reload.
     */
    public void showSplash() {
        showSplashAdIfReady();
    }

    private boolean showSplashAdIfReady() {
        if (adIsReady()) {
            log("splash start show");
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }

    /**
     * Returns true only when a request was sent. An empty pid or a missing or finishing Activity
     * returns false silently; only the offline check also reports to the listener.
     */
    public boolean loadSplash(String pid) {
        boolean loadSuccess = false;
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            if (TextUtils.isEmpty(pid)) {
                return loadSuccess;
            }
            log("load Splash");
            if (TimeTaskManager.getInstance().isStopRequestWithNoNet()) {
                if (mAppOpenSplashListener != null) {
                    mAppOpenSplashListener.onAdLoadFailed(pid, 0, "无网请求失败");
                }
                return loadSuccess;
            }
            loadSuccess = true;
            // The timeout is armed before the request so the gate is open for this load's first
            // result. With mRequestOutTime 3 it fires after 3000 ms unless a result came first.
            startTimeOutListener();
            loadAd(pid, SplashAdListener);
        }
        return loadSuccess;
    }

    private boolean adIsReady() {
        // False until the AppLovin SDK reports initialised and some load has created mAppOpenAd;
        // isReady decides the rest.
        if (MaxSdkManager.getInstance().getApplovinSdk(mContext).isInitialized() && mAppOpenAd != null) {
            return mAppOpenAd.isReady();
        } else {
            return false;
        }
    }

    /**
     * Reports code 1 with a null ad unit if no load result arrives within mRequestOutTime seconds.
     * The runnable is not cancelled on success, so it relies on the gate. The next arming and
     * initSplash remove it.
     */
    private void startTimeOutListener() {
        log("startTimeOutDetection RequestOutTime: " + mRequestOutTime);
        mLoadCallBackFlag = false;

        if (mHandler != null) {
            mHandler.removeCallbacks(timeOutRunnable);
            mHandler.postDelayed(timeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!mLoadCallBackFlag) {
                        mLoadCallBackFlag = true;
                        log("request time out");
                        if (mAppOpenSplashListener != null) {
                            mAppOpenSplashListener.onAdLoadFailed(null, 1, "splash request timeout");
                        }
                    }
                }
            }, mRequestOutTime * 1000);
        }
    }

    private void loadAd(String pid, MaxAdListener listener) {
        log("loadAd");
        // Listeners are attached before loadAd so every callback of this request reaches them.
        mAppOpenAd = new MaxAppOpenAd(pid, mContext);
        mAppOpenAd.setListener(listener);
        mAppOpenAd.setRevenueListener(adRevenueListener);
        mAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                if (adReviewListener != null) {
                    adReviewListener.onCreativeIdGenerated(s, maxAd);
                }
            }
        });

        mAppOpenAd.loadAd();
    }


    /**
     * 设置自定义请求超时时间
     */
    public void setRequestOutTime(int requestOutTime) {
        // Values above SPLASH_MAX_REQUEST_TIME are clamped: 12 becomes 8, 5 stays 5; zero and
        // negative values pass unchanged and make the timeout due at once.
        if (requestOutTime > SPLASH_MAX_REQUEST_TIME) {
            mRequestOutTime = SPLASH_MAX_REQUEST_TIME;
        } else {
            mRequestOutTime = requestOutTime;
        }
    }

    /**
     * 设置广告回调接口
     */
    public void setAdListener(AppOpenSplashListener appOpenSplashListener) {
        mAppOpenSplashListener = appOpenSplashListener;
    }

    public void setRevenueListener(RevenueListener listener) {
        mRevenueListener = listener;
    }

    public void setAdReviewListener(AdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }


    /**
     * Attached to every MaxAppOpenAd by loadAd, so revenue from both flows reaches
     * mRevenueListener when one is set.
     */
    public MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };

    private void log(String content) {
        LogUtil.LogDByDebug(TAG + content);
    }


    /**
     * Unit id from the last loadHotSplash made with a live Activity; every hot reload reads it.
     */
    private String mHotSplashPid;


    /**
     * Closes the load gate, so any cold load result or pending timeout is no longer forwarded; the
     * next loadSplash or hot reload reopens it.
     */
    public void setLoadTimeOut() {
        mLoadCallBackFlag = true;
    }
}
