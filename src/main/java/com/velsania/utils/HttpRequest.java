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

    public HttpRequest(String u, String b, String m, ResultCallback call) {
        super();
        this.method = "POST";
        this.url = u;
        this.body = b;
        if (m.equals("GET") || m.equals("POST")) {
            this.method = m;
        }
        this.callback = call;
    }

    private synchronized byte[] readStream(final InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte['Ѐ'];
        int len = 0;

        len = inStream.read(buffer);
        while (len != -1) {
            outSteam.write(buffer, 0, len);

            len = inStream.read(buffer);
        }
        byte data[] = outSteam.toByteArray();
        outSteam.close();
        inStream.close();
        return data;
    }

    private synchronized byte[] sendRequest(final String url, final String body, final String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (body != null) {
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Length", String.valueOf(body.getBytes().length));
            byte[] loginData = body.toString().getBytes();
            conn.getOutputStream().write(loginData);
        }


        return this.readStream(conn.getInputStream());
    }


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
        httpTask.execute(new String[]{""});
    }
}
