/*
 * Connects a host app to an ad service for an offer wall, a video wall, video pre-caching and
 * points balance and spending. Each public entry point builds a map of POST fields, sends it
 * through a new AdRequestManager and handles the result in a callback. The config callback stores
 * server URLs and limits before it shows the wall or reports cache state, so later requests and
 * dialogs use those values. The canShowWall and canShowVideoWall flags, plus a request window
 * shared by both wall types, keep requests from stacking. Methods that touch the UI post to the UI
 * thread by casting the context to Activity.
 */
package cn.domob.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.domob.core.cache.CacheManager;
import cn.domob.core.cache.CacheRecord;
import cn.domob.core.control.FrequencyManager;
import cn.domob.core.download.DownloadTask;

import java.util.HashMap;

public class WallManager {
    private static final String ORDER_ID_KEY = "orid";
    private static final String CONSUME_POINTS_KEY = "cpt";
    private static final String LAST_TS_KEY = "last_ts";
    private static final String MODEL_VERSION_KEY = "model_v";
    private static final String CACHE_FFD_KEY = "cffd";
    private static final String IMP_FFD_KEY = "iffd";
    private static final String CACHE_DATA_KEY = "cd";

    /**
     * A single static logger is shared by every instance of this class.
     */
    private static DebugLog LOG = new DebugLog(WallManager.class.getSimpleName());

    /**
     * Holds the default unit label; applyConfig replaces it with the server's unit name, and it is
     * shown in the no-video dialog text.
     */
    private String unitName = "金币";
    private AdView adView;

    /**
     * Cleared when a wall request starts and set again in showWall once the dialog is up, so only
     * one wall request runs at a time.
     */
    public boolean canShowWall = true;
    /**
     * Starts true and is only ever cleared, so onCacheVideoSucess fires for just the first
     * finished download in this instance's lifetime.
     */
    boolean cacheNotified = true;
    /**
     * Cleared by requestAddVideoWall and set again in both callbacks of loadVideoAndShow, whether
     * a video was found or not.
     */
    public boolean canShowVideoWall = true;
    private Context context;
    private OManager.CheckPointsListener checkPointsListener;
    private OManager.ConsumeListener consumeListener;
    private String appId;
    private Dialog noVideoDialog;
    private VideoAdController videoAdController;
    private OManager.AddWallListener addWallListener;
    private OManager.AddVideoWallListener addVideoWallListener;
    OManager.CacheVideoAdListener cacheVideoListener;
    private Dialog wallDialog;
    /**
     * Minimum gap in milliseconds between wall requests; lastRequestTime is shared by
     * requestAddWall and requestAddVideoWall, so the two kinds throttle each other.
     */
    private long requestIntervalMs = 1000;
    private long lastRequestTime = 0;

    /**
     * Stores the publisher id and secret key globally through PublisherInfo, so the last
     * WallManager built sets them for every request.
     */
    public WallManager(Context context, String appId, String secretKey) {
        this.context = context;
        this.appId = appId;
        PublisherInfo.setPublisherId(appId);
        // An empty secretKey is stored as an empty string.
        if (!StringCodec.isEmpty(secretKey))
            PublisherInfo.setSecretKey(secretKey);
        else
            PublisherInfo.setSecretKey("");
    }

    public OManager.AddWallListener getAddWallListener() {
        return addWallListener;
    }

    public void setAddWallListener(OManager.AddWallListener addWallListener) {
        this.addWallListener = addWallListener;
    }

    /**
     * Calls inside the window are dropped without notice. Example: a call at t=5000 sets
     * lastRequestTime; another at t=5800 gives 800, not above 1000, and does nothing; one at
     * t=6001 passes.
     */
    public void requestAddWall(OManager.AddWallListener addWallListener) {

        if (System.currentTimeMillis()
                - lastRequestTime > requestIntervalMs) {
            // The timestamp is updated before the canShowWall check, so a call refused because a
            // wall is pending still restarts the window.
            lastRequestTime = System.currentTimeMillis();
            if (!canShowWall) {
                return;
            }
            canShowWall = false;
            this.addWallListener = addWallListener;
            loadConfigAndShow(true);
        }
    }

