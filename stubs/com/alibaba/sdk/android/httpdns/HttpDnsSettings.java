/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDnsSettings {

    /** Tells which kind of network the device is on. */
    public interface NetworkDetector {
        NetType getNetType(Context context);
    }
}
