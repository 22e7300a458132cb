/*
 * Sends encrypted ad, offer-detail, points-query, impression-report and points-consume requests to
 * one endpoint and hands the results to typed callbacks. Each public request method stores its
 * callback in a field and calls encryptRequest. That method merges the caller's params with the
 * device, locale, publisher and network values from buildRequestParams, encrypts the query string
 * under "msg", adds plain version fields and posts it through HttpRequest. On completion, a
 * missing request or empty body gives a connection error, and a body containing "error" is parsed
 * as OErrorInfo. Otherwise decryptResponse extracts and decrypts "msg" before the response type
 * parses it, and a parsed orid that differs from the orid sent becomes a param error. Because
 * callbacks live in fields, a second call of one kind made before the first completes routes the
 * first result to the newer callback.
 */
package cn.domob.data;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

import cn.domob.data.odin.OdinIdProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Package-private, so only code in this package can build it; one instance holds one pending
 * callback per request kind.
 */
class AdRequestManager
{
    /**
     * The "sv" key appears twice: in the outer body with SV_VALUE and inside the encrypted
     * parameters, where buildRequestParams puts its own literal.
     */
    private static final String KEY_SV = "sv";

    /**
     * Keys of the inner, encrypted parameter map; buildRequestParams fills the locale, OS, screen
     * and pb keys on every request.
     */
    private static final String KEY_LANG = "l";
    private static final String KEY_OS = "so";
    private static final String KEY_SCREEN_W = "sw";
    private static final String KEY_SCREEN_H = "sh";
    private static final String KEY_SCREEN_D = "sd";
    private static final String KEY_PB_ID = "pb[identifier]";
    private static final String KEY_PB_VERSION = "pb[version]";
    private static final String KEY_PB_NAME = "pb[name]";
    /**
     * These four keys are copied from the caller's params only when present; orid is also the
     * value every parsed response must echo back.
     */
    private static final String KEY_IFFD = "iffd";
    private static final String KEY_CFFD = "cffd";
    private static final String KEY_CD = "cd";
    private static final String KEY_ORID = "orid";
    
    /**
     * Inner keys set by buildRequestParams, where dma, d[coord], d[coord_timestamp], network and
     * userid are added only under conditions.
     */
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_C = "c";
    private static final String KEY_ODIN1 = "odin1";
    private static final String KEY_DMA = "dma";
    private static final String KEY_COORD = "d[coord]";
    private static final String KEY_COORD_TS = "d[coord_timestamp]";
    private static final String KEY_NETWORK = "network";
    /**
     * msg, sdk and prv form the outer request body built by encryptRequest; sdk is also repeated
     * inside the encrypted part.
     */
    private static final String KEY_MSG = "msg";
    private static final String KEY_SDK = "sdk";
    private static final String KEY_PRV = "prv";
    private static final String KEY_RT = "rt";
    /**
     * Optional caller keys; buildRequestParams copies each one only if the caller's map contains
     * it.
     */
    private static final String KEY_MODEL_V = "model_v";
    private static final String KEY_LAST_TS = "last_ts";
    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "id";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_CPT = "cpt";
    private static final String KEY_USERID = "userid";

    private static final String KEY_TS = "ts";
    private static final String KEY_UA = "ua";
    private static final String KEY_IPB = "ipb";
    private static final String KEY_IDV = "idv";
    private static final String KEY_V = "v";
    /**
     * Sent as "sdk" both inside the encrypted params and in the outer body, so the two copies
     * always agree.
     */
    private static final String SDK_VERSION = "20";
    private static final String SV_VALUE = "010000";
    private static final String PRV_VALUE = "2";

    /**
     * Reassigned by every build*Error call; each call creates new objects, so earlier returned
     * errors are not changed by later ones.
     */
    private OErrorInfo errorInfo;
    private ErrorDetail errorDetail;
    private Context context;
    /**
     * Fixed once in the constructor; later changes to OManager's endpoint do not reach an existing
     * instance.
     */
    private String endpoint;

