package com.velsania.utils;

import android.os.AsyncTask;

final class HttpTask extends AsyncTask {
    final HttpRequest req;
    private String body;
    private String method;
    private String url;

    public HttpTask(HttpRequest req, String u, String b, String m) {
        super();
        this.req = req;
        this.url = u;
        this.body = b;
        this.method = m;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.req.requestString(this.url, this.body, this.method);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (this.req.callback != null) {
            this.req.callback.onResult((String) result);
        }
    }
}
