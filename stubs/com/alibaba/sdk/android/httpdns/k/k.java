/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

/** Performs a request, trying again up to the given number of times when it fails. */
public class k<T> {
    private final c<T> request;
    private final int retries;

    public k(c<T> request, int retries) {
        this.request = request;
        this.retries = retries;
    }

    public T a() throws Throwable {
        for (int i = 0; ; i++) {
            try {
                return request.b();
            } catch (Throwable t) {
                if (i >= retries) {
                    throw t;
                }
            }
        }
    }
}
