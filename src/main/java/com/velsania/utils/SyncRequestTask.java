/*
 * Callable for an executor that POSTs data to url once and returns the reply text. It builds an
 * HttpRequest and calls requestString with the same url, data and method.
 */
package com.velsania.utils;

import java.util.concurrent.Callable;

/**
 * 同步请求: 以POST发送data, 返回应答
 */
final class SyncRequestTask implements Callable<String> {
    final SyncRequester owner;
    private final String url;
    private final String data;

    SyncRequestTask(SyncRequester owner, String url, String data) {
        this.owner = owner;
        this.url = url;
        this.data = data;
    }

    @Override
    public String call() {
        return new HttpRequest(url, data, "POST", null).requestString(url, data, "POST");
    }
}
