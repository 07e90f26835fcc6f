/*
 * Entry point of an ad and statistics SDK, reached through a lazily created singleton that holds
 * the game, channel, app and device identifiers along with the loaded rule configuration. The
 * calls must come in order: onCreate sets the application context and reads the bundled
 * configuration, and the three-argument form also sets gameId, channelId, checkUid and appId. init
 * then builds the device info, resolves the device id and OAID, starts the ad service and requests
 * the remote configuration. The event methods (active, login, register, pay, createGameRole,
 * event) check their inputs, stamp them with getBaseData, and send them to JZStatisticsHelper and
 * usually also to JZAdSendService.
 */
package com.zensatra.statistics.ad;

import android.app.Activity;
import android.content.Context;

import com.zensatra.statistics.sdk.JZStatisticsHelper;
import com.zensatra.statistics.sdk.http.AsyncHttpClient;
import com.zensatra.statistics.sdk.http.JsonObjectResponseHandler;
import com.zensatra.statistics.sdk.model.DeviceInfo;
import com.zensatra.statistics.sdk.repackage.woo.oaid.DeviceID;
import com.zensatra.statistics.sdk.repackage.woo.oaid.IGetter;
import com.zensatra.statistics.sdk.util.AppUtil;
import com.zensatra.statistics.sdk.util.DateUtil;
import com.zensatra.statistics.sdk.util.SpUtil;
import com.zensatra.statistics.sdk.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JAdManagerHelper {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile JAdManagerHelper adManagerHelper;
    public IJZAdManager jzAdManager;
    public String gameId;
    public String channelId;
    public String appId;
    public String device;
    /**
     * Starts as an empty string, so getOaId falls through to the value SpUtil keeps under "jzoaid"
     * until a checked OAID is set.
     */
    public String oaId = "";
    public String checkUid;
    public DeviceInfo deviceInfoObj;
    public Context context;
    public boolean debug;
    /**
     * Filled only by init; most event methods and getDevice treat null here as "init not called"
     * and return early.
     */
    public Map<String, Object> baseDeviceInfo;
    /**
     * The configuration bundled with the app, set by onCreate when AppUtil.getAppConfig finds one;
     * loadRemoteAsync reads its ad channel.
     */
    public RuleConfBean confBean;
    /**
     * Filled asynchronously by the loadRemoteAsync callback, so it stays null until that request
     * succeeds.
     */
    public RuleConfBean remoteConfig;
    public String userId;
    public String trackId;

    /**
     * getInstance uses this constructor, so context stays null until onCreate or setContext sets
     * it.
     */
    public JAdManagerHelper() {
    }

    public JAdManagerHelper(Context context) {
        // Keeps the application context instead of the passed one, so the singleton does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Builds the common fields attached to each statistics event from the identifiers set by
     * onCreate and init; fields never set are passed as null to put.
     */
    private JSONObject getBaseData() {
        JSONObject jsonObject = new JSONObject();

        // Without a context there are no package or IMEI lookups, so callers get an empty object
        // rather than a partial one.
        if (null == context) {
            return jsonObject;
        }

        try {
            jsonObject.put("log_version", "v2");
            jsonObject.put("game_id", this.gameId);
            jsonObject.put("channel", this.channelId);
            jsonObject.put("appid", this.appId);
            jsonObject.put("check_uid", this.checkUid);
            jsonObject.put("device", this.device);
            jsonObject.put("package_name", Utils.getPackageName(context));
            jsonObject.put("package_version", Utils.getPackVersion(context));
            jsonObject.put("lib_version", "2.2.7");
            jsonObject.put("imei", Utils.getDeviceImei(context));
            // getOaId returns the in-memory OAID, then the cached one, then "".
            jsonObject.put("oaid", getOaId());
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }

        return jsonObject;
    }

    /**
     * @return JAdManagerHelper
     */
    public static JAdManagerHelper getInstance() {
        // The first check avoids locking once the instance exists; the second, taken under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (adManagerHelper == null) {
            synchronized (JAdManagerHelper.class) {
                if (adManagerHelper == null) {
                    adManagerHelper = new JAdManagerHelper();
                }
            }
        }

        return adManagerHelper;
    }

    /**
     * 远程配置读取
     */
    private void loadRemoteAsync() {
        // Remote config is keyed by a numeric appId; appId is set by the three-argument onCreate
        // or by setAppId, so without it the request is skipped.
        if (!Utils.checkStrIsNum(this.appId) || "0".equals(this.appId)) {
            Utils.logD("remote not found. appid 0");
            return;
        }


        // Reads the bundled configuration from the shared singleton rather than from this object;
        // when onCreate found no config file this is null and nothing is requested.
        RuleConfBean conf = JAdManagerHelper.getInstance().getConfBean();
        if (conf == null) {
            return;
        }

        final String ad_channel = conf.getAd_channel();

        if (Utils.isBlank(ad_channel)) {
            return;
        }

        // The MD5 of appId followed by ad_channel is passed as the key to
        // AppUtil.conversionConfWithStr; for appId "12" and ad_channel "ks" it hashes "12ks".
        String md5Key = Utils.stringToMd5(this.appId + ad_channel);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        String configUrl = "https://config.example/config/adload/" + this.appId;

        // The short connection timeout keeps init from waiting on the config server; the unit is
        // whatever AsyncHttpClient uses.
        httpClient.setConnectionTimeout(500);
        HashMap<String, String> param = new HashMap<>();
        param.put("channel", this.channelId);
        param.put("app_id", this.appId);
        param.put("ad_channel", ad_channel);

        // The channel, app id and ad channel are posted as form parameters; the reply is handled
        // later on the client's callback.
        httpClient.post(configUrl, param, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {

                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    if (json.has("data")) {
                        // Only the "data" string is converted and stored; a reply without it
                        // leaves remoteConfig unchanged, and a parse error is just logged.
                        JAdManagerHelper.this.setRemoteConfig(
                                AppUtil.conversionConfWithStr(json.getString("data"), md5Key)
                        );
                        Utils.logD("remote config succeed");
                    }
                } catch (JSONException e) {
                    Utils.logD(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Utils.logD("remote not found");
            }
        });
    }

    /**
     * Msa解析oaid
     */
    private void msaOaid() {
        // Fallback OAID lookup, handed to JZStatisticsHelper with this object's application
        // context.
        JZStatisticsHelper.getInstance().msaOaid(context);
    }

    private void sysOaid(Context context) {
        // Requests a fresh OAID only when getOaId (memory, then cache) has no value that passes
        // Utils.checkOaid.
        if (!Utils.checkOaid(this.getOaId())) {
            DeviceID.getOAID(context, new IGetter() {
                @Override
                public void onOAIDGetError(Exception error) {
                    // When the system lookup fails, control moves to the JZStatisticsHelper lookup
                    // instead.
                    msaOaid();
                }

                @Override
                public void onOAIDGetComplete(String result) {
                    Utils.logD(
                            "jz-statistics: " + true + '\n' +
                                    "game: " + JAdManagerHelper.this.gameId + '\n' +
                                    "app_id: " + JAdManagerHelper.this.appId + '\n' +
                                    "device: " + JAdManagerHelper.this.device + '\n' +
                                    "check_uid: " + JAdManagerHelper.this.checkUid + '\n' +
                                    "oaid: " + result + '\n'
                    );
                    // Stores the result here (in memory and in SpUtil) and in JZStatisticsHelper
                    // so both helpers report the same OAID.
                    JAdManagerHelper.this.setOaId(result);
                    JZStatisticsHelper.getInstance().setOaId(result);
                }
            });
        } else {
            Utils.logD(
                    "jz-statistics: " + true + '\n' +
                            "game: " + this.gameId + '\n' +
                            "appId: " + this.appId + '\n' +
                            "device: " + this.device + '\n' +
                            "oaid: " + this.getOaId() + '\n'
            );
            // getOaId may have returned the cached value while the field held ""; writing it back
            // fills the field so later calls skip the cache read.
            this.setOaId(this.getOaId());
        }
    }

    /**
     * 激活事件
     *
     * @param paramsIn 参数
     */
    public void active(Map<String, String> paramsIn) {
        // baseDeviceInfo is only set by init, so this check rejects calls made before init.
        if (this.context == null || this.baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return;
        }
        // Falls back to the unique id from Utils when init did not set a device id.
        if (Utils.isBlank(device)) {
            this.setDevice(Utils.getUniqueId(context));
        }

        // A non-blank "channel" in the input replaces channelId, so getBaseData below already
        // carries it.
        if (Utils.isNotBlank(paramsIn.get("channel"))) {
            this.setChannelId(paramsIn.get("channel"));
        }


        // Entries with blank values are dropped from the copy sent to the ad service; for
        // {"a":"1","b":""} only "a" is kept.
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : paramsIn.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // 拼接数据
        JSONObject jsonObject = getBaseData();
        try {
            // The statistics payload holds the base data and the device info only; the caller's
            // fields go to the ad service through params.
            JSONObject baseJsonObject = new JSONObject(this.baseDeviceInfo);
            Utils.mergeJSONObject(baseJsonObject, jsonObject);
            // The statistics event is recorded before the ad service call, so a JSONException
            // while merging stops both.
            JZStatisticsHelper.getInstance().AddEvent(context, "active", jsonObject);
            JZAdSendService.getInstance(context).active(params);
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
    }

    /**
     * 广告事件
     *
     * @param eventName 事件名称
     * @param paramsIn  事件参数
     */
    public void adEvent(String eventName, Map<String, String> paramsIn) {
        // Unlike the other events this needs only a context, not init, and sends nothing to
        // JZStatisticsHelper.
        if (this.context == null || Utils.isBlank(eventName)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : paramsIn.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // Only the blank-filtered copy of the parameters is forwarded.
        JZAdSendService.getInstance(context).event(eventName, params);
    }

    /**
     * 创角事件
     *
     * @param paramsIn 参数
     */
    public void createGameRole(Map<String, String> paramsIn) {
        // Same init guard as active.
        if (this.context == null || this.baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return;
        }

        // These checks only test that each key is present, so an empty char_id or char_name still
        // passes; channel_uid also gets a blank check below.
        if (!paramsIn.containsKey("char_id")) {
            Utils.logD("请传入角色ID：char_id");
            return;
        }

        if (!paramsIn.containsKey("char_name")) {
            Utils.logD("请传入角色名称：char_name");
            return;
        }

        if (!paramsIn.containsKey("channel_uid")) {
            Utils.logD("请传入channel_uid：channel_uid");
            return;
        }

        if (Utils.isBlank(paramsIn.get("channel_uid"))) {
            Utils.logD("请传入有效的channel_uid");
            return;
        }

        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : paramsIn.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        JSONObject jsonObject = getBaseData();
        try {
            // The statistics event is built from the unfiltered input, blank values included,
            // while the ad service gets the filtered params.
            JSONObject inJsonObject = new JSONObject(paramsIn);
            Utils.mergeJSONObject(inJsonObject, jsonObject);
            JZStatisticsHelper.getInstance().AddEvent(context, "create_role", jsonObject);
            JZAdSendService.getInstance(context).createGameRole(params);
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
    }

    /**
     * 事件
     *
     * @param eventName 事件名称
     * @param paramsIn  事件参数
     */
    public void event(String eventName, Map<String, String> paramsIn) {

        // A blank event name is rejected before the init guard, so nothing is logged for it.
        if (Utils.isBlank(eventName)) {
            return;
        }

        if (this.context == null || this.baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return;
        }


        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : paramsIn.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        JSONObject jsonObject = getBaseData();
        try {
            // Unlike the other event methods, this one merges the blank-filtered params into the
            // statistics payload, and it sends nothing to JZAdSendService.
            JSONObject inJsonObject = new JSONObject(params);
            Utils.mergeJSONObject(inJsonObject, jsonObject);
            JZStatisticsHelper.getInstance().AddEvent(context, eventName, jsonObject);
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
    }

    /**
     * 获取设备AndroidId
     *
     * @return 设备AndroidId
     * @deprecated 无效
     */
    @Deprecated
    public String getAndroidId() {
        // Kept for callers of the old API; always returns the fixed string.
        return "unknown";
    }

    public String getAppId() {
        // Returns "" rather than null when onCreate has not yet set a context.
        if (context == null) {
            Utils.logD("请调用init接口");
            return "";
        }
        return appId;
    }


    public Map<String, Object> getBaseDeviceInfo() {
        return baseDeviceInfo;
    }

    /**
     * 获取设备编号
     *
     * @return 设备编号
     * @deprecated android.os.Build.ID
     */
    @Deprecated
    public String getBuild() {
        return android.os.Build.ID;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCheckUid() {
        return checkUid;
    }

    public RuleConfBean getConfBean() {
        return confBean;
    }

    public Context getContext() {
        return context;
    }

    public String getDevice() {
        // Returns "" until init has run, even if setDevice was called earlier.
        if (this.context == null || this.baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return "";
        }
        return device;
    }

    public DeviceInfo getDeviceInfoObj() {
        return deviceInfoObj;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型（android）
     * @deprecated "android"
     */
    @Deprecated
    public String getDevice_type() {
        return "android";
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * 获取IMEI信息
     *
     * @return IMEI
     * @deprecated "unknown"
     */
    @Deprecated
    public String getImei() {
        return "unknown";
    }

    public IJZAdManager getJzAdManager() {
        return jzAdManager;
    }

    /**
     * 获取设备的MAC地址
     *
     * @return String
     * @deprecated 无效
     */
    @Deprecated
    public String getMac() {
        return "unknown";
    }

    /**
     * Lookup order: the in-memory value if it passes Utils.checkOaid, then the value cached under
     * "jzoaid", otherwise "".
     */
    public String getOaId() {
        if (null == context) {
            Utils.logD("请调用init接口");
            return "";
        }

        if (Utils.checkOaid(oaId)) {
            return oaId;
        }

        // Reading the cache lets an OAID resolved in an earlier launch be used before the new
        // asynchronous lookup finishes.
        String oaIdCache = SpUtil.getString("jzoaid");

        if (Utils.checkOaid(oaIdCache)) {
            return oaIdCache;
        }

        return "";

    }

    /**
     * 获取OAID
     *
     * @return OAID
     * @deprecated getOaId
     */
    @Deprecated
    public String getOaid() {

        // Old spelling, kept as an alias.
        return getOaId();

    }

    /**
     * 获取Version
     *
     * @return Version
     * @deprecated "Android " + android.os.Build.VERSION.RELEASE
     */
    @Deprecated
    public String getOs_version() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    public RuleConfBean getRemoteConfig() {
        return this.remoteConfig;
    }

    /**
     * Matches the lib_version sent in getBaseData.
     */
    public String getSdkVersion() {
        return "2.2.7";
    }

    /**
     * 获取设备SN编码
     *
     * @return 设备SN编码
     * @deprecated 无效
     */
    @Deprecated
    public String getSnCode() {
        return "unknown";
    }

    public String getTrackId() {
        return this.trackId;
    }

    /**
     * 获取唯一ID
     *
     * @return 唯一ID
     * @deprecated "getUniqueId(context)"
     */
    @Deprecated
    public String getUniqueId() {
        // Returns "" before onCreate instead of passing a null context on.
        if (context == null) {
            return "";
        }
        return Utils.getUniqueId(context);
    }

    /**
     * 获取唯一ID
     *
     * @return 唯一ID
     * @deprecated "getUniqueId(context)"
     */
    @Deprecated
    public String getUniqueId(Context context) {
        return Utils.getUniqueId(context);
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * 获取系统类别
     *
     * @return 系统类别
     * @deprecated "android"
     */
    @Deprecated
    public String getos() {
        return "android";
    }

    /**
     * SDK 初始化
     */
    public void init(Activity activity) {

        // onCreate must run first; init with no context does nothing at all.
        if (null == this.context) {
            Utils.logD("context -init- null");
            return;
        }

        // Device info is built only once; later init calls reuse the stored object and its map.
        if (null == this.deviceInfoObj) {
            this.deviceInfoObj = DeviceInfo.getInstance(context);
            this.setDeviceInfoObj(deviceInfoObj);
            this.setBaseDeviceInfo(deviceInfoObj.getDeviceInfo());
        }

        // A null map from DeviceInfo leaves the helper in the not-initialised state that the event
        // methods check for.
        if (null == this.baseDeviceInfo) {
            Utils.logD("请检查接入");
            return;
        }

        // A device id set earlier by setDevice is kept; only a blank one is replaced.
        if (Utils.isBlank(this.device)) {
            this.setDevice(Utils.getUniqueId(context));
        }

        // The OAID lookup is asynchronous, so events sent right after init may still carry the
        // cached or empty OAID.
        this.sysOaid(this.context);

        // ad 初始化
        JZAdSendService.getInstance(context).init(activity);

        // Runs last; it returns without a request when appId is not numeric, is "0", or the
        // bundled config has no ad channel.
        loadRemoteAsync();
    }

    public boolean isDebug() {
        return this.debug;
    }

    /**
     * 用户登录
     *
     * @param paramsIn 登录事件参数Map
     */
    public void login(Map<String, String> paramsIn) {

        // Same init guard as active.
        if (this.context == null || this.baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return;
        }

        if (!paramsIn.containsKey("userid")) {
            Utils.logD("请传入渠道账号ID:userid");
            return;
        }
        // The user id is stored before the remaining checks, so it is updated even when a later
        // missing key rejects the call.
        this.setUserId(paramsIn.get("userid"));

        if (!paramsIn.containsKey("char_name")) {
            Utils.logD("请传入角色名:char_name");
            return;
        }

        if (!paramsIn.containsKey("server_id")) {
            Utils.logD("请传入服务器ID:server_id");
            return;
        }

        if (!paramsIn.containsKey("level")) {
            Utils.logD("请传入游戏等级:level");
            return;
        }

        if (!paramsIn.containsKey("vip_level")) {
            Utils.logD("请传入:vip_level");
            return;
        }

        if (!paramsIn.containsKey("fight")) {
            Utils.logD("请传入战力:fight");
            return;
        }

        if (!paramsIn.containsKey("gold")) {
            Utils.logD("请传入游戏货币余额（非付费）:gold");
            return;
        }

        if (!paramsIn.containsKey("diamond_amount")) {
            Utils.logD("请传入钻石/元宝余额（付费):diamond_amount");
            return;

        }

        // Key checks test presence only; blank values pass them and are dropped from the
        // ad-service copy here.
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : paramsIn.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // 拼接数据
        JSONObject jsonObject = getBaseData();
        try {
            // The caller's fields and then the device info are merged with the base data through
            // Utils.mergeJSONObject, and the base-data object is sent; JSON errors are swallowed
            // without a log.
            JSONObject inJsonObject = new JSONObject(paramsIn);
            Utils.mergeJSONObject(inJsonObject, jsonObject);
            JSONObject baseJsonObject = new JSONObject(this.baseDeviceInfo);
            Utils.mergeJSONObject(baseJsonObject, jsonObject);

            JZStatisticsHelper.getInstance().AddEvent(context, "login", jsonObject);
            JZAdSendService.getInstance(context).login(params);
        } catch (JSONException ignored) {

        }
    }

    /**
     * android广告组件初始化
     */
    public void onCreate(Context context) {

        // Replaces any context set before, always with the application context.
        this.context = context.getApplicationContext();

        RuleConfBean appConfig = AppUtil.getAppConfig(this.context);
        // Without a bundled config, confBean and the ad manager stay unset, but context is already
        // stored, so init can still run.
        if (appConfig == null) {
            Utils.logD("组件配置文件不存在");
            return;
        }

        this.setConfBean(appConfig);

        // The load service is built for the configured ad channel; the ad manager is stored and
        // loaded only if it produced one.
        JZAdLoadService jzAdLoadService = new JZAdLoadService(this.context, appConfig.getAd_channel(), false);
        if (jzAdLoadService.getAdManager() != null) {
            this.setJzAdManager(jzAdLoadService.getAdManager());
            JZAdSendService.getInstance(this.context).load(this.context, this.getJzAdManager());
        }
        Utils.logD("ad-plugin-" + appConfig.getAd_channel() + "-succeed");
    }

    /**
     * android广告组件初始化
     */
    public void onCreate(Context context, String gameId, String channelId) {
        // The identifiers below are set even when the one-argument onCreate returned early for a
        // missing config.
        this.onCreate(context);
        // Starts the statistics helper for this game before appId is derived from the same gameId.
        JZStatisticsHelper.getInstance().initStatistics(context, gameId);
        this.gameId = gameId;
        this.channelId = channelId;
        this.checkUid = Utils.getCheckUid(context);

        // Must run before init, because loadRemoteAsync skips the request while appId is not a
        // non-zero number.
        this.appId = Utils.getAppId(context, gameId);
    }

    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {

        // Before onCreate there is no context to reach the ad service with, so the result is
        // dropped.
        if (null == this.context) {
            return;
        }
        JZAdSendService.getInstance(context).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        if (null == context) {
            Utils.logD("ad组件未初始化-event");
            return;
        }
        // Passes the resume on to the ad service; it needs only onCreate, not init.
        JZAdSendService.getInstance(context).onResume();
    }

    /**
     * 支付事件
     *
     * @param paramsIn 参数
     */
    public void pay(Map<String, String> paramsIn) {

        // Same init guard as active.
        if (this.context == null || this.baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return;
        }

        if (!paramsIn.containsKey("amount")) {
            Utils.logD("请传入上报金额");
            return;
        }

        if (!paramsIn.containsKey("userid")) {
            Utils.logD("请传入userid");
            return;
        }

        // Amount must pass Utils.checkStrIsNum; it is parsed with Integer.parseInt further down
        // for the ad service.
        if (!Utils.checkStrIsNum(paramsIn.get("amount"))) {
            Utils.logD("上传金额有误");
            return;
        }

        if (!paramsIn.containsKey("userid")) {
            Utils.logD("请传入渠道账号ID:userid");
            return;
        }

        if (!paramsIn.containsKey("char_name")) {
            Utils.logD("请传入角色名:char_name");
            return;
        }

        if (!paramsIn.containsKey("server_id")) {
            Utils.logD("请传入服务器ID:server_id");
            return;
        }

        if (!paramsIn.containsKey("level")) {
            Utils.logD("请传入游戏等级:level");
            return;
        }

        if (!paramsIn.containsKey("vip_level")) {
            Utils.logD("请传入:vip_level");
            return;
        }

        if (!paramsIn.containsKey("product_id")) {
            Utils.logD("请传入购买物品ID:product_id");
            return;
        }

        if (!paramsIn.containsKey("cp_order")) {
            Utils.logD("请传入游戏订单号:cp_order");
            return;
        }
        // The order number must also pass Utils.checkOrderNo before the duplicate check.
        if (!Utils.checkOrderNo(paramsIn.get("cp_order"))) {
            Utils.logD("游戏订单号:cp_order 有误:" + paramsIn.get("cp_order"));
            return;
        }

        // 去重判断
        String jzUnionOrder = paramsIn.get("userid") + "-" + paramsIn.get("cp_order");
        // Orders are deduplicated per user and order number; userid "u1" with cp_order "A100"
        // gives the key "u1-A100".
        Set<String> dataSet = SpUtil.getDataSet("jz_cp_order", "jzyx_order_list");

        // A key already stored ends the call, so neither the statistics event nor the ad payment
        // is sent a second time.
        if (dataSet.contains(jzUnionOrder)) {
            Utils.logD("重复订单*****！！！！！" + jzUnionOrder);
            return;
        }

        final int maxNum = 50;
        // The stored set is capped by clearing it: with 51 keys stored, it is emptied and the new
        // key becomes its only entry.
        if (dataSet.size() > maxNum) {
            SpUtil.clearDataSet("jz_cp_order", "jzyx_order_list");
            dataSet = new HashSet<>();
        }

        // The key is stored before the event is built, so a later failure in this method still
        // marks the order as seen.
        dataSet.add(jzUnionOrder);
        SpUtil.putDataSet("jz_cp_order", dataSet, "jzyx_order_list");


        // 拼接数据
        JSONObject jsonObject = getBaseData();
        try {
            // The statistics payload uses the unfiltered input; the ad service gets only the
            // parsed amount.
            JSONObject inJsonObject = new JSONObject(paramsIn);
            Utils.mergeJSONObject(inJsonObject, jsonObject);

            JZStatisticsHelper.getInstance().AddEvent(context, "pay", jsonObject);
            Integer pay_amount = Integer.parseInt(paramsIn.get("amount"));
            JZAdSendService.getInstance(context).pay(pay_amount);
        } catch (JSONException e) {
            Utils.logD(e.getMessage());
        }
    }

    /**
     * 注册事件
     *
     * @param paramsIn 事件参数
     */
    public void register(Map<String, String> paramsIn) {
        // Same init guard as active.
        if (this.context == null || this.baseDeviceInfo == null) {
            Utils.logD("请调用init接口");
            return;
        }

        if (!paramsIn.containsKey("userid")) {
            Utils.logD("请传入userid");
            return;
        }
        // The user id saved here is also the key under which the report time is stored below.
        this.setUserId(paramsIn.get("userid"));

        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : paramsIn.entrySet()) {
            if (Utils.isNotBlank(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // 拼接数据
        JSONObject jsonObject = getBaseData();
        try {
            JSONObject inJsonObject = new JSONObject(paramsIn);
            Utils.mergeJSONObject(inJsonObject, jsonObject);

            // Copies "channel" to "channel_id" and "userid" to "channel_uid" so the payload
            // carries both names.
            if (jsonObject.has("channel")) {
                jsonObject.put("channel_id", jsonObject.get("channel"));
            }

            if (jsonObject.has("userid")) {
                jsonObject.put("channel_uid", jsonObject.get("userid"));
            }

            // Looks up the last time this user's registration reached the ad service, in the units
            // DateUtil.dateToStamp uses.
            int channelUidTime = AppUtil.getChannelUidReportTime(context, jsonObject.getString("userid"));
            final int saveTime = 2592000;

            int nowStamp = DateUtil.dateToStamp(new Date());

            // Reported when no time is stored (0) or the last report is older than saveTime; with
            // a last report at 100 and now 2592101, the gap 2592001 exceeds 2592000, so it is sent
            // again.
            if (channelUidTime == 0 || nowStamp - channelUidTime > saveTime) {
                // Only this ad-service report is limited by the saved time; the statistics event
                // below is recorded on every call.
                JZAdSendService.getInstance(context).register(params);
                Utils.logD("新用户注册");

                // 记录上报时间
                AppUtil.saveChannelUidReportTime(context, this.getUserId(), DateUtil.dateToStamp(new Date()));
            }

            // The device info is merged after the register fields.
            JSONObject baseJsonObject = new JSONObject(this.baseDeviceInfo);
            Utils.mergeJSONObject(baseJsonObject, jsonObject);

            JZStatisticsHelper.getInstance().AddEvent(context, "register", jsonObject);
        } catch (JSONException ignored) {

        }
    }

    /**
     * 设置AppId
     *
     * @param appId appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置App密钥
     *
     * @param appKey appKey
     * @deprecated 无效
     */
    @Deprecated
    public void setAppKey(String appKey) {
    }

    public void setBaseDeviceInfo(Map<String, Object> baseDeviceInfo) {
        this.baseDeviceInfo = baseDeviceInfo;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCheckUid(String checkUid) {
        this.checkUid = checkUid;
    }

    public void setConfBean(RuleConfBean confBean) {
        this.confBean = confBean;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置是否调试模式
     *
     * @param debug Boolean
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceInfoObj(DeviceInfo deviceInfoObj) {
        this.deviceInfoObj = deviceInfoObj;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setJzAdManager(IJZAdManager jzAdManager) {
        this.jzAdManager = jzAdManager;
    }

    /**
     * Writes both the field and the SpUtil cache under "jzoaid" that getOaId falls back to.
     */
    public void setOaId(String oaId) {
        this.oaId = oaId;
        SpUtil.saveString("jzoaid", oaId);
    }

    /**
     * Called from the loadRemoteAsync callback with the decoded configuration.
     */
    public void setRemoteConfig(RuleConfBean remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