    /**
     * Loads config with loadAdView false, so the callback runs reportInstall, which downloads
     * resources instead of showing a wall. The listener is stored first so cacheVideo's finish
     * handler can reach it.
     */
    public void cacheVideoAd(OManager.CacheVideoAdListener cacheVideoListener) {
        this.cacheVideoListener = cacheVideoListener;
        loadConfigAndShow(false);
        UrlConfig.getInstance().setVideoCacheEnabled(context, true);
    }

    /**
     * Uses the same throttle as requestAddWall, so a video wall request made less than a second
     * after a wall request is ignored.
     */
    public void requestAddVideoWall(OManager.AddVideoWallListener addVideoWallListener) {

        if (System.currentTimeMillis()
                - lastRequestTime > requestIntervalMs) {
            lastRequestTime = System.currentTimeMillis();
            if (!canShowVideoWall) {
                return;
            }
            canShowVideoWall = false;
            this.addVideoWallListener = addVideoWallListener;
            loadVideoAndShow(true);
        }
    }

    /**
     * Bypasses both the throttle and canShowVideoWall; isShow only controls whether the no-video
     * dialog's button opens the offer wall.
     */
    public void setAddVideoWallListener(OManager.AddVideoWallListener addVideoWallListener, boolean isShow) {
        this.addVideoWallListener = addVideoWallListener;
        loadVideoAndShow(isShow);
    }

    /**
     * Loads the config once per process; when ConfigLoader.loaded is already true nothing happens,
     * and a LoadException is only logged.
     */
    public void initAdView() {
        if (!ConfigLoader.loaded) {
            ConfigLoader configLoader = null;
            try {
                configLoader = new ConfigLoader(context);
                configLoader.load();
            } catch (LoadException e) {
                LOG.printStackTrace(e);
            }
        }
    }

    /**
     * 请求配置；loadAdView 为 true 时随后展示广告墙，否则上报缓存信息。
     */
    public void loadConfigAndShow(final boolean loadAdView) {
        // Runs on a worker thread so initAdView's blocking config load stays off the caller's
        // thread; showWall then moves back to the UI thread itself.
        new Thread() {
            @Override
            public void run() {
                initAdView();
                HashMap<String, String> post = new HashMap<String, String>();
                // Sends the locally stored model version so the server can offer a newer model,
                // which applyConfig compares numerically.
                post.put(MODEL_VERSION_KEY, UrlConfig.getInstance().getModelVersion(context));
                post.put(ORDER_ID_KEY, "" + System.currentTimeMillis());
                AdRequestManager adRequestManager = new AdRequestManager(
                        context);
                adRequestManager
                        .requestOfferDetail(new AdRequestManager.OfferCallback() {

                            @Override
                            public void onSuccess(OfferResponse offersResponse) {
                                // Passes isIn true, so a successful config response can also
                                // trigger a model update.
                                applyConfig(offersResponse, true);
                                if (loadAdView) {
                                    showWall();
                                } else {
                                    reportInstall();
                                }
                            }

                            @Override
                            public void onError(OErrorInfo errorInfo) {
                                // An error still leads to the wall or the install report, using
                                // whatever URLs UrlConfig already holds from earlier runs.
                                if (loadAdView) {
                                    showWall();
                                } else {
                                    reportInstall();
                                }
                                LOG.debug("ConfigResponse:"
                                        + errorInfo.toString());
                            }
                        }, post);
            }
        }.start();
    }

