/*
 * Wraps a single HTTP call that runs off the calling thread. The constructor stores the URL, body,
 * method and callback, and execute hands them to an HttpTask. The task's background step calls
 * requestString, which opens the connection, writes the form-encoded body, reads the whole
 * response and decodes it into a string. Its completion step passes that string, or null on any
 * failure, to the callback.
 */
package com.velsania.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequest {

    ResultCallback callback;
    private String body;
    private String method;
    private String url;

    public HttpRequest(String url, String body, String method, ResultCallback callback) {
        super();
        // The method defaults to POST, and only the exact strings "GET" and "POST" override it, so
        // "get" or "PUT" still sends a POST.
        this.method = "POST";
        this.url = url;
        this.body = body;
        if (method.equals("GET") || method.equals("POST")) {
            this.method = method;
        }
        this.callback = callback;
    }

    /**
     * Reads in 1024-byte chunks until read returns -1, then closes both streams, so the caller
     * must not use the input stream afterwards.
     */
    private synchronized byte[] readStream(final InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = inStream.read(buffer);
        while (len != -1) {
            outStream.write(buffer, 0, len);

            len = inStream.read(buffer);
        }
        byte data[] = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    private synchronized byte[] sendRequest(final String url, final String body, final String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A null body sends no request body at all; otherwise the body bytes are written and
        // Content-Length is set to their count.
        if (body != null) {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Length", String.valueOf(body.getBytes().length));
            byte[] bodyData = body.getBytes();
            conn.getOutputStream().write(bodyData);
        }


        // getInputStream throws for HTTP error statuses, which makes requestString return null.
        return this.readStream(conn.getInputStream());
    }


    /**
     * Any exception from connecting, writing or reading is printed and turned into null.
     */
    final String requestString(final String url, final String body, final String method) {
        String result;
        try {
            byte[] byteData = this.sendRequest(url, body, method);
            result = new String(byteData);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public final void execute() {
        final HttpTask httpTask = new HttpTask(this, this.url, this.body, this.method);
        // The task ignores this parameter array and takes its inputs from its constructor.
        httpTask.execute(new String[]{""});
    }
}
