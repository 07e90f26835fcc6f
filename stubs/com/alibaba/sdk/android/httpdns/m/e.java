/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.m;

import android.util.Log;

import com.alibaba.sdk.android.httpdns.k.h;

/** Watches a request over the servers: when one fails, points the request at the next one. */
public class e implements h {
    private final a_2[] servers;
    private int index;

    public e(a_2[] servers) {
        this.servers = servers;
    }

    @Override
    public void a(com.alibaba.sdk.android.httpdns.k.e request) {
    }

    @Override
    public void b(com.alibaba.sdk.android.httpdns.k.e request, Object result) {
    }

    @Override
    public void c(com.alibaba.sdk.android.httpdns.k.e request, Throwable error) {
        if (index + 1 < servers.length) {
            index++;
            request.a(servers[index].a(), servers[index].a(request.e()));
            Log.d("HttpDns", "server failed, next " + request.a());
        }
    }
}
