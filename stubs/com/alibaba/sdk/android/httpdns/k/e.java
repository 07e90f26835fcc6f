/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

import com.alibaba.sdk.android.httpdns.RequestIpType;

/** One request to an HttpDNS server; its server can be changed (see m.e). */
public class e {
    private final String schema;
    private String host;
    private int port;
    private final String path;
    private final int timeout;
    private final RequestIpType type;
    private String userAgent;

    public e(String schema, String host, int port, String path, int timeout, RequestIpType type) {
        this.schema = schema;
        this.host = host;
        this.port = port;
        this.path = path;
        this.timeout = timeout;
        this.type = type;
    }

    public void c(String userAgent) {
        this.userAgent = userAgent;
    }

    public void a(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String a() {
        return schema + "://" + host + ":" + port + path;
    }

    public String b() {
        return host;
    }

    public int c() {
        return timeout;
    }

    public String d() {
        return userAgent;
    }

    public String e() {
        return schema;
    }

    public RequestIpType f() {
        return type;
    }
}
