/*
 * Implements the plugin-facing SDK interface by forwarding every call to the InnerSdk singleton:
 * receiver tracking, listener storage, thread-pool and delayed UI work, JS calls and download
 * control. Because each method calls InnerSdk.getInnerSdk(), it needs InnerSdk.create to have run
 * and destory not to have run since; otherwise it throws NullPointerException. exeAction turns
 * intents into download starts and pauses, and keeps tasks in DownloadManager.tasks keyed by the
 * URL's hash code.
 */
package com.velsania;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.velsania.download.DownloadManager;
import com.velsania.utils.DownloadTask;
import com.velsania.view.JsWebView;
import com.plugin.interfaces.SDK;
import com.plugin.interfaces.SDKListener;

public class SdkBridge implements SDK {
    @Override
    public void addReceiver(IntentFilter intentFilter,
                            BroadcastReceiver broadcastReceiver) {
        InnerSdk innerSdk = InnerSdk.getInnerSdk();
        // The receiver is tracked before it is registered, so InnerSdk.destory can unregister it
        // later.
        innerSdk.receivers.add(broadcastReceiver);
        innerSdk.activity.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void removeReceiver(
            BroadcastReceiver broadcastReceiver) {
        InnerSdk.getInnerSdk().removeReceiver(broadcastReceiver);
    }

    @Override
    public void callJS(WebView webView, String methodName, String... params) {
        if (webView != null) {
            ((JsWebView) webView).callJs(methodName, params);
        }
    }

    @Override
    public Activity getActivity() {
        return InnerSdk.getInnerSdk().activity;
    }

    @Override
    public void addListener(String name, SDKListener listener) {
        InnerSdk.getInnerSdk().addListener(name, listener);
    }

    @Override
    public void removeListener(String name) {
        InnerSdk.getInnerSdk().removeListener(name);
    }

    @Override
    public void runInThreadPool(Runnable runnable) {
        InnerSdk.getInnerSdk().runInThreadPool(runnable);
    }

    @Override
    public void runInUiThread(Runnable runnable, long delay) {
        InnerSdk.getInnerSdk().runDelayed(runnable, delay);
    }

    @Override
    public void exeAction(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // The intent must carry an action, or this call throws NullPointerException. Matching
            // ignores case.
            if (action.equalsIgnoreCase("down_action")) {
                DownloadManager downloadManager = InnerSdk.getInnerSdk().downloadManager;
                if (intent != null) {
                    String downloadUrl = intent.getStringExtra("down_url");
                    String downloadUri = intent.getStringExtra("down_uri");
                    // Notification defaults to shown when the extra is missing.
                    boolean showNotify = intent.getBooleanExtra("show_notify", true);
                    String finishListenerName = intent.getStringExtra("down_finish_listener");
                    String progressListenerName = intent.getStringExtra("down_progress_listener");
                    // The finish and progress listeners are looked up by name in
                    // InnerSdk.listeners and are null when no such name was added.
                    DownloadTask downloadTask = new DownloadTask(downloadManager.context, downloadUrl, downloadUri, showNotify, InnerSdk.getInnerSdk().getListener(finishListenerName), InnerSdk.getInnerSdk().getListener(progressListenerName));
                    InnerSdk.getInnerSdk().runInThreadPool(downloadTask);
                    // The key is the URL's String.hashCode widened to Long. For example, the URL
                    // "x" is stored under 120L, and the pause branch below computes the same key.
                    downloadManager.tasks.put(Long.valueOf(downloadUrl.hashCode()), downloadTask);
                }
            } else if (action.equalsIgnoreCase("down_pause")) {
                String downloadUrl = intent.getStringExtra("down_url");
                DownloadManager downloadManager = InnerSdk.getInnerSdk().downloadManager;
                Object[] keys = new Object[1];
                keys[0] = downloadUrl;
                int i = 0;
                // Runs exactly once, for the single URL in keys.
                while (i <= 0) {

                    Object key = keys[i];
                    // A String key is hashed and widened exactly as at the start, so a pause finds
                    // the task started for the same URL; an unknown URL finds nothing and is
                    // ignored.
                    Long taskKey = key instanceof Long ? (Long) key : Long.valueOf(key.hashCode());
                    DownloadTask downloadTask = (DownloadTask) downloadManager.tasks.get(taskKey);
                    if (downloadTask != null) {
                        downloadTask.cancelled = true;
                        downloadManager.tasks.remove(taskKey);
                    }
                    i++;
                }
            }
        }
    }
}
