/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

import android.util.Log;

/** Times each request and logs it. */
public class m implements h {
    private static final String TAG = "HttpDns";
    private final int type;
    private final String account;
    private long start;

    public m(int type, String account) {
        this.type = type;
        this.account = account;
    }

    @Override
    public void a(e request) {
        start = System.nanoTime();
    }

    @Override
    public void b(e request, Object result) {
        Log.d(TAG, account + " request " + type + " (" + request.f() + ") " + request.a() + " answered in " + cost() + " ms");
    }

    @Override
    public void c(e request, Throwable error) {
        Log.w(TAG, account + " request " + type + " (" + request.f() + ") " + request.a() + " failed in " + cost() + " ms: " + error);
    }

    private long cost() {
        return (System.nanoTime() - start) / 1000000;
    }
}
