/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 * AppActivity builds this configuration but never hands it to the service, so the setters only
 * chain.
 */
package com.alibaba.sdk.android.httpdns;

public class InitConfig {
    /**
     * The SDK's builder also has build(); this one has none.
     */
    public static class Builder {
        public Builder setEnableHttps(boolean enableHttps) {
            return this;
        }

        public Builder setTimeoutMillis(int timeoutMillis) {
            return this;
        }

        public Builder setEnableCacheIp(boolean enableCacheIp) {
            return this;
        }

        public Builder setEnableExpiredIp(boolean enableExpiredIp) {
            return this;
        }
    }
}
