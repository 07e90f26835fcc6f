/*
 * Builds analytics events for the scripts and sends them through JZStatisticsHelper. initSDK must
 * run first; until then, event drops each event with a warning. login and setSuperProperties only
 * change static state that every later event copies.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zensatra.statistics.sdk.JZStatisticsHelper;
import com.zensatra.statistics.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The scripts' analytics: events are reported through JZStatisticsHelper, each carrying the
 * client id, the logged-in account and the super properties.
 * login takes the account id; setSuperProperties a JSON object; event a JSON object with
 * "event_name" and its "properties".
 */
public class TDUtil {
    private static final String TAG = "TDUtil";
    private static Context context;
    private static String accountId = "";
    /**
     * Keeps growing across calls: setSuperProperties adds or overwrites keys but never removes
     * any.
     */
    private static JSONObject superProperties = new JSONObject();

    public static void initSDK(Activity activity) {
        context = activity.getApplicationContext();
        Log.i(TAG, "initSDK: distinct_id " + JZCidUtils.getCid(context));
    }

    public static void login(String data) {
        // Null is stored as the empty string, and later events send that as account_id.
        accountId = data == null ? "" : data;
    }

    public static void setSuperProperties(String data) {
        try {
            // Input that isn't a JSON object is logged and leaves the stored properties unchanged.
            Utils.mergeJSONObject(new JSONObject(data), superProperties);
        } catch (JSONException e) {
            Log.w(TAG, "setSuperProperties: " + e.getMessage());
        }
    }

    public static void event(String data) {
        if (context == null) {
            Log.w(TAG, "event before initSDK: " + data);
            return;
        }
        try {
            JSONObject in = new JSONObject(data);
            // Copies the super properties through their text, so one event's keys don't stay in
            // the shared object.
            JSONObject json = new JSONObject(superProperties.toString());
            // Event properties win over super properties with the same key: super {a:1,b:2} with
            // properties {b:3} gives {a:1,b:3}. A missing properties object adds nothing.
            Utils.mergeJSONObject(in.optJSONObject("properties") == null ? new JSONObject() : in.getJSONObject("properties"), json);
            // distinct_id and account_id are written last, so they replace any property of the
            // same name.
            json.put("distinct_id", JZCidUtils.getCid(context));
            json.put("account_id", accountId);
            // A missing event_name throws JSONException here, so the event is logged and dropped.
            JZStatisticsHelper.getInstance().AddEvent(context, in.getString("event_name"), json);
        } catch (JSONException e) {
            Log.w(TAG, "event: " + e.getMessage());
        }
    }
}
