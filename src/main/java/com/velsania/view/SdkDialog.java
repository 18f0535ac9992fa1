/*
 * Dialog that covers the whole screen in a black theme with no title bar, owned by the given
 * activity.
 */
package com.velsania.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * SDK的全屏Web容器对话框
 */
public final class SdkDialog extends Dialog {
    public SdkDialog(Activity activity, SdkWebView webView) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
