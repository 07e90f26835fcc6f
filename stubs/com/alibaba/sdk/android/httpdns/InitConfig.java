/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns;

public class InitConfig {

    public static class Builder {
        private boolean enableHttps;
        private int timeoutMillis;
        private boolean enableCacheIp;
        private boolean enableExpiredIp;

        public Builder setEnableHttps(boolean enableHttps) {
            this.enableHttps = enableHttps;
            return this;
        }

        public Builder setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setEnableCacheIp(boolean enableCacheIp) {
            this.enableCacheIp = enableCacheIp;
            return this;
        }

        public Builder setEnableExpiredIp(boolean enableExpiredIp) {
            this.enableExpiredIp = enableExpiredIp;
            return this;
        }
    }
}