    /**
     * Target of requestInterstitial results, even though its type is named BannerCallback; the
     * completion handler reads this field, not the method argument.
     */
    private BannerCallback interstitialCallback;
    /**
     * Target of requestBanner results, which are parsed as HtmlAdResponse.
     */
    private HtmlAdCallback htmlAdCallback;
    private AdCallback adListCallback;
    private OfferCallback offerCallback;
    private PointsCallback pointsCallback;
    /**
     * Target of reportImpression, which reports only a success flag derived from the HTTP status.
     */
    private ImpCallback reportCallback;
    private ConsumeCallback consumeCallback;
    private static DebugLog LOG = new DebugLog (AdRequestManager.class.getSimpleName());

    /**
     * Result type for requestInterstitial, which parses replies as BannerResponse.
     */
    interface BannerCallback
    {
        void onSuccess(BannerResponse result);

        void onError(OErrorInfo error);
    }

    /**
     * Result type for requestBanner.
     */
    interface HtmlAdCallback
    {
        void onSuccess(HtmlAdResponse result);

        void onError(OErrorInfo error);
    }

    interface AdCallback
    {
        void onSuccess(AdResponse result);

        void onError(OErrorInfo error);
    }

    interface OfferCallback
    {
        void onSuccess(OfferResponse result);

        void onError(OErrorInfo error);
    }

    /**
     * Produces the same code "-1" connection error as buildConnectionError, with an empty sid.
     */
    public OErrorInfo buildErrorInfo(String message, String content)
    {
        errorInfo = new OErrorInfo();
        errorInfo.setSid("");
        errorDetail = new ErrorDetail();
        errorDetail.setCode("-1");
        errorDetail.setMessage("Connection error");
        errorInfo.setErrorInfo(errorDetail);
        return errorInfo;
    }

    /**
     * Used when the request object is null or the response body is null or empty; the code is "-1"
     * and the sid is empty.
     */
    public OErrorInfo buildConnectionError()
    {
        errorInfo = new OErrorInfo();
        errorInfo.setSid("");
        errorDetail = new ErrorDetail();
        errorDetail.setCode("-1");
        errorDetail.setMessage("Connection error");
        errorInfo.setErrorInfo(errorDetail);
        return errorInfo;
    }

    /**
     * Used when a decrypted response carries an orid different from the one sent; the code is
     * "3000".
     */
    public OErrorInfo buildParamError() {
        errorInfo = new OErrorInfo();
        errorInfo.setSid("");
        errorDetail = new ErrorDetail();
        errorDetail.setCode("3000");
        errorDetail.setMessage("req param error.");
        errorInfo.setErrorInfo(errorDetail);
        return errorInfo;
    }
    /**
     * Values sent under the "rt" key to tell the server which operation the shared endpoint should
     * perform.
     */
    public class RequestType
    {
    	static final String TYPE_AD = "1";
        static final String TYPE_DETAIL = "2";
        static final String TYPE_POINTS_QUERY = "3";
        static final String TYPE_REPORT = "4";
        static final String TYPE_CONSUME = "5";

        static final String TYPE_SEVEN = "7";
        static final String TYPE_INTERSTITIAL = "8";
        static final String TYPE_BANNER = "9";
    }

    interface PointsCallback
    {
        void onSuccess(PointsResponse result);

        void onError(OErrorInfo error);
    }

    /**
     * Receives only a Boolean, true exactly when the report got HTTP 200.
     */
    interface ImpCallback
    {
        void onFinish(Boolean success);
    }

    interface ConsumeCallback
    {
        void onSuccess(ConsumeResponse result);

        void onError(OErrorInfo error);
    }

    /**
     * Chooses the endpoint once: the configured OManager endpoint, or, when that is empty, the
     * built-in URL passed through StringCodec.decodeUrl.
     */
    AdRequestManager(Context context)
    {
        this.context = context;
        if (StringCodec.isEmpty(OManager.getEndpoint()))
        {
            endpoint = StringCodec.decodeUrl("http://r.ow.adserver.example/ow/android/a");
        } else
        {
            endpoint = OManager.getEndpoint();
        }
    }

