/*
 * Stand-in for the HttpDNS SDK (not served by any registry), written from the project's callers.
 */
package com.alibaba.sdk.android.httpdns.k;

import com.alibaba.sdk.android.httpdns.l.q;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Performs a request with a GET and parses the answer. */
public class d<T> implements c<T> {
    private final e request;
    private final j<T> parser;

    public d(e request, j<T> parser) {
        this.request = request;
        this.parser = parser;
    }

    @Override
    public e a() {
        return request;
    }

    @Override
    public T b() throws Throwable {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.a()).openConnection();
        try {
            connection.setConnectTimeout(request.c());
            connection.setReadTimeout(request.c());
            if (request.d() != null) {
                connection.setRequestProperty("User-Agent", request.d());
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new q("HTTP " + status + " from " + request.a());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                content.write(buffer, 0, len);
            }
            return parser.a(request.b(), content.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
