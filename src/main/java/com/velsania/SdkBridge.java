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
            String simpleName = intent.getAction();
            if (simpleName.equalsIgnoreCase("down_action")) {
                DownloadManager downloadManager = InnerSdk.getInnerSdk().downloadManager;
                if (intent != null) {
                    String string = intent.getStringExtra("down_url");
                    String string2 = intent.getStringExtra("down_uri");
                    boolean booleanExtra = intent.getBooleanExtra("show_notify", true);
                    String string3 = intent.getStringExtra("down_finish_listener");
                    String string4 = intent.getStringExtra("down_progress_listener");
                    DownloadTask downloadTask = new DownloadTask(downloadManager.context, string, string2, booleanExtra, InnerSdk.getInnerSdk().getListener(string3), InnerSdk.getInnerSdk().getListener(string4));
                    InnerSdk.getInnerSdk().runInThreadPool(downloadTask);
                    downloadManager.tasks.put(Long.valueOf((long) string.hashCode()), downloadTask);
                    string.hashCode();
                }
            } else if (simpleName.equalsIgnoreCase("down_pause")) {
                String string5 = intent.getStringExtra("down_url");
                DownloadManager downloadManager2 = InnerSdk.getInnerSdk().downloadManager;
                Object[] objArr = new Object[1];
                objArr[0] = string5;
                int i = 0;
                while (i <= 0) {

                    Object obj;
                    obj = objArr[i];
                    Long valueOf = obj instanceof Long ? (Long) obj : Long.valueOf((long) obj.hashCode());
                    DownloadTask downloadTask2 = (DownloadTask) downloadManager2.tasks.get(valueOf);
                    if (downloadTask2 != null) {
                        downloadTask2.cancelled = true;
                        downloadManager2.tasks.remove(valueOf);
                    }
                    i++;
                }
            }
        }
    }
}
