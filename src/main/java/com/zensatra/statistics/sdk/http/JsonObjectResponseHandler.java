package com.zensatra.statistics.sdk.http;

/**
 * Callbacks of AsyncHttpClient. Both run on the request's background thread.
 */
public abstract class JsonObjectResponseHandler {

    /**
     * @param response the answer's body as text
     */
    public abstract void onSuccess(String response);

    /**
     * @param error the I/O failure, or an IOException naming the status of a non-2xx answer
     */
    public abstract void onFailure(Throwable error);
}
