/*
 * Hosts a WebView that loads an HTML offer-wall template and bridges it with native code. The
 * template is loaded from the app's files directory if a copy exists there, otherwise from the
 * bundled asset. The page sends action URLs whose host names the action, and handleAction
 * dispatches them to reporting, refresh, appeal, download, launch, toast, in-app browser or
 * external intents. Native code answers by evaluating JavaScript calls on the UI thread, using
 * callback names the page may supply. Download, launch and browser listener callbacks are turned
 * into event reports tagged with the item id and tr.
 */
package cn.domob.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.domob.data.action.AppealSource;
import cn.domob.data.action.InAppBrowserDialog;
import cn.domob.download.DownloadManager;
import cn.domob.download.DownloadTask;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppWallView extends RelativeLayout implements AppealSource.Listener,
        InAppBrowserDialog.Listener, DownloadManager.Listener,
        DownloadTask.Listener {

	/**
	 * Action constants are compared with the host of URLs sent by the page, and PARAM_ constants
	 * are query keys read from those URLs.
	 */
	private static final String ACTION_BACK = "back";

	private static final String PARAM_TRS = "trs";

	private static final String PARAM_IDS = "ids";

	private static final String PARAM_URL = "url";

	private static final String PARAM_MSG = "msg";

	private static final String PARAM_NAME = "name";

	private static final String PARAM_ID = "id";

	private static final String PARAM_EMAIL = "email";

	private static final String ACTION_INAPP = "inapp";

	private static final String ACTION_LAUNCH = "launch";

	private static final String ACTION_TOAST = "toast";

	private static final String ACTION_DOWNLOAD = "download";

	private static final String ACTION_OUTAPP = "outapp";

	private static final String ACTION_INIT_TEMPLATE = "initTemplate";

	private static final String ACTION_REFRESH = "refresh";

	private static final String ACTION_INIT_APPEAL = "initAppeal";

	private static final String ACTION_IMP_REPORT = "impReport";

	private static final String ACTION_APPEAL_INFO = "appealinfo";

	private static final String ACTION_CLOSE = "close";

	private static final String PARAM_CALLBACK = "callback";

	private static final String ACTION_APPEAL_RESULT = "appealResult";

	/* 打印日志 */
	private static DebugLog log = new DebugLog(AppWallView.class
			.getSimpleName());

	/** 广告墙用于操作webview的对象 */
	private AppWebView webView;

	/** 用于传给广告墙的回调函数 */
	String initCallback = "initTemplateCallback";

	/**
	 * Default JavaScript function that receives appeal data; an initAppeal request may replace it
	 * with a name that passes isCallbackName.
	 */
	String appealCallback = "appealCallback";

	/** 记录是否已经收到 initTemplate 请求 */
	boolean initRequested = false;

	/** 为 true 时收到 initTemplate 会立即发送数据 */
	boolean templateReady = false;

	/** 记录wall widget是否曾经被隐藏过 */
	boolean wasHidden;

	/** 记录窗口是否有焦点 */
	boolean hasWindowFocus;

	/** 用于管理服务器请求的接口类 */
	private WallEventReporter eventReporter;

	/** 记录从服务器返回的广告信息 */
	ArrayList<AdResponse.Item> wallItems = new ArrayList<AdResponse.Item>();

	/**
	 * Told about present, reload and close events; it may stay null, so every use is null-checked.
	 */
	private WallListener listener;

	/**
	 * Null when built through the one-argument constructor, which is why each use is guarded.
	 */
	WallManager wallManager;

	/**
	 * Casts in this class require this context to be an Activity.
	 */
	Context context;

	public AppWallView(final Context context, WallManager callback) {
		super(context);

		this.context = context;
		this.webView = new AppWebView(context, 0);
		this.eventReporter = new WallEventReporter(this, callback);
		wallManager = callback;
		this.setBackgroundColor(Color.TRANSPARENT);

		// Every URL the page emits goes to handleAction; the handled flag it returns is ignored
		// here.
		this.webView.setUrlListener(new AppWebView.UrlListener() {

			@Override
			public void onUrl(AppWebView sourceView, String data) {
				// 执行DomobUserController的相应操作
				handleAction(sourceView, data);
			}
		});

		// The template path is the files directory, then the template prefix, then a fixed folder;
		// for example, prefix P gives <files>/P_android_ow_tpl/index.html.
		String templatePath = getContext().getFilesDir().getAbsolutePath()
				+ File.separator + StringCodec.getTemplatePrefix()
				+ "_android_ow_tpl/index.html";
		File file = new File(templatePath);

		// 加载模板界面
		if (file.exists()) {
			webView.loadUrl("file://" + templatePath);
		} else {
			webView.loadUrl("file:///android_asset/index.html");
		}

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Back is consumed, so back() runs once per press;
				// key-up and other keys return false and keep default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					sendBack();
					return true;
				}
				return false;
			}
		});

		this.webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touches to the WebView's own handling.
				return false;
			}
		});
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public AppWallView(final Context context) {
		// Without a manager, "video" actions fall through to the item branch, where they are
		// unknown and return false.
		this(context, null);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		this.hasWindowFocus = hasWindowFocus;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only GONE sets the flag, not INVISIBLE; on the next VISIBLE the flag is cleared and
		// refresh() is sent once.
		if (visibility == GONE) {
			this.wasHidden = true;
		}
		if (this.wasHidden && visibility == VISIBLE) {
			this.wasHidden = false;
			sendRefresh();
		}
	}

	public void reload() {
		// The wall data is requested again, and the listener is notified right after the request
		// call.
		eventReporter.requestWall();
		if (listener != null) {
			listener.onWallReload(this);
		}
	}

	public void setListener(WallListener listener) {
		this.listener = listener;
	}

	/*
	 * callback
	 */

	/**
	 * 处理积分墙页面发出的动作url
	 * 
	 * @param sourceView
	 *            触发回调的AppWebView对象
	 * @param actionUrl
	 *            动作url，host为动作名，参数在query中
	 * @return 动作是否已被处理
	 */
	private boolean handleAction(AppWebView sourceView, String actionUrl) {
		boolean handled = false;
		log.debug("Click the Action_url:" + actionUrl);
		Uri uri = Uri.parse(actionUrl);
		String action = uri.getHost();
		// A bad callback name keeps the previous one, because the name is pasted into JavaScript
		// text. initRequested is set either way, but data is sent only while templateReady is
		// true; missing items send the empty template.
		if (action.equals(ACTION_INIT_TEMPLATE)) { // 点击积分墙，相关回调函数 由前端生成
			String cb = uri.getQueryParameter(PARAM_CALLBACK);
			if (isCallbackName(cb)) {
				this.initCallback = cb;
			}
			initRequested = true;
			if (templateReady) {
				if (eventReporter.getResponse().getItems() == null) {
					sendEmptyTemplate();
				} else {
					presentWall(eventReporter.getResponse().getJson(), eventReporter.getResponse().getItems());
				}
			}
			handled = true;
		} else if (action.equals(ACTION_REFRESH)) {
			// Refreshed data is later delivered through initCallback, so refresh may rename it
			// too.
			String cb = uri.getQueryParameter(PARAM_CALLBACK);
			if (isCallbackName(cb)) {
				this.initCallback = cb;
			}
			reload();
			handled = true;
		} else if (action.equals(ACTION_INIT_APPEAL)) {
			String cb = uri.getQueryParameter(PARAM_CALLBACK);
			if (isCallbackName(cb)) {
				this.appealCallback = cb;
			}
			sendAppealInfo(this.appealCallback);
			handled = true;
		} else if (action.equals(ACTION_IMP_REPORT)) { // 展示列表,item展示统计
			// The raw ids and trs strings, possibly null, are forwarded unparsed under
			// "show_list".
			String trs = uri.getQueryParameter(PARAM_TRS);
			String ids = uri.getQueryParameter(PARAM_IDS);
			// 请求展示列表
			eventReporter.reportImpressions("show_list", ids, trs);
			handled = true;
		} else if (action.equals(ACTION_APPEAL_INFO)) { // 收集信息记录
			String name = uri.getQueryParameter(PARAM_NAME);
			String uid = uri.getQueryParameter(PARAM_ID);
			String email = uri.getQueryParameter(PARAM_EMAIL);
			// An appeal is submitted only with a non-empty name, while the email is saved on its
			// own, so an email-only request stores the email without submitting.
			if (!StringCodec.isEmpty(name)) {
				eventReporter.submitAppeal(name, uid, email);
			}
			if (!StringCodec.isEmpty(email)) {
				UrlConfig.getInstance().saveEmail(context, email);
			}
			handled = true;
		} else if (action.equals(ACTION_CLOSE)) { // JS页面关闭
			// On the UI thread the WebView is removed first, then the listener is told, the close
			// is reported, and the manager closes the wall.
			Activity activity = (Activity) this.getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeAllViews();
					if (listener != null) {
						listener.onWallClose(AppWallView.this);
					}
					eventReporter.reportEvent("wall_close", null, null);
					if (wallManager != null) {
						wallManager.closeWall();
					}
				}
			});
			handled = true;
		} else if (action.equals("video") && wallManager != null) {
			log.debug("Click on the  integral wall into the video...");
			wallManager.reportInstall();
			// Entering the video wall reports an install, then registers a listener whose close
			// callback refreshes this page and returns orientation to sensor control.
			wallManager
					.setAddVideoWallListener(new OManager.AddVideoWallListener() {

						@Override
						public void onAddWallFailed(OErrorInfo error) {
						}

						@Override
						public void onAddWallClose() {
							log.debug(
									"Close the video wall");
							sendRefresh();
							((Activity) context)
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}

						@Override
						public void onAddWallSucess() {
						}
					}, false);

			handled = true;
		} else {
			// Every other action is treated as an item action; the AdInfo is built from the URL
			// and the currently shown items before the action is known to be valid.
			AdInfo info = AdInfo.fromUrl(actionUrl, wallItems);

			log.debug("Click on the advertising information:" + info.toString());

			// A click is reported before the item action itself runs, so a failing action still
			// counts as a click.
			if (action.equals(ACTION_INAPP) || action.equals(ACTION_DOWNLOAD)
					|| action.equals(ACTION_LAUNCH) || action.equals(ACTION_TOAST)
					|| action.equals(ACTION_OUTAPP)) {
				eventReporter.reportClick("item_clicked", info.getId(), info.getTr());
			}

			if (action.equals(ACTION_INAPP)) {
				try {
					// The url parameter is UTF-8 decoded before the dialog opens; any exception,
					// including a null url, is only logged and the action still counts as handled.
					String url = uri.getQueryParameter(PARAM_URL);
					new InAppBrowserDialog(context, URLDecoder.decode(url,
							"UTF-8"), null, this, info).create().show();
				} catch (Exception e) {
					log.logException(e);
				}
			} else if (action.equals(ACTION_DOWNLOAD)) {
				log.debug("Click on the advertising information:" + info.getId()
						+ "==========tr===========" + info.getTr());
				// The download manager is initialised with this view as listener before the info
				// is added, and the task gets this view as its own listener.
				DownloadManager.init(context, AppWallView.this);
				DownloadManager.getInstance().addAdInfo(info);
				DownloadTask downloadTask = new DownloadTask(context, uri, info,
						AppWallView.this);
				downloadTask.start(context);
			} else if (action.equals(ACTION_LAUNCH)) {
				AppealSource launcher = new AppealSource(context, uri,
						AppWallView.this, info);
				launcher.launch();
			} else if (action.equals(ACTION_TOAST)) {
				showToast(uri.getQueryParameter(PARAM_MSG));
			} else if (action.equals(ACTION_OUTAPP)) {
				Intent intent = null;
				String url = uri.getQueryParameter(PARAM_URL);
				try {
					// A library-built intent is tried first, with its exceptions swallowed; a
					// plain ACTION_VIEW intent on the same url is the fallback.
					intent = StringCodec.createIntent(context, Uri.parse(url));
				} catch (Exception e) {
				}
				if (intent == null) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}
				context.startActivity(intent);
			} else {
				// Unknown actions return false without setting handled; onLaFailsafe relies on
				// this to tell success from failure.
				log.error("Action_url:" + action);
				return handled;
			}
			handled = true;
		}

		return handled;
	}

	/**
	 * 判断回调函数名是否为由标识符（可用点号连接）组成的函数名
	 */
	private static boolean isCallbackName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		// Accepts dot-separated Java identifiers: "a.b_1" passes, "1a" fails at the first
		// character, "a..b" fails at the second dot, and "a." fails because it ends at a segment
		// start.
		boolean segmentStart = true;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '.') {
				if (segmentStart) {
					return false;
				}
				segmentStart = true;
			} else if (segmentStart) {
				if (!Character.isJavaIdentifierStart(c)) {
					return false;
				}
				segmentStart = false;
			} else if (!Character.isJavaIdentifierPart(c)) {
				return false;
			}
		}
		return !segmentStart;
	}

	/*
	 * JS
	 */

	/**
	 * 发送积分墙数据，并展示积分墙
	 * 
	 * @param wallJson
	 *            积分墙数据JSON
	 */
	protected void presentWall(final String wallJson, final ArrayList<AdResponse.Item> items) {
		// 启动动画并展示积分墙
		Activity activity = (Activity) this.getContext();
		// wallItems is swapped inside the UI-thread task, so item lookups for clicks use the same
		// list that was just sent to the page.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wallItems = items;
				// initCallback passed isCallbackName or is the default, so it holds no '%' that
				// String.format could misread; a null result from buildWallJson is sent as "null".
				webView.evaluate(String.format(initCallback + "(%s)",
						buildWallJson(wallJson)));
				webView.invalidate();
				eventReporter.reportEvent("wall_present", null, null);
				if (listener != null) {
					listener.onWallPresent(AppWallView.this);
				}
				//激活积分墙的回调
				if(wallManager != null && wallManager.getAddWallListener()!=null){
					// Success is passed to the manager's add-wall listener only after the page has
					// received the data and present was reported.
					wallManager.getAddWallListener().onAddWallSucess();
				}
					
			}
		});
	}

	protected void sendEmptyTemplate() {
		Activity activity = (Activity) this.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Formatting with an empty string calls the callback with no argument, e.g.
				// initTemplateCallback().
				webView.evaluate(String.format(initCallback + "(%s)", ""));
				webView.invalidate();
			}
		});
	}

	private void showToast(final String msg) {
		Activity activity = (Activity) this.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	private JSONObject buildWallJson(String wallJson) {
		List<String> apps = SystemInfo.getInstalledPackages(context);
		JSONObject json = null;
		try {
			// A parse failure returns null; a later failure returns the JSON with only the changes
			// made so far.
			json = new JSONObject(new JSONTokener(wallJson));
			JSONArray adItems = json.optJSONArray("todo_list");

			if (adItems != null) {
				final int len = adItems.length();
				for (int i = 0; i < len; i++) {
					if (apps.contains(adItems.getJSONObject(i)
							.optString("pkg"))) {
						adItems.getJSONObject(i).put("installed", true);
					} else {
						adItems.getJSONObject(i).put("installed", false);
					}
				}
			}
			
			// If control is missing, the exception is logged and no video_enable is set.
			JSONObject control = json.optJSONObject("control");
			int videoEntrance = control.optInt("video_entrance", 2);
			log.error(
					"Whether ordinary integral wall contains video integral wall entrance=="
							+ videoEntrance);
			// Values: 0 gives false, 1 gives true, 2 (also the default when absent) follows the
			// stored setting, and any other value gives true.
			if (videoEntrance == 0) {
				control.put("video_enable", false);
			} else if (videoEntrance == 1) {
				control.put("video_enable", true);
			} else if (videoEntrance == 2) {
				if (UrlConfig.getInstance().isVideoEntranceDisabled(context)) {
					control.put("video_enable", false);
				} else {
					control.put("video_enable", true);
				}

			} else {
				control.put("video_enable", true);
			}
			OErrorInfo.getInstance(json.toString());
		} catch (Exception e) {
			log.logException(e);
		}
		return json;
	}

	/**
	 * 向广告墙申诉页面发送数据
	 * 
	 * @param callback
	 *            手机端调用的回调函数的函数名
	 */
	protected void sendAppealInfo(final String callback) {
		Activity activity = (Activity) this.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The stored appeal info is sent to appealCallback, the field, which the
				// initAppeal branch has already updated.
				JSONObject json = UrlConfig.getInstance().getAppealInfo(context);
				log.debug("申诉页面:", json.toString());
				webView.evaluate(String.format(appealCallback + "(%s)", json));
			}
		});
	}

	/**
	 * 调用广告墙申诉页面的appealResult()
	 */
	protected void sendAppealResult() {
		Activity activity = (Activity) this.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike the init and appeal callbacks, this function name is fixed.
				webView.evaluate("appealResult()");
			}
		});
	}

	/**
	 * 向广告墙发送back
	 */
	protected void sendBack() {
		Activity activity = (Activity) this.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.evaluate("back()");
			}
		});
	}

	/**
	 * 向广告墙发送refresh，告诉广告墙刷新数据
	 */
	protected void sendRefresh() {
		Activity activity = (Activity) this.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				webView.evaluate("refresh()");

			}
		});
	}

	/*
	 * download callback function
	 */
	@Override
	public void onInstallSuccess(AdInfo info) {
		// Download callbacks report an event name with the item id and tr.
		eventReporter.reportEvent("install_success", info.getId(), info.getTr());
	}

	@Override
	public void onAdAct(AdInfo info) {
		try {
			// The toast appears only for a non-empty message; toast errors are logged so the act
			// report is still sent.
			if (info.getMessage() != null && !info.getMessage().equals(""))
				Toast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT)
						.show();
		} catch (Exception e) {
			log.logException(e);
		}
		eventReporter.reportAct("act", info.getId(), info.getTr());
	}

	@Override
	public void onDownloadFinish(AdInfo info) {
		eventReporter.reportEvent("download_finish", info.getId(), info.getTr());
		// The package name and activation info are stored under the item id once the download
		// finishes.
		UrlConfig.getInstance().savePackageName(context, info.getId(), info.getPackageName());
		UrlConfig.getInstance().saveActivationInfo(context, info.getId(), info.getActivationInfo());
	}

	@Override
	public void onDownloadFailed(AdInfo info) {
		eventReporter.reportEvent("download_failed", info.getId(), info.getTr());
	}

	@Override
	public void onDownloadStart(AdInfo info) {
		eventReporter.reportEvent("download_start", info.getId(), info.getTr());
	}

	/**
	 * Pause and resume are not reported.
	 */
	@Override
	public void onDownloadPaused(AdInfo info) {

	}

	@Override
	public void onDownloadResumed(AdInfo info) {

	}

	@Override
	public void onDownloadCancel(AdInfo info) {
		eventReporter.reportEvent("download_cancel", info.getId(), info.getTr());
	}

	@Override
	public void onDownloadRepeat(AdInfo info) {
		eventReporter.reportEvent("download_repeat", info.getId(), info.getTr());
		try {
			// A second download of the same app only shows a "downloading" notice after reporting
			// the repeat.
			Toast.makeText(context, "App下载中", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			log.logException(e);
		}
	}

	/*
	 * appeal callback function
	 */
	@Override
	public void onLoadSuccess(AdInfo info) {
		eventReporter.reportEvent("load_success", info.getId(), info.getTr());
	}

	@Override
	public void onLoadFailed(AdInfo info) {
		eventReporter.reportEvent("load_failed", info.getId(), info.getTr());
	}

	@Override
	public void onLoadCancel(AdInfo info) {
		eventReporter.reportEvent("load_cancel", info.getId(), info.getTr());
	}

	@Override
	public void onCloseLanding(AdInfo info) {
		eventReporter.reportEvent("close_lp", info.getId(), info.getTr());
	}

	@Override
	public void onWebPageEvent(String actionUrl, WebView view, AdInfo info) {
	}

	@Override
	public void onOpenEvent(String url, String eo, AdInfo info) {
	}

	@Override
	public void onLaSuccess(AdInfo info) {
		// A successful launch reports both an act and la_success.
		eventReporter.reportAct("act", info.getId(), info.getTr());
		eventReporter.reportEvent("la_success", info.getId(), info.getTr());
	}

	@Override
	public void onLaFailed(String actionUrl, AdInfo info) {
		eventReporter.reportEvent("la_failed", info.getId(), info.getTr());
	}

	@Override
	public void onLaFailsafe(String actionUrl, AdInfo info) {
		if (handleAction(null, actionUrl + "&id=" + info.getId())) {
			eventReporter.reportEvent("la_failsafe_success", info.getId(), info.getTr());
		} else {
			eventReporter.reportEvent("la_failsafe_failed", info.getId(), info.getTr());
		}
	}
}
