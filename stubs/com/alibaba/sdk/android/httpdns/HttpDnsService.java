/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.f.b;
import com.alibaba.sdk.android.httpdns.k.d;
import com.alibaba.sdk.android.httpdns.k.f;
import com.alibaba.sdk.android.httpdns.k.i;
import com.alibaba.sdk.android.httpdns.k.k;
import com.alibaba.sdk.android.httpdns.k.m;
import com.alibaba.sdk.android.httpdns.l.j;
import com.alibaba.sdk.android.httpdns.l.q;
import com.alibaba.sdk.android.httpdns.m.h;
import com.alibaba.sdk.android.httpdns.p.a_2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves names through the HttpDNS server named by the system property httpdns.server
 * (host:port); with none set every answer is empty.
 */
public class HttpDnsService {
    private static final String TAG = "HttpDns";
    private static final String SETTING = "httpdns.server";
    private static final int SERVER_LIST = 1;
    private static final int RESOLVE = 2;

    private final b context;
    private volatile boolean listTaken;

    HttpDnsService(Context appContext, String account) {
        context = new b(appContext, account, Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "httpdns");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /**
     * Unlike the SDK, which caches answers, each call here queries the server again, and every
     * result is built with expired and fromDB false.
     */
    public HTTPDNSResult getHttpDnsResultForHostSync(String host, final RequestIpType type) {
        String server = System.getProperty(SETTING);
        if (server == null || server.isEmpty()) {
            return a_2.a_7;
        }
        try {
            int colon = server.lastIndexOf(':');
            context.b(new com.alibaba.sdk.android.httpdns.m.g(new String[]{server.substring(0, colon)},
                    new int[]{Integer.parseInt(server.substring(colon + 1))}, null, null));
            synchronized (this) {
                if (!listTaken) {
                    Waiter<com.alibaba.sdk.android.httpdns.m.g> update = new Waiter<com.alibaba.sdk.android.httpdns.m.g>() {
                        @Override
                        public void a(com.alibaba.sdk.android.httpdns.m.g servers) {
                            context.a(servers);
                            listTaken = true;
                            super.a(servers);
                        }
                    };
                    h.a(context, host, SERVER_LIST, update);
                    update.get();
                }
            }
            com.alibaba.sdk.android.httpdns.m.a_2[] servers = servers();
            if (servers.length == 0) {
                return a_2.a_7;
            }
            com.alibaba.sdk.android.httpdns.k.e request = new com.alibaba.sdk.android.httpdns.k.e(context.e(),
                    servers[0].a(), servers[0].a(context.e()),
                    "/" + context.b_4() + "/d?host=" + URLEncoder.encode(host, "UTF-8") + j.a(), context.a_6(), type);
            request.c(context.f());
            d<HTTPDNSResult> web = new d<HTTPDNSResult>(request, (name, content) -> parse(name, content, type));
            k<HTTPDNSResult> task = new k<HTTPDNSResult>(new com.alibaba.sdk.android.httpdns.k.g<HTTPDNSResult>(
                    new com.alibaba.sdk.android.httpdns.k.g<HTTPDNSResult>(web, new m(RESOLVE, context.a_12())),
                    new com.alibaba.sdk.android.httpdns.m.e(servers)), servers.length - 1);
            Waiter<HTTPDNSResult> lookup = new Waiter<HTTPDNSResult>();
            context.c_4().execute(new f<HTTPDNSResult>(task, lookup));
            return lookup.get();
        } catch (Exception e) {
            Log.w(TAG, "lookup of " + host + " failed: " + e);
            return a_2.a_7;
        }
    }

    /** The v4 servers of the current list, then the starting ones, then the previous list. */
    private com.alibaba.sdk.android.httpdns.m.a_2[] servers() {
        List<com.alibaba.sdk.android.httpdns.m.a_2> servers = new ArrayList<com.alibaba.sdk.android.httpdns.m.a_2>();
        for (com.alibaba.sdk.android.httpdns.m.g list : new com.alibaba.sdk.android.httpdns.m.g[]{context.a_10(), context.b(), context.a_9()}) {
            for (int n = 0; list.b_4() != null && n < list.b_4().length; n++) {
                int port = list.b() != null && list.b().length > n ? list.b()[n] : -1;
                servers.add(new com.alibaba.sdk.android.httpdns.m.a_2(list.b_4()[n], port));
            }
        }
        return servers.toArray(new com.alibaba.sdk.android.httpdns.m.a_2[0]);
    }

    private static HTTPDNSResult parse(String host, String content, RequestIpType type) throws JSONException {
        JSONObject json = new JSONObject(content);
        String[] ips = type == RequestIpType.v6 ? a_2.a_5 : strings(json.optJSONArray("ips"));
        String[] ipv6s = type == RequestIpType.v4 ? a_2.a_5 : strings(json.optJSONArray("ipsv6"));
        return new HTTPDNSResult(json.optString("host", host), ips, ipv6s, "", false, false);
    }

    private static String[] strings(JSONArray array) throws JSONException {
        String[] strings = new String[array == null ? 0 : array.length()];
        for (int n = 0; n < strings.length; n++) {
            strings[n] = array.getString(n);
        }
        return strings;
    }

    /** Waits for the answer of a request run on the executor. */
    private class Waiter<T> implements i<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private T result;
        private Throwable error;

        @Override
        public void a(T result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void a(Throwable error) {
            this.error = error;
            done.countDown();
        }

        T get() throws Exception {
            if (!done.await(3L * context.a_6(), TimeUnit.MILLISECONDS)) {
                throw new q("no answer in time");
            }
            if (error != null) {
                throw new q(error.toString());
            }
            return result;
        }
    }
}