    /**
     * rt "9". The request body is encrypted on the calling thread before the HttpRequest is built;
     * the outcome arrives only through onComplete.
     */
    public void requestBanner(final HtmlAdCallback callback, final HashMap<String, String> params) {
        this.htmlAdCallback = callback;
        String reqBody = encryptRequest(RequestType.TYPE_BANNER, params);
        LOG.debug(endpoint + "参数:" + endpoint);
        HttpRequest request = new HttpRequest(this.context, endpoint, reqBody,
                new HttpRequest.Callback() {
                    @Override
                    public void onComplete(HttpRequest request) {
                        if (null != request) {
                            String origData = request.getResponseBody();
                            LOG.debug("Advertising the original return:" + origData);
                            // A null or zero-length body is treated the same as a failed
                            // connection, and nothing is parsed.
                            if (origData == null || origData.length() == 0) {
                                if (htmlAdCallback != null) {
                                    htmlAdCallback.onError(buildConnectionError());
                                }
                                return;
                            }
                            // A plain substring test: any raw body containing "error" is parsed as
                            // a server error without being decrypted.
                            if (origData.contains("error")) {

                                OErrorInfo errorInfo = OErrorInfo.getInstance(origData);
                                if (htmlAdCallback != null) {
                                    htmlAdCallback.onError(errorInfo);
                                }

                            } else {
                                // Only non-error bodies are decrypted; decryptResponse returns the
                                // decrypted "msg" field of the JSON envelope.
                                String respData = decryptResponse(origData);
                                LOG.debug("Advertising the original return:decrypted:"
                                        + respData);
                                HtmlAdResponse htmlAdResponse = HtmlAdResponse.parse(respData,context);
                                //判断OrId
                                if (!htmlAdResponse.getOrid().equals(params.get("orid"))) {
                                    if (htmlAdCallback != null) {
                                        htmlAdCallback.onError(buildParamError());
                                    }
                                } else {
                                    if (htmlAdCallback != null) {
                                        htmlAdCallback.onSuccess(htmlAdResponse);
                                    }
                                }
                            }
                        } else {
                            // Reached when onComplete is given a null request; reported as a
                            // connection error.
                            LOG.error("Connection error.");
                            if (htmlAdCallback != null) {
                                htmlAdCallback.onError(buildConnectionError());
                            }
                        }
                    }
                });

        // Starts the HTTP call; success and every failure are delivered only through the callback
        // above.
        request.execute();
    }

    /**
     * rt "8". Same flow as requestBanner, but the reply is parsed as BannerResponse and delivered
     * to interstitialCallback.
     */
    public void requestInterstitial(final BannerCallback callback,final HashMap<String, String> params) {
        this.interstitialCallback = callback;
        String reqBody = encryptRequest(RequestType.TYPE_INTERSTITIAL, params);
        LOG.debug(endpoint + "参数:" + endpoint);
        HttpRequest request = new HttpRequest(this.context, endpoint, reqBody,
                new HttpRequest.Callback() {
                    @Override
                    public void onComplete(HttpRequest request) {
                        if (null != request) {
                            String origData = request.getResponseBody();
                            LOG.debug("Advertising the original return:", "" + origData);
                            if (origData == null || origData.length() == 0) {
                                if (interstitialCallback != null) {
                                    interstitialCallback.onError(buildConnectionError());
                                }
                                return;
                            }
                            if (origData.contains("error")) {

                                OErrorInfo errorInfo = OErrorInfo.getInstance(origData);
                                if (interstitialCallback != null) {
                                    interstitialCallback.onError(errorInfo);
                                }

                            } else {
                                String respData = decryptResponse(origData);
                                LOG.debug("Advertising the original return：decrypted:"
                                        + respData);
                                BannerResponse bannerResponse = BannerResponse.parse(respData,context);
                                //判断OrId
                                if (!bannerResponse.getOrid().equals(params.get("orid"))) {
                                    if (interstitialCallback != null) {
                                        interstitialCallback.onError(buildParamError());
                                    }
                                } else {
                                    if (interstitialCallback != null) {
                                        interstitialCallback.onSuccess(bannerResponse);
                                    }
                                }
                            }
                        } else {
                            LOG.error("Connection error.");
                            if (interstitialCallback != null) {
                                interstitialCallback.onError(buildConnectionError());
                            }
                        }
                    }
                });

        request.execute();
    }

