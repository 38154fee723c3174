/*
 * Sends the SDK's HTTP requests with HttpURLConnection: GET puts its parameters in the query
 * string, POST sends a JSON body, and both go through request, which reads the whole answer into
 * one UTF-8 string. The status code picks the branch: 200 leads to onResponseSuccess, any other
 * status is passed as the error code itself, and an I/O failure is passed as
 * PSSDKErrors.ERROR_NETWORK_IO.
 */
package com.ps.sdk.request;

import com.ps.sdk.base.PSSDKErrors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests run on their own thread, and the callback is called there: HTTP 200 hands on the body,
 * another status or an I/O failure ends in onResponedFail.
 */
public class HttpRequest {

    /**
     * Params are appended after "?" exactly as given, so the caller must encode them; for example
     * "…/1001" with "a=1" gives "…/1001?a=1", and null params send the bare URL.
     */
    public static void requestHttpByGet(String url, String params, HttpCallback<String> callback) {
        request(params == null ? url : url + "?" + params, null, callback);
    }

    /**
     * A null body makes this a GET, because request only switches to output when body is not null.
     */
    public static void requestHttpByPost(String url, String body, HttpCallback<String> callback) {
        request(url, body, callback);
    }

    /**
     * Each call starts a new thread with no pool or queue, and the callback runs on that thread,
     * so any UI work in it has to be moved to the main thread.
     */
    private static void request(final String url, final String body, final HttpCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both limits are 15 seconds, and hitting either ends as an IOException,
                    // reported as ERROR_NETWORK_IO.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (body != null) {
                        // Enabling output is what makes HttpURLConnection send the request as a
                        // POST.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        // The body must be written before getResponseCode, which sends the request
                        // and waits for the answer.
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    // Only 200 counts as success, so 201 or 204 also fail, with that status as the
                    // error code.
                    if (code != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        // The code is the raw status, for example 500, which PSSDKErrors maps to
                        // its generic status message.
                        callback.onResponedFail(new IOException("HTTP " + code), code);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads until end of stream, collecting the whole body in memory.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    result = bytes.toString("UTF-8");
                } catch (IOException e) {
                    // Any IOException, including a malformed URL, a refused connection or a
                    // timeout, is reported with ERROR_NETWORK_IO (-101).
                    callback.onResponedFail(e, PSSDKErrors.ERROR_NETWORK_IO);
                    return;
                }
                // Called after the try, so success is reported only once the body has been fully
                // read and the stream closed.
                callback.onResponseSuccess(result);
            }
        }).start();
    }
}
