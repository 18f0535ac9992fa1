/*
 * Declares the services a host gives a plug-in: registering and removing broadcast receivers,
 * calling a named JavaScript function in a WebView with string arguments, a listener registry
 * keyed by name, running work on a pool or on the UI thread after a delay, and executing an
 * intent.
 */
package com.plugin.interfaces;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

/**
 * What the SDK offers a plug-in.
 */
public interface SDK {
	public void addReceiver(IntentFilter intentFilter, BroadcastReceiver broadcastReceiver);

	public void removeReceiver(BroadcastReceiver broadcastReceiver);

	public void callJS(WebView webView, String methodName, String... params);

	public Activity getActivity();

	public void addListener(String name, SDKListener listener);

	public void removeListener(String name);

	public void runInThreadPool(Runnable runnable);

	public void runInUiThread(Runnable runnable, long delay);

	public void exeAction(Intent intent);
}
