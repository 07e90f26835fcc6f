/*
 * Forwards statistics and ad-attribution events to JAdManagerHelper, both as a routed
 * JZStatServices implementation and through static methods. The static methods take a JSON object
 * string, flatten it with convertToHashMap into a string map, and pass that map to the matching
 * helper call for activation, login, payment, custom event, registration or role creation. The
 * instance event method instead builds a one-entry map from the bare event name. init does
 * nothing, so the service needs no setup before event is called.
 */
package com.zensatra;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zensatra.statistics.ad.JAdManagerHelper;
import com.selvolia.RouterMap;
import com.service.JZStatServices;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

@Route(path = RouterMap.JZStatisticsUtil)
public class JZStatisticsUtil implements JZStatServices {


    public static String TAG = "JZStatisticsUtil";

    @Override
    public void init(Context context) {

    }
    @Override
    public void event(String paramStr) {
        Log.i(TAG, "jzEvent: " + paramStr);
        // The map holds only event_type set to the name, e.g. "level_up" gives
        // {event_type=level_up}; jzEvent, by contrast, sends every key of its JSON.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("event_type", paramStr);
        JAdManagerHelper.getInstance().event(paramStr, map);

    }

    public static boolean isSDKJZStatistics(){
        Log.i(TAG, "isSDKJZStatistics: true");
        return true;
    }

    /**
     * 激活
     * @param paramStr		{key:value}类型字符串object
     */
    public static void jzActive(String paramStr){
        Log.i(TAG, "jzActive: paramStr = " + paramStr);
        JAdManagerHelper.getInstance().active(convertToHashMap(paramStr));
    }

    /**
     * 登录
     * @param paramStr		{key:value}类型字符串object
     */
    public static void jzLogin(String paramStr) {
        Log.i(TAG, "jzLogin: paramStr = " + paramStr);
        JAdManagerHelper.getInstance().login(convertToHashMap(paramStr));
    }

    /**
     * 订单
     * @param paramStr		{key:value}类型字符串object
     */
    public static void jzPay(String paramStr) {
        Log.i(TAG, "jzPay: paramStr = " + paramStr);
        JAdManagerHelper.getInstance().pay(convertToHashMap(paramStr));
    }

    /**
     * 自定义事件，延展事件使用
     * @param paramStr		{key:value}类型字符串object
     */
    public static void jzEvent(String paramStr) {
        Log.i(TAG, "jzEvent: paramStr = " + paramStr);
        HashMap<String, String> paramHashMap = convertToHashMap(paramStr);
        // The JSON must contain "event_type". If it is missing, or parsing fails and the map is
        // empty, eventType is null and event drops the call as a blank name.
        String eventType = paramHashMap.get("event_type");
        JAdManagerHelper.getInstance().event(eventType, paramHashMap);
    }

    public static String jzDevice() {
        String device = JAdManagerHelper.getInstance().getDevice();
        Log.i(TAG, "jzDevice = " + device);
        return device;
    }

    /**
     * 注册
     *
     */
    public static void adRegister(String paramStr) {
        Log.i(TAG, "adRegister: paramStr = " + paramStr);
        JAdManagerHelper.getInstance().register(convertToHashMap(paramStr));
    }

    public static void adCreateRole(String paramStr) {
        Log.i(TAG, "adCreateRole: paramStr = " + paramStr);
        JAdManagerHelper.getInstance().createGameRole(convertToHashMap(paramStr));
    }

    /**
     * Copies each top-level key of a JSON object into a map and turns each value into text with
     * toString: 5 becomes "5", a nested object becomes its JSON text, and JSON null becomes
     * "null". Text that is not a JSON object, null included, is caught and yields an empty map, so
     * callers always get a map and never null.
     */
    public static HashMap<String, String> convertToHashMap(String paramStr) {
        HashMap<String, String> myHashMap = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(paramStr);
            Iterator<String> it = obj.keys();
            while(it.hasNext()) {
                String key = it.next();
                String value = obj.get(key).toString();
                myHashMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(myHashMap);
        return myHashMap;
    }
}
