/*
 * Reports statistics events to a server over HTTP and looks up the device's OAID. initStatistics
 * must run first: it stores the application context and game id that AddEvent and
 * getAssetsConfigValue need. Until then, AddEvent drops events with a log line. Each event becomes
 * one asynchronous form POST whose result is only logged, so callers never learn whether delivery
 * succeeded. msaOaid asks an optional SDK for the OAID and, on a usable answer, stores it here and
 * passes it to JAdManagerHelper's setOaId.
 */
package com.zensatra.statistics.sdk;

import android.content.Context;

import com.zensatra.statistics.ad.JAdManagerHelper;
import com.zensatra.statistics.sdk.http.AsyncHttpClient;
import com.zensatra.statistics.sdk.http.JsonObjectResponseHandler;
import com.zensatra.statistics.sdk.util.AppUtil;
import com.zensatra.statistics.sdk.util.Utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the statistics events to the server that jzyx_config.json names under "report_url".
 */
public class JZStatisticsHelper {
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile JZStatisticsHelper instance;
    private Context context;
    private String gameId;
    /**
     * Starts empty; only setOaId changes it, and msaOaid's callback calls that.
     */
    private String oaId = "";

    public static JZStatisticsHelper getInstance() {
        if (instance == null) {
            synchronized (JZStatisticsHelper.class) {
                if (instance == null) {
                    instance = new JZStatisticsHelper();
                }
            }
        }
        return instance;
    }

    public void initStatistics(Context context, String gameId) {
        // Keeps the application context, so an activity passed in isn't held after it ends.
        this.context = context.getApplicationContext();
        this.gameId = gameId;
    }

    public Context getContext() {
        return context;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
    }

    /**
     * A value of jzyx_config.json, or null before initStatistics or when the key is absent.
     */
    public String getAssetsConfigValue(String key) {
        if (context == null) {
            return null;
        }
        return AppUtil.getAssetsConfig(context, key);
    }

    /**
     * Form POST of the fields "event", "game_id" and "data" (the event's JSON text) to report_url.
     */
    public void AddEvent(Context context, final String name, JSONObject json) {
        if (this.context == null) {
            Utils.logD("请调用initStatistics接口: " + name);
            return;
        }
        // Looked up again on every event, so a blank or missing report_url drops each event
        // separately.
        String url = getAssetsConfigValue("report_url");
        if (Utils.isBlank(url)) {
            Utils.logD("report_url not set: " + name);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("event", name);
        // A null gameId becomes an empty field, because send replaces null values with "".
        params.put("game_id", gameId);
        params.put("data", json.toString());
        // A new client and a new thread for every event. The handler only logs, so a failed report
        // is never retried.
        new AsyncHttpClient().post(url, params, new JsonObjectResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Utils.logD("report " + name + ": " + response);
            }

            @Override
            public void onFailure(Throwable error) {
                Utils.logD("report " + name + " failed: " + error);
            }
        });
    }

    /**
     * Fallback after DeviceID: the MSA OAID SDK, looked up by reflection. Where it is absent or
     * gives nothing, there is no OAID.
     */
    public void msaOaid(Context context) {
        try {
            Class<?> helper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class<?> listener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            // A dynamic proxy implements the SDK's listener interface without compiling against
            // it, so the app builds and runs whether or not the SDK is packaged.
            Object callback = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // toString, equals and hashCode on the proxy are answered by the
                            // handler object itself. Falling through to return null would break
                            // hashCode, whose int result can't be null.
                            if (method.getDeclaringClass() == Object.class) {
                                return method.invoke(this, args);
                            }
                            // OnSupport(boolean isSupport, IdSupplier supplier)
                            if ("OnSupport".equals(method.getName()) && args != null && args.length == 2 && args[1] != null) {
                                // getOAID is called reflectively on the supplier's runtime class,
                                // since its type isn't known at compile time.
                                String oaid = (String) args[1].getClass().getMethod("getOAID").invoke(args[1]);
                                if (Utils.checkOaid(oaid)) {
                                    JAdManagerHelper.getInstance().setOaId(oaid);
                                    setOaId(oaid);
                                } else {
                                    Utils.logD("msa: no OAID");
                                }
                            }
                            return null;
                        }
                    });
            // Called statically (null receiver) with true as the boolean argument. The OAID comes
            // only through the proxy callback; the return value is ignored.
            helper.getMethod("InitSdk", Context.class, boolean.class, listener).invoke(null, context, true, callback);
        } catch (Throwable e) {
            Utils.logD("msa: no OAID (" + e + ")");
        }
    }
}
