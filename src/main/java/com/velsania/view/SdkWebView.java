package com.velsania.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velsania.InnerSdk;
import com.velsania.SDKView;

import java.util.Map;

/**
 * SDK的Web容器: 网页与返回按钮
 */
public final class SdkWebView extends RelativeLayout implements SDKView {
    public SdkDialog dialog;
    private final JsWebView webView;
    private final Button back;

    public SdkWebView(Activity activity) {
        super(activity);
        this.webView = new JsWebView(activity);
        addView(this.webView, InnerSdk.createFullLayoutParams());
        this.back = new Button(activity);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog rather than going back in the page's history.
                dialog.dismiss();
            }
        });
        // Added last, so it is drawn above the web view.
        addView(this.back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public JsWebView getWebView() {
        return this.webView;
    }

    /**
     * 显示对话框并加载页面; cache://地址从解压的网页缓存加载
     */
    public void open(String url, String backTitle, int backClickLocation, JsWebView target, Map headers) {
        if (url.startsWith("cache://")) {
            url = "file://" + InnerSdk.getInnerSdk().paths.getWebCacheDir()
                    + url.substring("cache://".length());
        }
        this.back.setText(backTitle);
        // Loads into target, which need not be this layout's own web view.
        target.loadUrl(url, headers);
        this.dialog.show();
    }
}
