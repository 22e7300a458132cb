/*
 * Sends event reports as unencrypted query strings to a report URL. reportEvent packs one event
 * (url, id, type, session id, report URL and entry type "2") into a map and hands it to
 * sendReport. sendReport builds the body with buildReportParams: fixed device and publisher
 * fields, a whitelist of caller keys, userid and an encrypted dma. It then posts that body to the
 * map's "rpURL" value and ignores the response. reportThirdParty sends a GET to an arbitrary URL
 * with the type string set as the request body.
 */
package cn.domob.data;

import android.content.Context;

import java.util.HashMap;

import cn.domob.data.odin.OdinIdProvider;

/**
 * Used only through static methods; instances hold no state.
 */
public class EventReporter
{
	private static final String KEY_MSG = "msg";
	private static final String KEY_SDK = "sdk";
	private static final String KEY_SV = "sv";
	private static final String KEY_PRV = "prv";

	private static final String KEY_URL = "url";
	private static final String KEY_ID = "id";
	private static final String KEY_TYPE = "type";
	private static final String KEY_RP_URL = "rpURL";
	private static final String KEY_SID = "sid";
	private static final String KEY_TS = "ts";
	private static final String KEY_UA = "ua";
	private static final String KEY_IPB = "ipb";
	private static final String KEY_IDV = "idv";
	private static final String KEY_V = "v";
	private static final String KEY_ODIN1 = "odin1";
	private static final String KEY_DMA = "dma";
	private static final String KEY_USERID = "userid";

	private static final String SDK_VERSION = "20";
	private static final String SV_VALUE = "010000";
	private static final String PRV_VALUE = "2";

	/**
	 * Optional caller keys that buildReportParams copies only when present in the caller's map.
	 */
	private static final String KEY_TOTAL = "total";
	private static final String KEY_PHASE = "phase";
	private static final String KEY_RND = "rnd";
	private static final String KEY_TR = "tr";
	
	private static final String KEY_IDS = "ids";
	private static final String KEY_TRS = "trs";
	private static final String KEY_RANK = "rank";
	private static final String KEY_RANK_ALL = "rank_all";
	private static final String KEY_VCODE = "vcode";
	
	
	/**
	 * entr_type defaults to "0"; reportEvent sets it to "2".
	 */
	private static final String KEY_ENTR_TYPE = "entr_type";
	private static final String KEY_VIDEO_ENTRANCE = "video_entrance";
	private static final String KEY_VIDEO_ENTRANCE_TYPE = "video_entrance_type";
	private static final String VALUE_TWO = "2";
	private static final String VALUE_ZERO = "0";
	private static DebugLog LOG = new DebugLog (EventReporter.class.getSimpleName());

	public class WallEvents
	{
		static final String WALL_PRESENT = "wall_present";
		static final String WALL_CLOSE = "wall_close";
		static final String SHOW_LIST = "show_list";
		static final String SHOW_MORE = "show_more";
		static final String ITEM_CLICKED = "item_clicked";
		static final String ITEM_CANCEL = "item_cancel";
		static final String DOWNLOAD_START = "download_start";
		static final String DOWNLOAD_REPEAT = "download_repeat";
		static final String DOWNLOAD_FINISH = "download_finish";
		static final String DOWNLOAD_FAILED = "download_failed";
		static final String DOWNLOAD_CANCEL = "download_cancel";
		static final String ACT = "act";
		static final String LA_SUCCESS = "la_success";
		static final String LA_FAILED = "la_failed";
		static final String LA_FAILSAFE_SUCCESS = "la_failsafe_success";
		static final String LA_FAILSAFE_FAILED = "la_failsafe_failed";
		static final String INSTALL_SUCCESS = "install_success";
		static final String LOAD_SUCCESS = "load_success";
		static final String LOAD_FAILED = "load_failed";
		static final String LOAD_CANCEL = "load_cancel";
		static final String CLOSE_LP = "close_lp";
	}

	public class ProgressKeys
	{
		static final String START = "start";
		static final String MIN = "min";
		static final String FINISH = "finish";
		static final String PROGRESS = "progress";
	}

