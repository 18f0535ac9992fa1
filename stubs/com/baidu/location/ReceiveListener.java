/*
 * Delivery runs on the main looper.
 */
package com.baidu.location;

/**
 * Stand-in for the location service's listener: receives the location as JSON.
 */
public interface ReceiveListener {
	public void onReceive(String result);
}
