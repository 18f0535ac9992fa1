/*
 * Runs an HttpRequest's network call on AsyncTask's background thread and delivers the resulting
 * string, or null, to the request's callback on the main thread.
 */
package com.velsania.utils;

import android.os.AsyncTask;

final class HttpTask extends AsyncTask {
    final HttpRequest req;
    private String body;
    private String method;
    private String url;

    public HttpTask(HttpRequest req, String url, String body, String method) {
        super();
        this.req = req;
        this.url = url;
        this.body = body;
        this.method = method;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.req.requestString(this.url, this.body, this.method);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // With no callback, the result is dropped.
        if (this.req.callback != null) {
            this.req.callback.onResult(result);
        }
    }
}
