/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {
    private static final Map<String, HttpDnsService> services = new HashMap<String, HttpDnsService>();

    /** One service per account. */
    public static synchronized HttpDnsService getService(Context context, String account) {
        HttpDnsService service = services.get(account);
        if (service == null) {
            service = new HttpDnsService(context.getApplicationContext(), account);
            services.put(account, service);
        }
        return service;
    }
}
