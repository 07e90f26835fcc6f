/*
 * Posts URL-encoded forms, each on a new daemon thread, and reports the body or the failure to a
 * handler on that same thread. The timeout is read when post is called, so a later
 * setConnectionTimeout doesn't change requests already started. Handlers run off the main thread,
 * so UI work in them has to be moved to it.
 */
package com.zensatra.statistics.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POST off the calling thread. The answer's text goes to onSuccess; any failure, a non-2xx
 * status included, goes to onFailure.
 */
public class AsyncHttpClient {
    /**
     * Applies to connecting only; reading has its own fixed 10-second limit.
     */
    private int connectionTimeout = 10000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * @param timeout connect timeout in milliseconds
     */
    public void setConnectionTimeout(int timeout) {
        this.connectionTimeout = timeout;
    }

    public void post(final String url, final Map<String, String> params, final JsonObjectResponseHandler handler) {
        final int timeout = this.connectionTimeout;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = send(url, params, timeout);
                } catch (Throwable error) {
                    if (handler != null) {
                        handler.onFailure(error);
                    }
                    return;
                }
                // onSuccess is called outside the try, so an exception thrown by the handler never
                // turns into an onFailure call.
                if (handler != null) {
                    handler.onSuccess(response);
                }
            }
        }, "AsyncHttpClient");
        // A daemon thread, so a pending report never keeps the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    private static String send(String url, Map<String, String> params, int timeout) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are encoded as UTF-8, and null values are sent as empty: {event: "a
            // b", x: null} gives event=a+b&x= (the order follows the map).
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body size is known in advance, so it is sent as the Content-Length without
            // buffering or chunked encoding.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body);
            }
            // Checks the status before reading, because getInputStream throws for error statuses
            // instead of returning a body.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The whole body is collected before decoding, so a multi-byte UTF-8 character
                // split across reads still decodes correctly.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, error statuses and failed writes included.
            connection.disconnect();
        }
    }
}