    /**
     * Saves the response's URLs and limits into UrlConfig, FrequencyManager and CacheManager; a
     * null response changes nothing.
     */
    public void applyConfig(OfferResponse offersResponse, boolean isIn) {
        if (offersResponse == null)
            return;
        UrlConfig.getInstance().setWallUrl(context, offersResponse.getWallUrl());
        UrlConfig.getInstance().setReportUrl(context, offersResponse.getReportUrl());
        UrlConfig.getInstance().setVideoUrl(context, offersResponse.getVideoUrl());
        UrlConfig.getInstance().setImpTracker(context, offersResponse.getImpTracker());
        LOG.debug("ConfigResponse:" + offersResponse.toString());

        String impTracker = offersResponse.getImpTracker();
        LOG.debug("imp_tracker:" + impTracker);

        unitName = offersResponse.getUnitName();
        LOG.debug("unit_name:" + unitName);

        if (offersResponse.shouldResetFrequency()) {
            FrequencyManager.reset(context);
        }

        int freqMax = offersResponse.getFreqMax();
        // Only a value other than 20 is passed on, so a response carrying 20 leaves the frequency
        // maximum FrequencyManager already holds.
        if (freqMax != 20) {
            FrequencyManager.setFreqMax(offersResponse.getFreqMax());
        }
        LOG.debug("freqMax:" + freqMax);

        int cachedMax = offersResponse.getCachedMax();
        CacheManager.setCachedMax(context, cachedMax);
        LOG.debug("cachedMax:" + cachedMax);

        // A model update is checked only when isIn is true, and only if both model URL and version
        // are non-empty.
        if (isIn) {
            if (offersResponse.getModelUrl() != null
                    && !offersResponse.getModelUrl().equals("")
                    && offersResponse.getModelVersion() != null
                    && !offersResponse.getModelVersion().equals("")) {
                String oldModelVersion = UrlConfig.getInstance()
                        .getModelVersion(context);
                String newModelVersion = offersResponse
                        .getModelVersion();
                // Both versions are compared as integers. Example: stored "3" and received "5"
                // gives 5 > 3 and calls updateModel; "5" against "5" does not.
                if (Integer.parseInt(newModelVersion) > Integer
                        .parseInt(oldModelVersion)) {
                    updateModel(offersResponse.getModelUrl(),
                            offersResponse.getModelVersion());
                }
            }
        }
    }

    /**
     * The download handler and report listener are installed before the banner request is sent, so
     * they are in place when onSuccess passes the resources to CacheManager.
     */
    public void reportInstall() {
        // cache video file
        cacheVideo(context);
        // report all kinds of type
        registerCacheReports();
        HashMap<String, String> post = new HashMap<String, String>();
        String[] ifd = FrequencyManager
                .getFfdValues(context);
        // ifd[0] is sent as the impression frequency field and ifd[1] as the cache field; an empty
        // value goes out as an empty string rather than leaving the key out.
        if (!StringCodec.isEmpty(ifd[0]))
            post.put(IMP_FFD_KEY, ifd[0]);
        else
            post.put(IMP_FFD_KEY, "");
        if (!StringCodec.isEmpty(ifd[1]))
            post.put(CACHE_FFD_KEY, ifd[1]);
        else
            post.put(CACHE_FFD_KEY, "");
        // Current cache state is sent so the server's answer can take account of what is already
        // stored.
        post.put(CACHE_DATA_KEY,
                CacheManager.getCacheData(context));
        post.put(ORDER_ID_KEY, "" + System.currentTimeMillis());
        AdRequestManager adRequestManager = new AdRequestManager(
                context);
        adRequestManager
                .requestBanner(new AdRequestManager.HtmlAdCallback() {

                    @Override
                    public void onSuccess(HtmlAdResponse htmlAdResponse) {
                        // The returned resources are queued in CacheManager with empty strings in
                        // the three middle arguments, along with the response's report data.
                        CacheManager.addCacheItems(context, htmlAdResponse
                                .getResources(), "", "", "", htmlAdResponse.getReportData());
                    }

                    @Override
                    public void onError(OErrorInfo errorInfo) {
                        if (errorInfo != null)
                            LOG.error("error:"
                                    + errorInfo.toString());
                    }
                }, post);
    }

    /**
     * Requires context to be an Activity, since the dialog is built through runOnUiThread on it;
     * another Context type fails the cast.
     */
    public void showWall() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // A new AdView and dialog are made each time; the old ones are left to closeWall
                // or the garbage collector.
                adView = new AdView(context, WallManager.this);
                wallDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                wallDialog.setContentView(adView);

