/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.m;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A server list: v4 hosts and ports, v6 hosts and ports (each may be null). */
public class g {
    private final String[] ip;
    private final int[] ipPort;
    private final String[] ipv6;
    private final int[] ipv6Port;

    public g(String[] ip, int[] ipPort, String[] ipv6, int[] ipv6Port) {
        this.ip = ip;
        this.ipPort = ipPort;
        this.ipv6 = ipv6;
        this.ipv6Port = ipv6Port;
    }

    /** Parses the server-list answer. */
    public static g a(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        return new g(hosts(json.optJSONArray("service_ip")), ports(json.optJSONArray("service_ip_port")),
                hosts(json.optJSONArray("service_ipv6")), ports(json.optJSONArray("service_ipv6_port")));
    }

    public String[] b_4() {
        return ip;
    }

    public int[] b() {
        return ipPort;
    }

    public String[] a_6() {
        return ipv6;
    }

    public int[] a_5() {
        return ipv6Port;
    }

    private static String[] hosts(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        String[] hosts = new String[array.length()];
        for (int i = 0; i < hosts.length; i++) {
            hosts[i] = array.getString(i);
        }
        return hosts;
    }

    private static int[] ports(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        int[] ports = new int[array.length()];
        for (int i = 0; i < ports.length; i++) {
            ports[i] = array.getInt(i);
        }
        return ports;
    }
}
