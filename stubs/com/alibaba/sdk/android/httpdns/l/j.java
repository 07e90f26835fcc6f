/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.l;

import java.util.UUID;

public class j {
    private static final String SESSION = UUID.randomUUID().toString().replace("-", "");

    /** Query-string suffix every request carries: this process's session id. */
    public static String a() {
        return "&sid=" + SESSION;
    }
}
