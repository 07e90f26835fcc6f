/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

/** Gets the answer of a request, or its failure. */
public interface i<T> {

    void a(T result);

    void a(Throwable error);
}
