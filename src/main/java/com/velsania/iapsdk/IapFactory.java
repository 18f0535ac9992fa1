/*
 * Builds the billing object used without a SIM: an IapSdkBase for WinAdsSDK.operator whose order
 * hands the payment to InnerSdk.order instead of carrier billing.
 */
package com.velsania.iapsdk;

import android.app.Activity;

import com.velsania.InnerSdk;
import com.velsania.WinAdsSDK;
import com.velsania.entity.HDPaymentInfo;

public final class IapFactory {
    /**
     * 无SIM卡时的SDK: 订单转到网页支付
     */
    public static WinAdsSDK init(Activity activity) {
        return new IapSdkBase(activity, WinAdsSDK.operator) {
            @Override
            public void order(HDPaymentInfo payInfo) {
                InnerSdk.getInnerSdk().order(payInfo);
            }
        };
    }
}
