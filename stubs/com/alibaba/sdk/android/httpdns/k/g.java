/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

/** Performs a request and tells a watcher before, after and on failure. */
public class g<T> implements c<T> {
    private final c<T> request;
    private final h watcher;

    public g(c<T> request, h watcher) {
        this.request = request;
        this.watcher = watcher;
    }

    @Override
    public e a() {
        return request.a();
    }

    @Override
    public T b() throws Throwable {
        watcher.a(request.a());
        T result;
        try {
            result = request.b();
        } catch (Throwable t) {
            watcher.c(request.a(), t);
            throw t;
        }
        watcher.b(request.a(), result);
        return result;
    }
}
