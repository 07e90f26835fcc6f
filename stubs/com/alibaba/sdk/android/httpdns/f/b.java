/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.f;

import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.httpdns.HttpDnsSettings;
import com.alibaba.sdk.android.httpdns.m.g;

import java.util.concurrent.ExecutorService;

/** What a service's requests share: account, context, servers, schema, timeout, executor. */
public class b {
    private static final g NONE = new g(null, null, null, null);

    private final Context context;
    private final String account;
    private final ExecutorService executor;
    private volatile g current = NONE;
    private volatile g start = NONE;
    private volatile g previous = NONE;

    public b(Context context, String account, ExecutorService executor) {
        this.context = context;
        this.account = account;
        this.executor = executor;
    }

    public String b_4() {
        return account;
    }

    /** No network detector is set, so requests take the v4 server lists. */
    public HttpDnsSettings.NetworkDetector a_8() {
        return null;
    }

    public Context a_7() {
        return context;
    }

    /** Servers named by the last server-list answer. */
    public g a_10() {
        return current;
    }

    /** Servers the service starts from (its setting). */
    public g b() {
        return start;
    }

    /** Servers of the list before the last one, kept as the last fallback. */
    public g a_9() {
        return previous;
    }

    /** Takes a new server list; the one it replaces becomes a_9(). */
    public void a(g servers) {
        previous = current;
        current = servers;
    }

    public void b(g servers) {
        start = servers;
    }

    public String e() {
        // Always http here; the SDK uses https once HTTPS requests are enabled.
        return "http";
    }

    /** Connect and read timeout of each request, in milliseconds. */
    public int a_6() {
        // Fixed at 2000 ms; the SDK takes its timeout from settings such as InitConfig's
        // setTimeoutMillis.
        return 2000;
    }

    /** User-Agent of each request. */
    public String f() {
        return "HttpDnsSDK/2.5.0 (Android " + Build.VERSION.RELEASE + ")";
    }

    /** What the timing watcher logs its requests under. */
    public String a_12() {
        return account;
    }

    public ExecutorService c_4() {
        return executor;
    }
}
