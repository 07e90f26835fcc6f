/*
 * Resolves one host asynchronously: it builds an HTTP request to a fixed path, picks server
 * addresses by network type, and runs the request on the context's executor. When the detector
 * reports a v6 network, entries come from the a_6/a_5 getters of three context objects; otherwise
 * they come from the b_4/b getters. The first entry addresses the request. Layers then wrap it: d
 * parses the body into g, one g adds m, another adds e over all entries, and k receives the entry
 * count minus one. The result or failure reaches the listener.
 */
package com.alibaba.sdk.android.httpdns.m;

import com.alibaba.sdk.android.httpdns.HttpDnsSettings;
import com.alibaba.sdk.android.httpdns.NetType;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.k.i;
import com.alibaba.sdk.android.httpdns.k.k;
import com.alibaba.sdk.android.httpdns.k.m;
import com.alibaba.sdk.android.httpdns.l.j;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class h {

    public static void a(final com.alibaba.sdk.android.httpdns.f.b httpDnsContext, final String host, final int type, final i<g> listener) {
        // The path starts with the value of b_4() as its first segment, then fixed query
        // parameters, then whatever j.a() returns, appended as is.
        final String path = "/" + httpDnsContext.b_4() + "/ss?platform=android&sdk_version=2.5.0&region=global" + j.a();
        HttpDnsSettings.NetworkDetector detector = httpDnsContext.a_8();
        final a_2[] entry;
        final RequestIpType requestType;
        // A null detector falls to the else branch, so the request type defaults to v4.
        if (detector != null && detector.getNetType(httpDnsContext.a_7()) == NetType.v6) {
            entry = a(
                    httpDnsContext.a_10().a_6(), httpDnsContext.a_10().a_5(),
                    httpDnsContext.b().a_6(), httpDnsContext.b().a_5(),
                    httpDnsContext.a_9().a_6(), httpDnsContext.a_9().a_5());
            requestType = RequestIpType.v6;
        } else {
            entry = a(
                    httpDnsContext.a_10().b_4(), httpDnsContext.a_10().b(),
                    httpDnsContext.b().b_4(), httpDnsContext.b().b(),
                    httpDnsContext.a_9().b_4(), httpDnsContext.a_9().b());
            requestType = RequestIpType.v4;
        }
        // Only entry[0] sets the request's address, so at least one entry is required. An empty
        // array throws here, outside the try, so the caller sees the exception rather than the
        // listener.
        com.alibaba.sdk.android.httpdns.k.e request = new com.alibaba.sdk.android.httpdns.k.e(httpDnsContext.e(), entry[0].a(), entry[0].a(httpDnsContext.e()), path, httpDnsContext.a_6(), requestType);
        request.c(httpDnsContext.f());

        com.alibaba.sdk.android.httpdns.k.d webRequest = new com.alibaba.sdk.android.httpdns.k.d<g>(request, new com.alibaba.sdk.android.httpdns.k.j<g>() {
            @Override
            public g a(String host, String content) throws JSONException {
                return g.a(content);
            }
        });

        com.alibaba.sdk.android.httpdns.k.g performanceRequest = new com.alibaba.sdk.android.httpdns.k.g(webRequest, new m(type, httpDnsContext.a_12()));

        com.alibaba.sdk.android.httpdns.k.g sniffRequest = new com.alibaba.sdk.android.httpdns.k.g(performanceRequest, new e(entry));

        // With five entries the second argument is 4.
        k task = new k(sniffRequest, entry.length - 1);

        try {
            // Any Throwable from submitting, such as a rejected execution, goes to the listener's
            // a method instead of propagating.
            httpDnsContext.c_4().execute(new com.alibaba.sdk.android.httpdns.k.f(task, listener));
        } catch (Throwable e) {
            listener.a(e);
        }
    }

    /**
     * Joins the three host arrays in order and pairs each host with the port at the same index of
     * its own port array; a null or shorter port array yields -1. For ip {"x","y"} with ip_port
     * {80}, the entries are (x,80) and (y,-1). Null host arrays add nothing.
     */
    private static a_2[] a(String[] ip, int[] ip_port, String[] backupIp, int[] backupIp_port, String[] v6Ip, int[] v6Ip_port) {
        List<String> hosts = new ArrayList<String>();
        List<Integer> ports = new ArrayList<Integer>();
        if (ip != null) {
            for (int i = 0; i < ip.length; i++) {
                hosts.add(ip[i]);
                ports.add(ip_port != null && ip_port.length > i ? ip_port[i] : -1);
            }
        }
        if (backupIp != null) {
            for (int i = 0; i < backupIp.length; i++) {
                hosts.add(backupIp[i]);
                ports.add(backupIp_port != null && backupIp_port.length > i ? backupIp_port[i] : -1);
            }
        }
        if (v6Ip != null) {
            for (int i = 0; i < v6Ip.length; i++) {
                hosts.add(v6Ip[i]);
                ports.add(v6Ip_port != null && v6Ip_port.length > i ? v6Ip_port[i] : -1);
            }
        }

        a_2[] entries = new a_2[hosts.size()];
        for (int i = 0; i < hosts.size(); i++) {
            entries[i] = new a_2(hosts.get(i), ports.get(i));
        }
        return entries;
    }
}