	public class ResDownloadEvents
	{
		static final String EVENT_RES_DOWNLOAD_START = "res_download_start";
		static final String EVENT_RES_DOWNLOAD_SUCCESS = "res_download_success";
		static final String EVENT_RES_DOWNLOAD_FAILED = "res_download_failed";
	}
	
	
	/**
	 * VIDEO_ENTRANCE and VIDEO_ENTRANCE_TYPE hold the same strings as the report keys
	 * buildReportParams copies.
	 */
	public class VideoEvents
	{
		static final String VIDEO_ENTRANCE = "video_entrance";
		static final String VIDEO_ENTRANCE_TYPE = "video_entrance_type";
		static final String VIDEO_PAUSE = "video_pause";
		static final String VIDEO_RESUME = "video_resume";
		static final String VIDEO_STOP = "video_stop";
		static final String DETAIL_DOWNLOAD = "detail_download";
		static final String DETAIL_JUMP = "detail_jump";
		static final String VIDEO_PLAY_ACT = "video_play_act";
		static final String VIDEO_IMP = "video_imp";
		static final String VALUE_ZERO = "0";
		static final String VALUE_ONE = "1";
	}
	
	
	/**
	 * Builds the single-event map and reports it; the rpURL entry serves only as the target
	 * address, because buildReportParams does not copy it into the body.
	 */
	static void reportEvent(Context context, String eventType, String sessionId, String id,
			String url)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(KEY_URL, url);
		params.put(KEY_ID, id);
		params.put(KEY_TYPE, eventType);
		params.put(KEY_SID, sessionId);
		// The report URL is looked up per call from UrlConfig, so configuration changes take
		// effect on the next report.
		params.put(KEY_RP_URL, UrlConfig.getInstance().getRpUrl(context));
		// Overrides the "0" default that buildReportParams would otherwise apply.
		params.put(KEY_ENTR_TYPE, VALUE_TWO);
		sendReport(context, params);
	}

	/**
	 * Runs fire-and-forget: every exception is caught and logged, and nothing is returned to the
	 * caller.
	 */
	static void sendReport(Context context, HashMap<String, String> params)
	{
		try
		{
			
			String paramStr = buildReportParams(context, params);

			// buildReportParams returns null after any internal exception; such a report is then
			// dropped here.
			if (StringCodec.isEmpty(paramStr))
			{
				LOG.error("Report params is null or empty.");
				return;
			}

			// The target address comes from the caller's "rpURL" entry, so any map passed here
			// must contain it.
			HttpRequest request = new HttpRequest(context, params.get(KEY_RP_URL),
					paramStr, new HttpRequest.Callback()
					{
						// The status is read, but a 200 and a failure are handled the same way:
						// nothing is done with either.
						public void onComplete(HttpRequest request)
						{
							if (null != request)
							{
								int respCode = request.getResponseCode();
								if (respCode == 200)
								{
								}
							}
						}
					});

			request.execute();
		} catch (Exception e)
		{
			LOG.error("Error happened while reporting.");
			LOG.printStackTrace(e);
		}
	}

	@SuppressWarnings("unused")
	private static String buildReportBody(Context context, HashMap<String, String> params)
	{
		String reqParamStr = buildReportParams(context, params);
		HashMap<String,String> reportParams = new HashMap<String,String>();

		String encodedParams = StringCodec.encrypt("njwftxr,xjtxrfw.", reqParamStr);
		reportParams.put(KEY_MSG, encodedParams);
		reportParams.put(KEY_SDK, SDK_VERSION);
		reportParams.put(KEY_SV, SV_VALUE);
		reportParams.put(KEY_PRV, PRV_VALUE);

		return StringCodec.toQueryString(reportParams);
	}

	/**
	 * Adds the always-present fields, then the whitelisted caller keys, entr_type, userid and dma.
	 * It returns the query string, or null if anything throws.
	 */
	private static String buildReportParams(Context context, HashMap<String, String> params)
	{
		try
		{
			HashMap<String,String> reportParams = new HashMap<String,String>();
			reportParams.put(KEY_TS, String.valueOf(System.currentTimeMillis()));
			reportParams.put(KEY_UA, SystemInfo.getUserAgent(context));
			
			// Added even when the publisher id is null or empty, unlike the request path in
			// AdRequestManager.
			reportParams.put(KEY_IPB, PublisherInfo.getPublisherId());

			reportParams.put(KEY_IDV, SystemInfo.getDeviceId(context));
			reportParams.put(KEY_V, "20140120-android-20131108");
			reportParams.put(KEY_SV, "010101");
			reportParams.put(KEY_ODIN1, OdinIdProvider.getOdin1(context.getApplicationContext()));
			// Default entry type; when params is non-null, the branch below sets it again from the
			// caller's value or to "0".
			reportParams.put(KEY_ENTR_TYPE, VALUE_ZERO);
			if (null != params)
			{
				int len = params.size();
				LOG.debug("参数个数:" + len);
				if (params.containsKey(KEY_IDS))
				{
					reportParams.put(KEY_IDS, params.get(KEY_IDS));
				}

				if (params.containsKey(KEY_TRS))
				{
					reportParams.put(KEY_TRS, params.get(KEY_TRS));
				}

				if (params.containsKey(KEY_RANK))
				{
					reportParams.put(KEY_RANK, params.get(KEY_RANK));
				}

				if (params.containsKey(KEY_RANK_ALL))
				{
					reportParams.put(KEY_RANK_ALL, params.get(KEY_RANK_ALL));
				}

				if (params.containsKey(KEY_URL))
				{
					reportParams.put(KEY_URL, params.get(KEY_URL));
				}

				if (params.containsKey(KEY_SID))
				{
					reportParams.put(KEY_SID, params.get(KEY_SID));
				}

				if (params.containsKey(KEY_ID))
				{
					reportParams.put(KEY_ID, params.get(KEY_ID));
				}

				if (params.containsKey(KEY_TR))
				{
					reportParams.put(KEY_TR, params.get(KEY_TR));
				}

				if (params.containsKey(KEY_RND))
				{
					reportParams.put(KEY_RND, params.get(KEY_RND));
				}

				if (params.containsKey(KEY_VCODE))
				{
					reportParams.put(KEY_VCODE, params.get(KEY_VCODE));
				}

				if (params.containsKey(KEY_TYPE))
				{
					reportParams.put(KEY_TYPE, params.get(KEY_TYPE));
				}

				if (params.containsKey(KEY_PHASE))
				{
					reportParams.put(KEY_PHASE, params.get(KEY_PHASE));
				}

				if (params.containsKey(KEY_TOTAL))
				{
					reportParams.put(KEY_TOTAL, params.get(KEY_TOTAL));
				}
				
				if(params.containsKey(KEY_VIDEO_ENTRANCE))
				{
					reportParams.put(KEY_VIDEO_ENTRANCE, params.get(KEY_VIDEO_ENTRANCE));
				}
				
				if(params.containsKey(KEY_VIDEO_ENTRANCE_TYPE))
				{
					reportParams.put(KEY_VIDEO_ENTRANCE_TYPE, params.get(KEY_VIDEO_ENTRANCE_TYPE));
				}
				
				//未指定时使用默认入口类型 0
				if(params.containsKey(KEY_ENTR_TYPE))
				{
					reportParams.put(KEY_ENTR_TYPE , params.get(KEY_ENTR_TYPE));
				}else{
					reportParams.put(KEY_ENTR_TYPE , VALUE_ZERO);
				}
			}
			
			// userid is added only when it is non-empty.
			if (!StringCodec.isEmpty(PublisherInfo.getUserId()))
			{
				reportParams.put(KEY_USERID, PublisherInfo.getUserId());
			}
			
			// Same dma rule as for ad requests: null omits it, an empty string is sent empty, and
			// any other value is uppercased and encrypted with the second fixed key.
			String  dma = SystemInfo.getDma(context);
			if (dma!=null)
			{
                LOG.debug("des encode dma:" + dma.toUpperCase() + "-->"
                        + StringCodec.encrypt("dlh@zyjx,ayse.yx", dma.toUpperCase()));
				if (dma.equals("")){
				reportParams.put(KEY_DMA, "");
				}else{
				reportParams.put(KEY_DMA, StringCodec.encrypt("dlh@zyjx,ayse.yx", dma.toUpperCase()));
				}
			}

			LOG.debug("The report type:" + params.get(KEY_TYPE) + "The report param:"
					+ reportParams.toString());
			return StringCodec.toQueryString(reportParams);
		} catch (Exception e)
		{
			LOG.error("Error happened while building report params.");
			LOG.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Sends a GET to the given URL with the type string set as the request body. The response
	 * status is only logged at debug level when it is 200.
	 */
	static void reportThirdParty(Context context, String url, String type)
	{
		HttpRequest request = new HttpRequest(context, url, null, null, "GET", null, 20000, new HttpRequest.Callback()
		{
			public void onComplete(HttpRequest request)
			{
				if (null != request)
				{
					int respCode = request.getResponseCode();
					if (respCode == 200)
					{
						LOG.debug("Report finish: ");
					}
				}
			}
		});
		LOG.debug("The third party incident report:" + url);
		// The body is set after construction and before execute, because the constructor received
		// null for it.
		request.setBody(type);
		request.execute();
	}
}