    /**
     * rt "1". The ad list flow parses with AdResponse and applies the same empty-body, "error" and
     * orid checks.
     */
    public void requestAdList(final AdCallback callback,
                              final HashMap<String, String> params)
    {
        this.adListCallback = callback;

        String reqBody = encryptRequest(RequestType.TYPE_AD, params);
        HttpRequest request = new HttpRequest(this.context, endpoint, reqBody,
                new HttpRequest.Callback()
                {
                    @Override
                    public void onComplete(HttpRequest request)
                    {
                        if (null != request)
                        {
                            String origData = request.getResponseBody();
                            LOG.debug("广告返回:", "" + origData);
                            if (origData == null || origData.length() == 0)
                            {
                                if (adListCallback != null)
                                {
                                    adListCallback.onError(buildConnectionError());
                                }
                                return;
                            }
                            if (origData.contains("error"))
                            {

                                OErrorInfo errorInfo = OErrorInfo.getInstance(origData);
                                if (adListCallback != null)
                                {
                                    adListCallback.onError(errorInfo);
                                }

                            } else
                            {
                                String respData = decryptResponse(origData);
                                AdResponse adResponse = AdResponse.parse(respData,context);
                                //判断OrId
                                if (!adResponse.getOrid().equals(params.get("orid"))) {
                                    if (adListCallback != null) {
                                        adListCallback.onError(buildParamError());
                                    }
                                } else {
                                    if (adListCallback != null) {
                                        adListCallback.onSuccess(adResponse);
                                    }
                                }
                            }
                        } else
                        {
                            LOG.error("Connection error.");
                            if (adListCallback != null)
                            {
                                adListCallback.onError(buildConnectionError());
                            }
                        }
                    }
                });

        request.execute();
    }

    /**
     * rt "2". Offer detail replies are parsed without a Context, through OfferResponse.parse.
     */
    public void requestOfferDetail(final OfferCallback callback,
                                   final HashMap<String, String> params)
    {
        this.offerCallback = callback;
        String reqBody = encryptRequest(RequestType.TYPE_DETAIL, params);
        HttpRequest request = new HttpRequest(this.context, endpoint, reqBody,
                new HttpRequest.Callback()
                {
                    @Override
                    public void onComplete(HttpRequest request)
                    {
                        if (null != request)
                        {
                            String origData = request.getResponseBody();

                            if (origData == null || origData.length() == 0)
                            {
                                if (offerCallback != null)
                                {
                                    offerCallback.onError(buildConnectionError());
                                }
                                return;
                            }
                            if (origData.contains("error"))
                            {
                                OErrorInfo errorInfo = OErrorInfo.getInstance(origData);
                                if (offerCallback != null)
                                {
                                    offerCallback.onError(errorInfo);
                                }
                            } else
                            {
                                String respData = decryptResponse(origData);
                                OfferResponse offerResponse = OfferResponse.parse(respData);
                                //判断OrId
                                if (!offerResponse.getOrid().equals(params.get("orid"))) {
                                    if (offerCallback != null) {
                                        offerCallback.onError(buildParamError());
                                    }
                                } else {
                                    if (offerCallback != null) {
                                        offerCallback.onSuccess(offerResponse);
                                    }
                                }
                            }
                        } else
                        {
                            LOG.error("Connection error.");
                            if (offerCallback != null)
                            {
                                offerCallback.onError(buildConnectionError());
                            }
                        }
                    }
                });
        request.execute();
    }

    /**
     * rt "3". Points-query replies go through the same checks and are parsed as PointsResponse.
     */
    public void queryPoints(final PointsCallback callback,
                            final HashMap<String, String> params)
    {
        this.pointsCallback = callback;
        String reqBody = encryptRequest(RequestType.TYPE_POINTS_QUERY, params);

        HttpRequest request = new HttpRequest(this.context, endpoint, reqBody,
                new HttpRequest.Callback()
                {
                    @Override
                    public void onComplete(HttpRequest request)
                    {
                        if (null != request)
                        {
                            String origData = request.getResponseBody();
                            LOG.debug("积分查询结果: " + origData);
                            if (origData == null || origData.length() == 0)
                            {
                                if (pointsCallback != null)
                                {
                                    pointsCallback.onError(buildConnectionError());
                                }
                                return;
                            }
                            if (origData.contains("error"))
                            {
                                OErrorInfo errorInfo = OErrorInfo.getInstance(origData);
                                if (pointsCallback != null)
                                {
                                    pointsCallback.onError(errorInfo);
                                }
                            } else
                            {
                                String respData = decryptResponse(origData);
                                PointsResponse pointsResponse = PointsResponse.parse(respData);
                                //判断OrId
                                if (!pointsResponse.getOrid().equals(params.get("orid"))) {
                                    if (pointsCallback != null) {
                                        pointsCallback.onError(buildParamError());
                                    }
                                } else {
                                    if (pointsCallback != null) {
                                        pointsCallback.onSuccess(pointsResponse);
                                    }
                                }
                            }
                        } else
                        {
                            LOG.error("Connection error.");
                            if (pointsCallback != null)
                            {
                                pointsCallback.onError(buildConnectionError());
                            }
                        }
                    }

                });

        request.execute();
    }

