/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

/** Runs a task and hands its answer, or its failure, to the listener. */
public class f<T> implements Runnable {
    private final k<T> task;
    private final i<T> listener;

    public f(k<T> task, i<T> listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        T result;
        try {
            result = task.a();
        } catch (Throwable t) {
            listener.a(t);
            return;
        }
        listener.a(result);
    }
}