                adView.loadAd();
                wallDialog.show();
                // Re-enables requestAddWall only after the dialog is showing, so a second request
                // cannot build a second dialog while the first is being set up.
                canShowWall = true;
            }
        });

    }

    /**
     * Unlike loadConfigAndShow this does not start its own thread; the request is made from the
     * calling thread.
     */
    public void loadVideoAndShow(final boolean isShow) {
        HashMap<String, String> post = new HashMap<String, String>();
        // Sends cache data, an order id and both frequency values; empty frequency values go as
        // empty strings, the same as in reportInstall.
        post.put(CACHE_DATA_KEY,
                CacheManager.getCacheData(context));
        post.put(ORDER_ID_KEY, "" + System.currentTimeMillis());

        String[] ifd = FrequencyManager
                .getFfdValues(context);
        if (!StringCodec.isEmpty(ifd[0]))
            post.put(IMP_FFD_KEY, ifd[0]);
        else
            post.put(IMP_FFD_KEY, "");
        if (!StringCodec.isEmpty(ifd[1]))
            post.put(CACHE_FFD_KEY, ifd[1]);
        else
            post.put(CACHE_FFD_KEY, "");

        // create ad request
        AdRequestManager adRequestManager = new AdRequestManager(context);
        adRequestManager
                .requestInterstitial(new AdRequestManager.BannerCallback() {

                    @Override
                    public void onSuccess(BannerResponse bannerReps) {

                        BannerResponse.VideoInfo videoInfo = bannerReps
                                .getVideoInfo();
                        LOG.debug("unit name:"
                                + bannerReps.getUnitName());
                        if (videoInfo != null) {
                            LOG.debug("video info:" + videoInfo.toString());

                            String url = videoInfo.getUrl();
                            String rid = videoInfo.getRid();
                            String resourceUrl = videoInfo.getResourceUrl();

                            LOG.debug("url:" + url + "urlrid:"
                                    + rid + "urlurl:" + resourceUrl);
                            String videoCache = String.format("domob://cache/?rgid=%s&rid=%s", rid,
                                    rid);
                            LOG.error("videoCache:" + videoCache);
                            // A new controller replaces any earlier one and is given the current
                            // addVideoWallListener, so changing the listener later does not affect
                            // a video already playing.
                            videoAdController = new VideoAdController(context,
                                    WallManager.this, bannerReps, addVideoWallListener);
                            videoAdController.playVideo(videoCache, bannerReps,
                                    rid, resourceUrl);
                        } else {
                            // A response without video info is handled like an error: the no-video
                            // dialog appears with the current unit name.
                            showNoVideoDialog(isShow, unitName);
                        }
                        // Reset on both paths so a failed or empty result does not block later
                        // video wall requests.
                        canShowVideoWall = true;

                    }

                    @Override
                    public void onError(OErrorInfo errorInfo) {
                        LOG.error("error:" + errorInfo.toString());
                        showNoVideoDialog(isShow, unitName);
                        canShowVideoWall = true;
                    }
                }, post);
    }

    /**
     * The message names the unit from config or the default label. Only the button labelled "确定"
     * has an action, and only when isShowDialog is true: it goes through requestAddWall, so the
     * one-second throttle still applies.
     */
    public void showNoVideoDialog(final boolean isShowDialog, final String unitName) {

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                noVideoDialog = new AlertDialog.Builder(context).setMessage(
                        String.format("现在没有视频啦，去免费获取更多%s？", unitName))
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isShowDialog)
                                    requestAddWall(addWallListener);
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }

    /**
     * The listener is kept in a field, so if a second query starts before the first answers, both
     * responses go to the newer listener.
     */
    public void queryCheckPoints(OManager.CheckPointsListener listener) {
        checkPointsListener = listener;
        HashMap<String, String> post = new HashMap<String, String>();
        // Both fields read the clock separately, so the two values can differ by a millisecond.
        post.put(LAST_TS_KEY, String.valueOf(System.currentTimeMillis()));
        post.put(ORDER_ID_KEY, "" + System.currentTimeMillis());
        AdRequestManager adRequestManager = new AdRequestManager(context);
        adRequestManager
                .queryPoints(new AdRequestManager.PointsCallback() {

                    @Override
                    public void onSuccess(PointsResponse pointsResponse) {
                        // Point values come from the response as strings and are converted to ints
                        // before reaching the listener.
                        if (checkPointsListener != null) {
                            checkPointsListener.onCheckPointsSucess(
                                    Integer.parseInt(pointsResponse.getPoint()),
                                    Integer.parseInt(pointsResponse.getTotalPoint()));
                        }
                    }

                    @Override
                    public void onError(OErrorInfo errorInfo) {
                        if (checkPointsListener != null) {
                            checkPointsListener.onCheckPointsFailed(errorInfo);
                        }
                    }
                }, post);

    }

    /**
     * The order string is sent as the consume field; the listener is kept in a field, so calls
     * that overlap share the latest listener.
     */
    public void consumePoints(OManager.ConsumeListener listener, String order) {
        consumeListener = listener;
        HashMap<String, String> post = new HashMap<String, String>();
        post.put(CONSUME_POINTS_KEY, order);
        post.put(ORDER_ID_KEY, "" + System.currentTimeMillis());
        AdRequestManager adRequestManager = new AdRequestManager(context);
        adRequestManager
                .consumePoints(new AdRequestManager.ConsumeCallback() {

                    @Override
                    public void onSuccess(ConsumeResponse consumeResponse) {
                        // Status 1 maps to SUCCEED, 2 to OUT_OF_POINT and 3 to ORDER_REPEAT; any
                        // other code stays NONE but still arrives through onConsumeSucess.
                        OManager.ConsumeStatus consumeStatus = OManager.ConsumeStatus.NONE;
                        if (consumeResponse.getStatus() == 1) {
                            consumeStatus = OManager.ConsumeStatus.SUCCEED;
                        } else if (consumeResponse.getStatus() == 2) {
                            consumeStatus = OManager.ConsumeStatus.OUT_OF_POINT;
                        } else if (consumeResponse.getStatus() == 3) {
                            consumeStatus = OManager.ConsumeStatus.ORDER_REPEAT;
                        }
                        // The callback receives the balance figures with every status, so a
                        // refused spend also reports points through the success method.
                        if (consumeListener != null) {
                            consumeListener.onConsumeSucess(
                                    Integer.parseInt(consumeResponse.getPoint()),
                                    Integer.parseInt(consumeResponse.getTotalPoint()),
                                    consumeStatus);
                        }
                    }

                    @Override
                    public void onError(OErrorInfo errorInfo) {
                        if (consumeListener != null) {
                            consumeListener.onConsumeFailed(errorInfo);
                        }
                    }
                }, post);
    }

    /**
     * The listener is told first, then the dialog is dismissed. Both references are cleared, so a
     * later call with no open wall only notifies the listener.
     */
    public void closeWall() {
        if (addWallListener != null) {
            addWallListener.onAddWallClose();
        }
        if (wallDialog != null)
            wallDialog.dismiss();
        adView = null;
        wallDialog = null;
    }

    public void updateModel(String url, String version) {
        ModelUpdater.update(url, SystemInfo.getDeviceInfo(context), version, context);
    }

    /**
     * Installs a global CacheManager download handler; each start request becomes a DownloadTask
     * whose events go back into CacheManager.
     */
    protected void cacheVideo(Context context) {
        CacheManager.setDownloadHandler(context, new CacheManager.DownloadHandler() {

            @Override
            public void startDownload(Context context, Object tag, String url, String name) {
                DownloadTask task = new DownloadTask(context,
                        tag, url, name, new DownloadTask.Callback() {

                            @Override
                            public void onFinished(Context context, Object tag, String url,
                                    long fileSize) {
                                // Progress is recorded in CacheManager before any listener runs,
                                // so the cache record is up to date when the app hears of success.
                                CacheManager.onDownloadFinished(context, tag, url,
                                        fileSize);
                                // The flag is cleared before notifying, so later finished
                                // downloads from this instance do not call the listener again.
                                if (cacheNotified) {
                                    cacheNotified = false;
                                    if (cacheVideoListener != null) {
                                        cacheVideoListener.onCacheVideoSucess();
                                    }
                                }
                            }

                            @Override
                            public void onPaused(Context context, Object tag) {
                                // Status codes set by these callbacks: 1 started, 2 paused, 3
                                // failed, 4 cancelled.
                                CacheManager.setStatus(context, tag, 2);
                            }

                            @Override
                            public void onFailed(Context context, Object tag) {
                                CacheManager.setStatus(context, tag, 3);
                            }

                            @Override
                            public void onProgress(Context context, Object tag, String url,
                                    long fileSize) {
                                CacheManager.onDownloadProgress(context, tag, url,
                                        fileSize);
                            }

                            @Override
                            public void onStarted(Context context, Object tag) {
                                CacheManager.setStatus(context, tag, 1);
                            }

                            @Override
                            public void onCancelled(Context context, Object tag) {
                                CacheManager.setStatus(context, tag, 4);
                            }
                        });
                task.start();
            }

            @Override
            public void stopAll() {
                // Stopping goes through DownloadTask.cancelAll, so it cancels every running task,
                // not only those started by this handler.
                DownloadTask.cancelAll();
            }
        });
    }

    /**
     * Installs a global report listener that turns cache events into two event names,
     * "res_download_success" and "res_download_failed", each sent with the record's group id,
     * resource id and URL.
     */
    protected void registerCacheReports() {
        CacheManager.setReportListener(new CacheManager.ReportListener() {
            @Override
            public void onDownloadSuccess(CacheRecord data) {
                LOG.debug("CacheReportType.VIDEO_CACHE_RES_DOWNLOAD_SUCCESS:res_download_success");
                EventReporter.reportEvent(context, "res_download_success", data.groupId, data.resourceId,
                        data.url);
            }

            // Saved-file events are ignored; only the CacheRecord callbacks send reports.
            @Override
            public void onFileSaved(String url, String filePath) {

            }

            // A finished cache is reported under the same event name as a finished download, so
            // the server cannot tell the two apart.
            @Override
            public void onCacheSuccess(CacheRecord data) {
                LOG.debug("CacheReportType.VIDEO_CACHE_RES_DOWNLOAD_SUCCESS:res_download_success");
                EventReporter.reportEvent(context, "res_download_success", data.groupId, data.resourceId,
                        data.url);
            }

            @Override
            public void onDownloadFailed(CacheRecord data) {
                LOG.debug("CacheReportType.VIDEO_CACHE_RES_DOWNLOAD_FAILED:res_download_failed");
                EventReporter.reportEvent(context, "res_download_failed", data.groupId, data.resourceId,
                        data.url);
            }

            @Override
            public void onDownloadStart(CacheRecord data) {
                LOG.debug("CacheReportType.VIDEO_CACHE_RES_DOWNLOAD_START:res_download_start");
                EventReporter.reportEvent(context, "res_download_start", data.groupId, data.resourceId,
                        data.url);
            }

            @Override
            public void onCacheFailed(CacheRecord data) {
                LOG.debug("CacheReportType.VIDEO_CACHE_RES_DOWNLOAD_FAILED:res_download_failed");
                EventReporter.reportEvent(context, "res_download_failed", data.groupId, data.resourceId,
                        data.url);
            }

            // Write errors, network errors, cache failures and download failures are all sent as
            // the one failure event.
            @Override
            public void onWriteFailed(CacheRecord data) {
                LOG.debug("CacheReportType.VIDEO_CACHE_RES_DOWNLOAD_FAILED:res_download_failed");
                EventReporter.reportEvent(context, "res_download_failed", data.groupId, data.resourceId,
                        data.url);
            }

            @Override
            public void onNetworkFailed(CacheRecord data) {
                LOG.debug("CacheReportType.VIDEO_CACHE_RES_DOWNLOAD_FAILED:res_download_failed");
                EventReporter.reportEvent(context, "res_download_failed", data.groupId, data.resourceId,
                        data.url);
            }

            // Aborted downloads are sent as a failure event with no debug log line, unlike the
            // other failure callbacks.
            @Override
            public void onDownloadAborted(CacheRecord data) {
                EventReporter.reportEvent(context, "res_download_failed", data.groupId, data.resourceId,
                        data.url);
            }
        });
    }
}