    /**
     * rt "4". Only the HTTP status matters; the response body is neither decrypted nor parsed.
     */
    public void reportImpression(final ImpCallback callback,
                                 final HashMap<String, String> params)
    {
        this.reportCallback = callback;
        String reqBody = encryptRequest(RequestType.TYPE_REPORT, params);

        HttpRequest request = new HttpRequest(this.context, endpoint, reqBody,
                new HttpRequest.Callback()
                {
                    @Override
                    public void onComplete(HttpRequest request)
                    {
                        int respCode = request.getResponseCode();
                        LOG.debug("积分申诉结果: " + respCode);
                        // Status 200 gives onFinish(true); any other code gives onFinish(false)
                        // and an error log.
                        if (respCode == 200)
                        {
                            if (reportCallback != null)
                            {
                                reportCallback.onFinish(true);
                            }
                            LOG.debug("Imp report finish.");
                        } else
                        {
                            if (reportCallback != null)
                            {
                                reportCallback.onFinish(false);
                            }
                            LOG.error("onConnectionFinished:respCode=" + respCode);
                        }

                    }

                });

        request.execute();
    }

    /**
     * rt "5". Consume replies are parsed as ConsumeResponse after the same empty-body and "error"
     * checks.
     */
    public void consumePoints(final ConsumeCallback callback,
                              final HashMap<String, String> params)
    {
        this.consumeCallback = callback;
        String reqBody = encryptRequest(RequestType.TYPE_CONSUME, params);

        HttpRequest request = new HttpRequest(this.context, endpoint, reqBody,
                new HttpRequest.Callback()
                {
                    @Override
                    public void onComplete(HttpRequest request)
                    {
                        if (null != request)
                        {
                            String origData = request.getResponseBody();
                            LOG.debug("积分消费结果: " + origData);
                            if (origData == null || origData.length() == 0)
                            {
                                if (consumeCallback != null)
                                {
                                    consumeCallback.onError(buildConnectionError());
                                }
                                return;
                            }
                            if (origData.contains("error"))
                            {
                                OErrorInfo errorInfo = OErrorInfo.getInstance(origData);
                                if (consumeCallback != null)
                                {
                                    consumeCallback.onError(errorInfo);
                                }
                            } else
                            {
                                String respData = decryptResponse(origData);
                                ConsumeResponse consumeResponse = ConsumeResponse.parse(respData);
                                //判断OrId
                                if (!consumeResponse.getOrid().equals(params.get("orid"))) {
                                    if (consumeCallback != null) {
                                        consumeCallback.onError(buildParamError());
                                    }
                                } else {
                                    if (consumeCallback != null) {
                                        consumeCallback.onSuccess(consumeResponse);
                                    }
                                }
                            }
                        } else
                        {
                            LOG.error("Connection error.");
                            if (consumeCallback != null)
                            {
                                consumeCallback.onError(buildConnectionError());
                            }
                        }
                    }

                });

        request.execute();
    }

    /**
     * Builds the POST body in two layers. The inner map from buildRequestParams becomes a query
     * string encrypted with a fixed key, and the outer map carries that ciphertext as msg plus
     * sdk=20, sv=010000 and prv=2. The result has the shape
     * msg=<ciphertext>&sdk=20&sv=010000&prv=2, with the key order set by HashMap iteration.
     */
    private String encryptRequest(String reqType,
                                  HashMap<String, String> params)
    {

        HashMap<String, String> reqParams = buildRequestParams(reqType, params);
        String encodedParams = StringCodec.toQueryString(reqParams);
        HashMap<String,String> reqBodyMap = new HashMap<String,String>();
        // Uses the same fixed key string that decryptResponse uses, so request and response
        // encryption must change together.
        String encryptedParams = StringCodec.encrypt("njwftxr,xjtxrfw.", encodedParams);
        reqBodyMap.put(KEY_MSG, encryptedParams);
        reqBodyMap.put(KEY_SDK, SDK_VERSION);
        reqBodyMap.put(KEY_SV, SV_VALUE);
        reqBodyMap.put(KEY_PRV, PRV_VALUE);
        return StringCodec.toQueryString(reqBodyMap);
    }

