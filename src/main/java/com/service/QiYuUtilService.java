/*
 * Declares the calls the app makes on the customer-service chat: opening a session with or without
 * user details, logging out, reading and watching the unread count, and controlling its
 * notifications.
 */
package com.service;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the customer-service chat, looked up by QiYuUtil at RouterMap.QiyuSDKUtil.
 */
public interface QiYuUtilService extends IProvider {
    void logout();

    boolean open(String userId, String url, String title);

    void openOnly();

    void addUnreadCountChangeListener(boolean flag);

    int getUnreadCount();

    void initAppClass(Class<? extends Activity> className);

    void toggleNotification(boolean notify);

    boolean hasExtraNotifyContent(Intent intent);
}
