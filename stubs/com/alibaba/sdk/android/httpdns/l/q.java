/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.l;

public class q extends Exception {

    public q(String message) {
        super(message);
    }
}
