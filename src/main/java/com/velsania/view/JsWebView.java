/*
 * WebView with JavaScript enabled and a bridge object exposed to pages as hdsdk. Java calls
 * functions in the page by loading a javascript: URL, and pages call back through JsBridge. The
 * bridge's callback moves to the UI thread before it touches InnerSdk's listeners and dialog.
 */
package com.velsania.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velsania.InnerSdk;
import com.plugin.interfaces.SDKListener;

/**
 * 可与页面JS互相调用的WebView; 页面通过hdsdk对象回调SDK
 */
public final class JsWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public JsWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), "hdsdk");
    }

    /**
     * 调用页面JS方法: method('p1','p2',...)
     */
    public void callJs(String method, String... params) {
        // For method "f" with params a and b this builds javascript:f('a','b'); with no params it
        // builds javascript:f().
        StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append('\'').append(params[i]).append('\'');
        }
        loadUrl(js.append(')').toString());
    }

    /**
     * Inner class, so getContext reaches the enclosing view, whose context must be an Activity.
     */
    public final class JsBridge {
        /**
         * 页面报告结果: 交给名为name的回调, 然后关闭对话框
         */
        @JavascriptInterface
        public void callback(final String name, final String result) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread, where the listener and the dialog can be touched.
                    InnerSdk sdk = InnerSdk.getInnerSdk();
                    SDKListener listener = sdk.getListener(name);
                    // An unknown name is skipped, but the dialog still closes.
                    if (listener != null) {
                        listener.onFinish(result);
                    }
                    // Needs gameView's dialog to be assigned already.
                    sdk.gameView.dialog.dismiss();
                }
            });
        }

        /**
         * 待支付订单的JSON
         */
        @JavascriptInterface
        public String getPendingOrder() {
            // Called from page script on a WebView thread; it returns whatever InnerSdk currently
            // holds.
            return InnerSdk.getInnerSdk().pendingOrderJson;
        }
    }
}
