package com.zensatra.statistics.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensatra.statistics.sdk.JZStatisticsHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Preferences are opened lazily through the helper's context. sp is always the "JZUserToken" file.
 */
public class SpUtil {
    public static final String name = "JZUserToken";
    public static SharedPreferences sp;
    public static SharedPreferences ownSp;

    public static synchronized void saveString(String key, String value) {
        if (sp == null) {
            sp = JZStatisticsHelper.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).apply();
    }

    /**
     * 获取String类型
     */
    public static String getString(String key) {
        if (JZStatisticsHelper.getInstance().getContext() == null) {
            // An empty string is returned both without a context and when the key is missing.
            return "";
        }
        if (sp == null) {
            sp = JZStatisticsHelper.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return sp.getString(key, "");
    }

    /**
     * 保存Set类型
     */
    public static void putDataSet(String key, Set<String> set,String spName) {
        if (JZStatisticsHelper.getInstance().getContext() == null) {
            return;
        }

        // A null or empty set saves nothing, so any stored set stays as it was.
        if(set == null || set.isEmpty()){//集合异常不执行保存
            return;
        }

        // ownSp is opened for the spName of each call.
        ownSp = JZStatisticsHelper.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Only key is removed first, so a set read from ownSp and changed in place is still
        // written; the other keys in the file stay.
        ownSp.edit().remove(key).apply();//先清除，再保存
        ownSp.edit().putStringSet(key, set).apply();
    }

    /**
     * 获取Set类型
     */
    public static Set<String> getDataSet(String key,String spName) {
        if (JZStatisticsHelper.getInstance().getContext() == null) {
            return new HashSet<>();
        }

        ownSp = JZStatisticsHelper.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        return ownSp.getStringSet(key,new HashSet<>());
    }

    /**
     * 清空set集合
     */
    public static void clearDataSet(String key,String spName) {
        if (JZStatisticsHelper.getInstance().getContext() == null) {
            return;
        }
        ownSp = JZStatisticsHelper.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Only key is stored as an empty set; the other keys in the file stay.
        ownSp.edit().putStringSet(key,new HashSet<>()).apply();
    }
}
