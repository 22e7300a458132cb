/*
 * Runs one video ad from cache to playback and follow-up actions. The constructor reads the
 * BannerResponse's video info and pre-caches its URLs with AdCache. playVideo finds the locally
 * cached file and, on the main thread, builds a VideoPlayer in landscape. When the player is
 * ready, onVideoReady shows it in a full-screen dialog, reports the entrance and starts playback.
 * Player, browser, download and launch callbacks become signed reports through EventReporter, and
 * handleUrl routes clicked action URLs by their host. unitId and monitorUrls are only set inside
 * playVideo's posted runnable, so reports sent before it runs carry a null unit id.
 */
package cn.domob.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import cn.domob.video.cache.CacheEntry;
import cn.domob.video.cache.VideoCache;
import cn.domob.video.preload.AdCache;
import cn.domob.video.player.VideoPlayer;
import cn.domob.data.action.InAppBrowserDialog;
import cn.domob.data.action.LaunchHandler;
import cn.domob.download.DownloadManager;
import cn.domob.download.DownloadTask;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class VideoAdController implements VideoPlayer.ImpressionListener,
		VideoPlayer.StateListener, LaunchHandler.Listener,
		InAppBrowserDialog.Listener, DownloadManager.Listener,
		DownloadTask.Listener {

	private static final String INAPP_ACTION = "inapp";

	private static final String LAUNCH_ACTION = "launch";

	private static final String TOAST_ACTION = "toast";

	private static final String DOWNLOAD_ACTION = "download";

	private static final String OUTAPP_ACTION = "outapp";

	private static final String MSG_KEY = "msg";

	private static final String URL_KEY = "url";

	private static final String VIDEO_CLOSE_ACTION = "videoclose";

	/**
	 * Sent as entr_type by the five report* builders; sendReport does not add it.
	 */
	private static final String ENTR_TYPE_VALUE = "2";

	private static final String ENTR_TYPE_KEY = "entr_type";


	/**
	 * Keys of the property maps passed to EventReporter.sendReport; RP_URL_KEY carries the
	 * endpoint the report is sent to.
	 */
	protected static final String RP_URL_KEY = "rpURL";
	protected static final String TYPE_KEY = "type";
	protected static final String IDS_KEY = "ids";
	protected static final String TRS_KEY = "trs";
	protected static final String ID_KEY = "id";

	/**
	 * Set only in onVideoReady, so it stays null until the player is ready; the close methods
	 * choose their path based on it.
	 */
	private Dialog dialog = null;
	private static final String IFFD_KEY = "iffd";
	private static final String CFFD_KEY = "cffd";
	private static final String CD_KEY = "cd";
	private static final String PHASE_KEY = "phase";
	private static final String TOTAL_KEY = "total";
	private static final String SID_KEY = "sid";
	private static final String ORID_KEY = "orid";
	private static final String GROUP_ID_KEY = "groupID";
	private static final String RESOURCE_ID_KEY = "resourceID";
	private static final String DOWNLOAD_URL_KEY = "downloadUrl";
	private static final String DOMOB_VALUE = "domob";
	/**
	 * These three keys are added only when trackingId is non-null, together with the signature
	 * produced by Signer.sign.
	 */
	private static final String TRACKING_ID_KEY = "tr";
	private static final String RND_KEY = "rnd";
	private static final String VCODE_KEY = "vcode";

	private static DebugLog LOG = new DebugLog(VideoAdController.class
			.getSimpleName());
	private Context context;
	private WallManager wallManager;
	private OManager.AddVideoWallListener listener;
	/**
	 * Written by playVideo and read by deleteLocalFile to pick which cached video to delete.
	 */
	String videoGroupId;
	/**
	 * Cached in the constructor and released in reportPlayEnd, so the cache entries live from
	 * construction until the ad ends.
	 */
	private JSONArray cacheUrls = null;
	/**
	 * Stays null when the response had no video info, and then every report goes out without the
	 * tr, rnd and vcode fields.
	 */
	private String trackingId;
	private String videoUrl;
	private String videoLocalDir;
	private String unitId;
	private String unitName;
	/**
	 * Maps keys of the form "d_<position>" to third-party URLs; onPlayProgress looks up the
	 * current position here.
	 */
	private HashMap<String, String[]> monitorUrls;

	/**
	 * Bound to the main looper, so work posted from playVideo runs on the UI thread whichever
	 * thread calls it.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * When the response has no video info, the URL, directory, cache and tracking fields all stay
	 * null.
	 */
	public VideoAdController(Context context, WallManager wallManager,
			BannerResponse response,
			OManager.AddVideoWallListener addVideoWallListener) {
		this.context = context;
		this.wallManager = wallManager;
		listener = addVideoWallListener;
		BannerResponse.VideoInfo videoInfo = response.getVideoInfo();
		unitName = response.getUnitName();

		LOG.info("unit name:" + response.getUnitName());

		if (videoInfo != null) {

			LOG.info("video info:" + videoInfo.toString());

			String groupId = videoInfo.getGroupId();

			String resourceId = videoInfo.getResourceId();

			videoUrl = videoInfo.getVideoUrl();

			videoLocalDir = videoInfo.getVideoLocalDir();

			cacheUrls = videoInfo.getCacheUrls();

			// 缓存videoInfo对应的URL地址
			AdCache.cache(context, cacheUrls);

			LOG.info("url:" + videoUrl + "urlrid:" + groupId + "urlurl:"
					+ resourceId);

			String videoCache = String.format("domob://cache/?rgid=%s&rid=%s",
					groupId, groupId);

			LOG.info("videoCache:" + videoCache);

			trackingId = videoInfo.getTrackingId();
		}
	}

	/**
	 * Does nothing when VideoCache has no entry for the group or the entry has no local path;
	 * otherwise player creation is posted to the main thread.
	 */
	public void playVideo(final String localPath,
			final BannerResponse response, String groupId, String resourceId) {

		videoGroupId = groupId;

		LOG.info("groupID:" + groupId + "resourceID:" + groupId);

		CacheEntry entry = VideoCache.getCacheEntry(context, groupId, groupId);

		if (entry != null) {
			final String path = entry.getLocalPath();
			LOG.info("video Local Path:" + path);
			if (path != null) {

				// Posted because changing the Activity orientation and building a view must happen
				// on the UI thread; the context must be an Activity for the cast below.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 获取最小时间
						int minTime = Integer.parseInt(response.getVideoInfo()
								.getMinTime());
						// The min time arrives as a string, so it must hold an integer or parseInt
						// throws inside this runnable.
						LOG.info("The minimum time:" + minTime);

						unitId = response.getVideoInfo().getUnitId();

						// Assigned before the player starts, so progress callbacks can already
						// find the third-party URLs.
						monitorUrls = response.getVideoInfo().getMonitorUrls();
						((Activity) context)
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						// The player reports back to this controller as its listener, and it gets
						// a directory built by appending unitName directly to videoLocalDir.
						VideoPlayer player = new VideoPlayer(context, path, 600,
								300, minTime, response.getVideoType(),
								VideoAdController.this, videoLocalDir + unitName);

						// The ids parsed from the monitor keys tell the player which positions to
						// report progress for.
						player.start(extractIds(monitorUrls), VideoAdController.this);
					}
				});
			}
		}
	}

	/**
	 * 取出监控地址键名"_"之后的数值
	 * @param urls
	 * @return
	 */
	private long[] extractIds(HashMap<String, String[]> urls) {

		// Takes the text after the first underscore of each key: "d_15" gives 15, a key with no
		// underscore is skipped, and "d_abc" logs a NumberFormatException and is skipped. -1 is
		// the skip marker, so a key "d_-1" is dropped as well. The order follows the HashMap's
		// iteration, not numeric order.
		List<Long> idsList = new ArrayList<Long>();
		if (urls != null) {
			for (String key : urls.keySet()) {
				long id = -1;
				try{
					String[] parts = key.split("_");
					if (parts.length > 1) {
						id = Long.parseLong(parts[1]);
					}
				} catch (NumberFormatException e){
					LOG.error(e);
				}
				if (id != -1) {
					idsList.add(id);
				}
			}
		}
		// A null or empty map yields a zero-length array.
		long[] ids = new long[idsList.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = idsList.get(i);
		}
		return ids;
	}

	// 播放进度监控
	protected void reportImpression(String adId, String phase, String total) {
		// Phase is one of start, progress, min or finish; total holds the position or time as a
		// decimal string, for example "15".
		HashMap<String, String> properties = new HashMap<String, String>();

		properties
				.put(RP_URL_KEY, UrlConfig.getInstance().getImpressionUrl(context));
		properties.put(TYPE_KEY, "video_imp");
		properties.put(PHASE_KEY, phase);
		properties.put(TOTAL_KEY, total);

		properties.put(ID_KEY, adId);

		properties.put(ENTR_TYPE_KEY, ENTR_TYPE_VALUE);
		// Same signing step as the other report methods: the publisher id, device id and
		// trackingId are signed, and the resulting rnd and vcode go out with the tracking id.
		if (trackingId != null) {
			Signer.Result result = Signer.sign(
					PublisherInfo.getPublisherId(),
					SystemInfo.getDeviceId(context), trackingId);
			properties.put(TRACKING_ID_KEY, trackingId);
			properties.put(RND_KEY, result.getRnd());
			properties.put(VCODE_KEY, result.getVcode());
		}
		EventReporter.sendReport(context, properties);
	}

	// 视频点击事件监控
	protected void reportAction(String action, String adId) {
		// Click reports such as detail_jump and detail_download go to the detail URL.
		HashMap<String, String> properties = new HashMap<String, String>();

		properties.put(ID_KEY, adId);
		properties.put(TYPE_KEY, action);
		properties.put(RP_URL_KEY, UrlConfig.getInstance().getDetailUrl(context));
		properties.put(ENTR_TYPE_KEY, ENTR_TYPE_VALUE);

		if (trackingId != null) {
			Signer.Result result = Signer.sign(
					PublisherInfo.getPublisherId(),
					SystemInfo.getDeviceId(context), trackingId);
			properties.put(TRACKING_ID_KEY, trackingId);
			properties.put(RND_KEY, result.getRnd());
			properties.put(VCODE_KEY, result.getVcode());
		}
		EventReporter.sendReport(context, properties);
	}

	// 暂停，继续，结束事件监控
	protected void reportVideoEvent(String action, String adId, String property) {
		// The map is built from the videoUrl and unitId fields and sent to the event URL.
		HashMap<String, String> properties = new HashMap<String, String>();

		// 填入视频的url
		properties.put(URL_KEY, videoUrl);
		// 填入unit的ID
		properties.put(ID_KEY, unitId);
		// 暂停，继续，结束事件分别为:
		// video_pause,video_resume,video_stop
		properties.put(TYPE_KEY, action);
		// 设置上报地址
		properties.put(RP_URL_KEY, UrlConfig.getInstance().getEventUrl(context));

		properties.put(ENTR_TYPE_KEY, ENTR_TYPE_VALUE);
		if (trackingId != null) {
			Signer.Result result = Signer.sign(
					PublisherInfo.getPublisherId(),
					SystemInfo.getDeviceId(context), trackingId);
			properties.put(TRACKING_ID_KEY, trackingId);
			properties.put(RND_KEY, result.getRnd());
			properties.put(VCODE_KEY, result.getVcode());
		}
		EventReporter.sendReport(context, properties);
	}

	// 视频入口事件监控
	protected void reportEntrance() {
		// Sent once per playback, from onVideoReady after the dialog is shown.
		HashMap<String, String> properties = new HashMap<String, String>();
		// 填入视频的url
		properties.put(URL_KEY, videoUrl);
		// 填入unit的ID
		properties.put(ID_KEY, unitId);
		// 设置上报类型为video_entrance
		properties.put(TYPE_KEY, "video_entrance");
		// 入口类型值为0
		properties.put("video_entrance_type", "0");
		// 设置上报地址
		properties.put(RP_URL_KEY, UrlConfig.getInstance().getEventUrl(context));

		properties.put(ENTR_TYPE_KEY, ENTR_TYPE_VALUE);
		if (trackingId != null) {
			Signer.Result result = Signer.sign(
					PublisherInfo.getPublisherId(),
					SystemInfo.getDeviceId(context), trackingId);
			properties.put(TRACKING_ID_KEY, trackingId);
			properties.put(RND_KEY, result.getRnd());
			properties.put(VCODE_KEY, result.getVcode());
		}
		EventReporter.sendReport(context, properties);
	}

	// 广告结束
	protected void reportPlayEnd(String action, String adId) {
		// Sent to the entrance URL. AdCache.release afterwards means both onImpressionFinish and
		// onVideoPlayAct free the URLs cached by the constructor.
		HashMap<String, String> properties = new HashMap<String, String>();

		properties.put(ID_KEY, adId);
		properties.put(TYPE_KEY, action);
		properties
				.put(RP_URL_KEY, UrlConfig.getInstance().getEntranceUrl(context));

		properties.put(ENTR_TYPE_KEY, ENTR_TYPE_VALUE);
		if (trackingId != null) {
			Signer.Result result = Signer.sign(
					PublisherInfo.getPublisherId(),
					SystemInfo.getDeviceId(context), trackingId);
			properties.put(TRACKING_ID_KEY, trackingId);
			properties.put(RND_KEY, result.getRnd());
			properties.put(VCODE_KEY, result.getVcode());
		}
		EventReporter.sendReport(context, properties);

		// 广告结束的时候释放广告的缓存
		AdCache.release(context, cacheUrls);
	}

	// 进度事件的监听
	@Override
	public void onPlayProgress(long position) {
		// Worked case: position 15 first sends a progress impression with total "15", then looks
		// up key "d_15" and calls every non-empty URL stored there.
		reportImpression(unitId, "progress", "" + position);
		LOG.info("Video playback phase:" + position);

		if (monitorUrls != null) {
			// Only an exact key match fires third-party calls, so positions without a "d_" entry
			// send only the impression.
			String key = "d_" + String.valueOf(position);
			String[] urls = monitorUrls.get(key);

			if (urls != null) {
				for (int i = 0; i < urls.length; i++) {
					if (!StringCodec.isEmpty(urls[i])) {
						EventReporter.reportThirdParty(context, urls[i],
								"third monitor( " + position + " )");
					}
				}
			}
		}

	}

	// 视频开始事件监听
	@Override
	public void onImpressionStart() {
		reportImpression(unitId, "start", "0");
		LOG.info("onimpressionStart...");
	}

	// 视频最短播放时间监听
	@Override
	public void onImpressionMinTime(long time) {
		// Sent when playback reaches the minimum time parsed in playVideo.
		reportImpression(unitId, "min", "" + time);
		LOG.warn("onimpressionMinTime...");

	}

	// 视频播放结束事件监听
	@Override
	public void onImpressionFinish(long time) {
		// A finished impression also triggers the play-end report, which releases the ad's cached
		// URLs.
		reportImpression(unitId, "finish", "" + time);
		reportPlayEnd("video_play_act", unitId);
		LOG.info("onimpressionFinish...");
	}

	// 关闭视频播放界面
	@Override
	public void closeVideoWall(boolean force) {

		if (dialog != null) {
			dialog.dismiss();
		}
		// 返回事件交由AddVideoWallListener处理；有对话框时由其关闭监听处理。
		if (dialog == null && listener != null) {
			listener.onAddWallClose();
		}
	}

	@Override
	public void onOverrideUrl(String url) {
		// handleUrl's boolean result is not used here; unknown hosts are only logged.
		LOG.info("overrideURL::" + url);
		handleUrl(url);

	}

	@Override
	public void onVideoReady(final VideoPlayer view) {
		// 视频准备完成，开始播放
		LOG.info("When video ready to succeed");

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built on the UI thread through runOnUiThread, because the player view can only
				// be attached there.
				dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.setContentView(view);
				dialog.show();

				// 禁止用户取消对话框
				dialog.setCancelable(false);
				// Every way the dialog can close ends up here, so the listener hears about the
				// close through this path once a dialog exists.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialogInterface) {

						closeVideoWallInternal();
						// 返回事件交由AddVideoWallListener处理。
						if (listener != null) {
							listener.onAddWallClose();
						}
					}
				});

				// 当显示的时候执行
				reportEntrance();
				// Entrance is reported after the dialog is visible and before playback starts.
				view.play();
			}
		});

	}

	@Override
	public void onVideoError() {

	}

	@Override
	public void onVideoPrepared() {

	}

	@Override
	public void onVideoStateChanged(String state) {

	}

	// 删除本地缓存的视频文件
	@Override
	public void deleteLocalFile() {
		// Uses the group id stored by playVideo, which is still null if playVideo never ran.
		VideoCache.deleteCache(context, videoGroupId);
		LOG.info("Delete local file：id:" + unitId + "mVideoGroupID:"
				+ videoGroupId);
	}

	// 视频播放暂停时执行
	@Override
	public void onVideoPause() {
		reportVideoEvent("video_pause", unitId, videoUrl);

	}

	// 视频恢复播放时执行
	@Override
	public void onVideoResume() {
		reportVideoEvent("video_resume", unitId, videoUrl);
	}

	// 视频播放停止时执行
	@Override
	public void onVideoStop() {
		reportVideoEvent("video_stop", unitId, videoUrl);
	}

	// 详情页下载
	@Override
	public void onDetailDownload(String adId) {
		reportAction("detail_download", adId);
	}

	// 详情页跳转
	@Override
	public void onDetailJump(String adId) {
		reportAction("detail_jump", adId);
	}

	// 视频播放结束
	@Override
	public void onVideoPlayAct(String adId) {
		reportPlayEnd("video_play_act", adId);
	}

	private boolean handleUrl(String actionUrl) {
		if (actionUrl.startsWith("http")) {
			// A resolved intent is preferred; if none is found, a plain ACTION_VIEW on the same
			// URI is used instead.
			Intent intent = StringCodec.resolveIntent(context, Uri.parse(actionUrl));

			if (intent == null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
			}

			reportAction("detail_jump", unitId);

			context.startActivity(intent);

			return true;
		}

		Uri actionUri = Uri.parse(actionUrl);
		String action = actionUri.getHost();

		// Closes through closeVideoWallInternal, so an open dialog is dismissed and its dismiss
		// listener notifies the wall listener.
		if(action.equals(VIDEO_CLOSE_ACTION)){
			closeVideoWallInternal();
		} else if (action.equals(INAPP_ACTION)) {
			reportAction("detail_jump", unitId);
			String url = null;
			try {
				url = actionUri.getQueryParameter(URL_KEY);

				// The url parameter is UTF-8 decoded before display; with no url nothing is shown,
				// and any decoding or dialog error is logged.
				if (url != null) {
					new InAppBrowserDialog(context, URLDecoder.decode(url,
							"UTF-8"), null, this, null).build().show();
				}
			} catch (Exception e) {
				LOG.error(e);
			}
		} else if (action.equals(DOWNLOAD_ACTION)) {

			// The request first gets the raw url and then the decoded one; if decoding fails, the
			// raw url stays in the request.
			reportAction("detail_download", unitId);
			// 获取下载地址url,名字name,app包的完整名pkg,app版本vn,
			// 下载成功后是否立即启动应用auto_run
			String url = actionUri.getQueryParameter(URL_KEY);
			String name = actionUri.getQueryParameter("name");
			String pkg = actionUri.getQueryParameter("pkg");
			String version = actionUri.getQueryParameter("vn");
			String autoRun = actionUri.getQueryParameter("auto_run");

			DownloadRequest request = new DownloadRequest();
			request.setId(unitId);
			request.setName(name);
			request.setAutoRun(autoRun);
			request.setUrl(url);
			request.setVersion(version);
			request.setPackageName(pkg);

			try {
				request.setUrl(URLDecoder.decode(url, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The manager is initialised with this controller as its listener before the request
			// is queued, so its callbacks below receive the download events.
			DownloadManager.init(context, this);
			// 添加下载任务
			DownloadManager.getInstance().enqueue(request);
			// 启动下载
			new DownloadTask(context, actionUri, request, this)
					.start(context);

		} else if (action.equals(LAUNCH_ACTION)) {
			// This controller receives the launch results through onLaunchSuccess, onLaunchFailed
			// and onLaunchEvent.
			new LaunchHandler(context, actionUri, this, null).start();
		} else if (action.equals(TOAST_ACTION)) {
			String msg = actionUri.getQueryParameter(MSG_KEY);
			showToast(msg);
		} else if (action.equals(OUTAPP_ACTION)) {
			// Works like the http branch, except that errors while resolving are swallowed so the
			// ACTION_VIEW fallback is always tried.
			String url = actionUri.getQueryParameter(URL_KEY);
			if (url != null) {
				Intent intent = null;
				try {
					intent = StringCodec.resolveIntent(context,
							Uri.parse(url));
				} catch (Exception e) {

				}
				if (intent == null) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}
				context.startActivity(intent);
			}
		} else {
			// Unrecognised host: logged, nothing opened, and false is returned.
			LOG.warn("Action_url:" + action);
			return false;
		}

		return true;
	}

	private void showToast(final String msg) {
		((Activity) context).runOnUiThread(new Runnable() {
			// Runs on the UI thread through the Activity, since a Toast has to be shown from a
			// looper thread.
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 关闭视频播放界面
	 */
	private void closeVideoWallInternal() {
		// Same close rule as closeVideoWall, with any exception during dismissal logged instead of
		// thrown.
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			// 返回事件交由AddVideoWallListener处理；有对话框时由其关闭监听处理。
			if (dialog == null && listener != null) {
				listener.onAddWallClose();
			}
		} catch (Exception e) {
			LOG.error(e);
		}

	}

	@Override
	public void onLoadSuccess(DownloadRequest request) {
		// The download and install callbacks send their type string to the event URL with the
		// controller's unitId and trackingId, not values from the request.
		reportToEventUrl("load_success", unitId, trackingId);

	}

	@Override
	public void onLoadFailed(DownloadRequest request) {
		reportToEventUrl("load_failed", unitId, trackingId);

	}

	@Override
	public void onLoadCancel(DownloadRequest request) {
		reportToEventUrl("load_cancel", unitId, trackingId);

	}

	@Override
	public void onPageEvent(String event, WebView webView, DownloadRequest request) {

	}

	@Override
	public void onPageAction(String url, String event, DownloadRequest request) {

	}

	@Override
	public void onLoadingPageClosed(DownloadRequest request) {
		reportToEventUrl("close_lp", unitId, trackingId);

	}

	@Override
	public void onInstallSuccess(DownloadRequest request) {
		reportToEventUrl("install_success", unitId, trackingId);

	}

	@Override
	public void onActStarted(DownloadRequest request) {
		// The act report goes to the entrance URL rather than the event URL.
		reportToEntranceUrl("act", unitId, trackingId);

	}

	@Override
	public void onLaunchSuccess(DownloadRequest request) {
		// The entrance report uses the request's own id and tracking id, while the following event
		// report uses the controller's.
		reportToEntranceUrl("act", request.getId(), request.getTrackingId());

		reportToEventUrl(
				"la_success",
				unitId,
				trackingId);
	}

	@Override
	public void onLaunchFailed(String type, DownloadRequest request) {
		reportToEventUrl("la_failed", unitId, trackingId);

	}

	@Override
	public void onLaunchEvent(String type, DownloadRequest request) {

	}

	@Override
	public void onDownloadFinish(DownloadRequest request) {
		reportToEventUrl("download_finish", unitId, trackingId);
	}

	@Override
	public void onDownloadFailed(DownloadRequest request) {
		reportToEventUrl("download_failed", unitId, trackingId);

	}

	@Override
	public void onDownloadStart(DownloadRequest request) {
		reportToEventUrl("download_start", unitId, trackingId);

	}

	@Override
	public void onDownloadCancel(DownloadRequest request) {
		reportToEventUrl("download_cancel", unitId, trackingId);
	}

	@Override
	public void onDownloadRepeat(DownloadRequest request) {
		reportToEventUrl("download_repeat", unitId, trackingId);
		// Shown on the callback's thread; if it can't be shown, the error is logged and the
		// callback still returns normally.
		try {
			Toast.makeText(context, "App下载中", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	@Override
	public void onDownloadPaused(DownloadRequest request) {
		
	}

	@Override
	public void onDownloadResumed(DownloadRequest request) {
		
	}
	/**
	 * Each of the three helpers chooses an endpoint from UrlConfig and delegates to sendReport.
	 */
	protected void reportToDetailUrl(String type, String id, String trackingId){
		
		String rpURL = UrlConfig.getInstance().getDetailUrl(context);
		
		sendReport(rpURL, type, id, trackingId);
	}
	protected void reportToEventUrl(String type, String id, String trackingId){
		
		String rpURL = UrlConfig.getInstance().getEventUrl(context);
		
		sendReport(rpURL, type, id, trackingId);
	}
	protected void reportToEntranceUrl(String type, String id, String trackingId){
		
		String rpURL = UrlConfig.getInstance().getEntranceUrl(context);
		
		sendReport(rpURL, type, id, trackingId);
	}
	
	/**
	 * Unlike the report* builders, this omits entr_type, and it adds id only when it is non-null.
	 */
	protected void sendReport(String rpURL, String type, String id, String trackingId){
		HashMap<String, String> properties = new HashMap<String, String>();

		// 设置上报地址
		properties.put(RP_URL_KEY, rpURL);
		if (id != null) {
			properties.put(ID_KEY, id);
		}

		// 设置监控类型type
		properties.put(TYPE_KEY, type);

		// Signs the same way as the other reports, but uses the trackingId argument instead of the
		// field.
		if (trackingId != null) {
			Signer.Result result = Signer.sign(PublisherInfo.getPublisherId(),
					SystemInfo.getDeviceId(context), trackingId);
			properties.put(TRACKING_ID_KEY, trackingId);
			properties.put(RND_KEY, result.getRnd());
			properties.put(VCODE_KEY, result.getVcode());
		}

		// 发送上报
		EventReporter.sendReport(context, properties);
	}


	

}
