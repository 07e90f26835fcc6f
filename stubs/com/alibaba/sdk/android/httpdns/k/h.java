/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

/** Told before a request, after it answers, and after it fails. */
public interface h {

    void a(e request);

    void b(e request, Object result);

    void c(e request, Throwable error);
}