    /**
     * Parses the body as JSON, takes its "msg" string and decrypts it with the request key. If the
     * JSON cannot be parsed, the exception is logged and null is returned. If decryption throws,
     * the undecrypted msg value read before it is returned.
     */
    public String decryptResponse(String encryptedData)
    {
        String msg = null;
        try
        {
            JSONTokener tk = new JSONTokener(encryptedData);
            JSONObject jsonObj = new JSONObject(tk);
            msg = jsonObj.optString("msg",null);

            msg = StringCodec.decrypt("njwftxr,xjtxrfw.", msg);

        } catch (JSONException e)
        {
            LOG.printStackTrace(e);
        } catch (Exception e)
        {
            LOG.printStackTrace(e);
        }
        return msg;
    }

    /**
     * Assembles the inner parameter map. It starts with sdk and rt, copies only the listed
     * optional keys from the caller, so any other caller key is dropped, and then adds a
     * timestamp, user agent, ids, locale, screen, package, platform and optional location and
     * network values.
     */
    private HashMap<String,String> buildRequestParams(String reqTypeValue,
                                       HashMap<String, String> params) {
        // 公共参数部分

        HashMap<String,String> reqParams = new HashMap<String,String>();
        reqParams.put(KEY_SDK, SDK_VERSION);
        reqParams.put(KEY_RT, reqTypeValue);
        LOG.error("rtparameter:" + reqTypeValue);
        // A null params map is allowed; the request then carries only the values computed here.
        if (params != null)
        {
            int len = params.size();
            LOG.debug("参数个数:" + len);
            if (params.containsKey(KEY_MODEL_V))
            {
                reqParams.put(KEY_MODEL_V, params.get(KEY_MODEL_V));
                LOG.debug("model_vparameter:" + params.get(KEY_MODEL_V));
            }

            if (params.containsKey(KEY_LAST_TS))
            {
                reqParams.put(KEY_LAST_TS, params.get(KEY_LAST_TS));
                LOG.debug("last_tsparameter:" + params.get(KEY_LAST_TS));
            }

            if (params.containsKey(KEY_NAME))
            {
                reqParams.put(KEY_NAME, params.get(KEY_NAME));
                LOG.debug("nameparameter:" + params.get(KEY_NAME));
            }

            if (params.containsKey(KEY_ID))
            {
                reqParams.put(KEY_ID, params.get(KEY_ID));
                LOG.debug("idparameter:" + params.get(KEY_ID));
            }

            if (params.containsKey(KEY_EMAIL))
            {
                reqParams.put(KEY_EMAIL, params.get(KEY_EMAIL));
                LOG.debug("emailparameter:" + params.get(KEY_EMAIL));
            }

            if (params.containsKey(KEY_CPT))
            {
                reqParams.put(KEY_CPT, params.get(KEY_CPT));
                LOG.debug("cptparameter:" + params.get(KEY_CPT));
            }

            if (params.containsKey(KEY_ORID))
            {
                reqParams.put(KEY_ORID, params.get(KEY_ORID));
                LOG.debug("oridparameter:" + params.get(KEY_ORID));
            }
            if (params.containsKey(KEY_CFFD))
            {
                reqParams.put(KEY_CFFD, params.get(KEY_CFFD));
                LOG.error("cffdparameter:" + params.get(KEY_CFFD));
            }

            if (params.containsKey(KEY_IFFD))
            {
                reqParams.put(KEY_IFFD, params.get(KEY_IFFD));
                LOG.error("iffdparameter:" + params.get(KEY_IFFD));
            }

            if (params.containsKey(KEY_CD))
            {
                reqParams.put(KEY_CD, params.get(KEY_CD));
                LOG.error("cdparameter:" + params.get(KEY_CD));
            }
        }


        // Milliseconds since the epoch, taken fresh for every request.
        reqParams.put(KEY_TS, String.valueOf(System.currentTimeMillis()));

        String userAgent = SystemInfo.getUserAgent(context);
        // When SystemInfo yields no user agent, a fixed placeholder string is sent instead.
        if (userAgent == null)
        {
            userAgent = "Android,,,,,,,,";
        }
        reqParams.put(KEY_UA, userAgent);

        String pid = PublisherInfo.getPublisherId();
        // The publisher id is added only if it is non-empty; otherwise "ipb" is left out and only
        // a log line is written.
        if (pid != null && pid.length() > 0)
        {
            reqParams.put(KEY_IPB, pid);
        } else
        {
            Log.e("XXRYMSDK", "publisher id is null or empty!");
        }

        reqParams.put(KEY_IDV, SystemInfo.getDeviceId(context));
        reqParams.put(KEY_V, "20140120-android-20131108");
        // Inner "sv" value; it differs from the outer SV_VALUE sent by encryptRequest.
        reqParams.put(KEY_SV, "010101");

        // Language and country are joined and lowercased. For example, language "en" and country
        // "US" give "en-us", and an empty country gives just "en".
        String language = Locale.getDefault().getLanguage();
        if (language != null)
        {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(language.toLowerCase());

            String country = Locale.getDefault().getCountry();
            if (country != null && country.length() > 0)
            {
                sBuffer.append("-");
                sBuffer.append(country.toLowerCase());
            }
            language = sBuffer.toString();
        } else
        {
            language = "zh-cn";
        }

        reqParams.put(KEY_LANG, language);
        reqParams.put(KEY_OS, SystemInfo.getOs(context));
        reqParams.put(KEY_SCREEN_W,
                String.valueOf(SystemInfo.getScreenWidth(context)));
        reqParams.put(KEY_SCREEN_H,
                String.valueOf(SystemInfo.getScreenHeight(context)));
        reqParams.put(KEY_SCREEN_D,
                String.valueOf(SystemInfo.getScreenDensity(context)));

        reqParams.put(KEY_PB_ID, SystemInfo.getPbIdentifier(context));
        reqParams.put(KEY_PB_VERSION,
                String.valueOf(SystemInfo.getPbVersion(context)));
        // pb[name] and c are always sent as empty strings.
        reqParams.put(KEY_PB_NAME, "");
        reqParams.put(KEY_PLATFORM, "android");
        reqParams.put(KEY_C, "");

        // Uses the application context rather than the context held by this instance.
        reqParams.put(KEY_ODIN1,
                OdinIdProvider.getOdin1(context.getApplicationContext()));
        // Three cases: a null value omits "dma", an empty string is sent as empty, and any other
        // value is uppercased and encrypted with a second fixed key. For example, "ab" is sent as
        // the encryption of "AB".
        String dma = SystemInfo.getDma(context);
        if (dma != null)
        {
            LOG.debug("des encode dma:" + dma.toUpperCase() + "-->"
                    + StringCodec.encrypt("dlh@zyjx,ayse.yx", dma.toUpperCase()));
            if (dma.equals(""))
            {
                reqParams.put(KEY_DMA, "");

            } else
            {
                reqParams.put(KEY_DMA, StringCodec.encrypt("dlh@zyjx,ayse.yx",
                        dma.toUpperCase()));
            }
        }

        // userid is sent only when PublisherInfo holds a non-empty value.
        if (!StringCodec.isEmpty(PublisherInfo.getUserId()))
        {
            reqParams.put(KEY_USERID, PublisherInfo.getUserId());
        }

        // The coordinate and its timestamp are added together, and only when a coordinate is
        // available.
        String coord = SystemInfo.getCoord(context);
        if (coord != null)
        {
            reqParams.put(KEY_COORD, coord);
            reqParams.put(KEY_COORD_TS, String.valueOf(SystemInfo.getCoordTimestamp()));
        }

        // The network value is omitted when SystemInfo returns null.
        String network = SystemInfo.getNetwork(context);
        if (network != null)
        {
            reqParams.put(KEY_NETWORK, network);
        }

        LOG.debug("请求类型:" + reqTypeValue + "请求参数:" + reqParams);
        return reqParams;

    }

}
