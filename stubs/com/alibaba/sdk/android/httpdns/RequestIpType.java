/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4, v6, both, auto
}
