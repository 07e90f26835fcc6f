/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.m;

/** One HttpDNS server: host and port (-1: the schema's default port). */
public class a_2 {
    private final String host;
    private final int port;

    public a_2(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String a() {
        return host;
    }

    public int a(String schema) {
        if (port != -1) {
            return port;
        }
        return "https".equals(schema) ? 443 : 80;
    }
}
