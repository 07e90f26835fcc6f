/*
 * Static gate in front of a QiYuUtilService. Each method first checks needQiyu(). When it is
 * false, the method returns a neutral default (nothing, false or 0) without touching the service.
 * Otherwise it looks up the service through ARouterUtils.provide under the "/qiyu/QiYuSDKUtil"
 * path and forwards its arguments unchanged. No state is kept between calls, so the service is
 * looked up again on every call.
 */
package com.calrovel;

import android.app.Activity;
import android.content.Intent;

import com.selvolia.ARouterUtils;
import com.service.QiYuUtilService;

public class QiYuUtil {
    private static String QiYuTag = "qiyu_jnicall";
    /**
     * Single switch for every method below; because it returns false, each of them takes its
     * early-return path and the service is never looked up.
     */
    public static boolean needQiyu(){
        return false;
    }

    public static void logout(){
        if(!needQiyu()){
            return;
        }

        QiYuUtilService service = ARouterUtils.provide(QiYuUtilService.class, "/qiyu/QiYuSDKUtil");
        service.logout();
    }

    public static boolean open(String userId, final String url, String title){
        if(!needQiyu()){
            return false;
        }

        QiYuUtilService service = ARouterUtils.provide(QiYuUtilService.class, "/qiyu/QiYuSDKUtil");
        return service.open(userId,url, title);
    }

    public static void openOnly(){
        if(!needQiyu()){
            return;
        }
        QiYuUtilService service = ARouterUtils.provide(QiYuUtilService.class, "/qiyu/QiYuSDKUtil");
        service.openOnly();
    }

    public static void addUnreadCountChangeListener(boolean flag){
        if(!needQiyu()){
            return;
        }
        QiYuUtilService service = ARouterUtils.provide(QiYuUtilService.class, "/qiyu/QiYuSDKUtil");
        service.addUnreadCountChangeListener(flag);
    }

    /**
     * With the gate off this reports 0, so callers cannot tell an off gate from zero unread
     * messages.
     */
    public static int getUnreadCount(){
        if(!needQiyu()){
            return 0;
        }
        QiYuUtilService service = ARouterUtils.provide(QiYuUtilService.class, "/qiyu/QiYuSDKUtil");
        return service.getUnreadCount();
    }

    public static void initClass(Class<? extends Activity> className) {
        if(!needQiyu()){
            return;
        }
        QiYuUtilService service = ARouterUtils.provide(QiYuUtilService.class, "/qiyu/QiYuSDKUtil");
        service.initAppClass(className);
    }



    public static void toggleNotification(boolean notify){
        if(!needQiyu()){
            return;
        }
        QiYuUtilService service = ARouterUtils.provide(QiYuUtilService.class, "/qiyu/QiYuSDKUtil");
        service.toggleNotification(notify);
    }

    public static boolean hasExtraNotifyContent(Intent intent) {
        if(!needQiyu()) {
            return false;
        }
        QiYuUtilService service = ARouterUtils.provide(QiYuUtilService.class, "/qiyu/QiYuSDKUtil");
        return service.hasExtraNotifyContent(intent);
    }
}
