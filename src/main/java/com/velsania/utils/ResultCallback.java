/*
 * Receives the outcome of an asynchronous request; HttpTask passes the response string, or null on
 * failure.
 */
package com.velsania.utils;

public interface ResultCallback {
    public void onResult(Object result);
}
