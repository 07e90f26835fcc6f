/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

import org.json.JSONException;

/** Turns a server's answer into a value. */
public interface j<T> {

    T a(String host, String content) throws JSONException;
}
