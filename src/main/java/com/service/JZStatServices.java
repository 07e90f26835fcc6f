/*
 * Declares the statistics-event service that callers fetch through ARouter and feed one event name
 * at a time.
 */
package com.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider of the statistics events: init(Context) comes from IProvider.
 */
public interface JZStatServices extends IProvider {
    void event(String eventName);
}
