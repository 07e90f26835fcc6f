/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

/** Something that performs a request and gives its answer. */
public interface c<T> {

    /** The request it performs. */
    e a();

    T b() throws Throwable;
}
