/*
 * Picks the billing implementation at startup and holds it in static state. init stores the
 * activity, creates InnerSdk, derives operator from the SIM state (or marks no SIM with -1 or -2
 * depending on network), asks a server for a setting and then calls initSdk. initSdk lets a stored
 * "operator" value from 1 to 4 override the detected one, and builds sdk through IapFactory for -1
 * and -2 or IapSdkBase.create otherwise. The instance methods forward to that sdk.
 */
package com.velsania;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.velsania.device.DeviceInfo;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.Constant;
import com.velsania.iapsdk.IapFactory;
import com.velsania.iapsdk.IapSdkBase;
import com.velsania.iapsdk.account.ConfigStore;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;
import com.velsania.utils.DeviceUtils;
import com.velsania.utils.HttpRequest;
import com.velsania.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class WinAdsSDK implements  Constant {
    public static final String TAG = "WinAdsSDK";

    /**
     * Detected or overridden billing type: -1 means no ready SIM with network, -2 means no ready
     * SIM and no network, and other values come from DeviceUtils or the stored setting.
     */
    public static int operator = 0;

    // 用户设置的计费方式:
    public static int flag = 0;

    // 允许由用户设置覆盖的计费方式
    public static List operatorList;

    static {
        // Only these four stored values may replace the detected operator in initSdk.
        operatorList = new ArrayList();
        operatorList.add(Integer.valueOf(1));
        operatorList.add(Integer.valueOf(2));
        operatorList.add(Integer.valueOf(3));
        operatorList.add(Integer.valueOf(4));
    }

    private static IapSdkBase iapSdk;

    // 实例
    public static WinAdsSDK sdk;
    private static InnerSdk innerSdk;

    // 取得SDK实例
    public static WinAdsSDK getInstance() {

        // Null until init has completed initSdk.
        return sdk;
    }

    /**
     * 获得计费方式
     */
    private static void getOperatorForNetWorkConn() {
        // Without a network nothing is requested and the stored setting stays as it is.
        if (NetworkUtils.isNetworkAvailable()) {
            String infoEncode = DeviceInfo.getEncodedDeviceInfo();
            // "+" characters are escaped by hand so the encoded device info survives form encoding
            // in the POST body.
            infoEncode = infoEncode.replace("+", "%2B");
            // 构造接口访问地址
            String url = "http://api.vendor.example/index.php?r=game/setting";
            // OperatorCallback handles the response and writes the result into flag and
            // ConfigStore.
            HttpRequest httpRequest = new HttpRequest(url, "&s=" + infoEncode, "POST", new OperatorCallback());
            httpRequest.execute();
        }
    }

    static Activity context;

    public static void init(Activity context) {
        WinAdsSDK.context = context;
        InnerSdk.create(context);
        innerSdk = InnerSdk.getInnerSdk();
        // Needs the telephony system service. Any SIM state not listed below, such as
        // network-locked, keeps isSIMReady at 0.
        int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        int isSIMReady = 0;
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                isSIMReady = 1;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                isSIMReady = 0;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                isSIMReady = 0;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                isSIMReady = 0;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                isSIMReady = 0;
                break;
        }
        // Without a ready SIM the operator only records network availability, as -1 or -2.
        if (isSIMReady == 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                operator = -1;
            } else {
                operator = -2;
            }

        } else {
            operator = DeviceUtils.getOperatorType(context);
        }


        // 设置SDK计费方式：
        getOperatorForNetWorkConn();
        // Runs right after the request is started, so this call reads whatever "operator" value
        // ConfigStore already holds.
        initSdk();
    }


    private static void initSdk() {
        try {
            // A missing value gives the default "-1", and a non-numeric value is caught and also
            // becomes -1; neither is in operatorList.
            flag = Integer.parseInt(ConfigStore.getValue("operator", "-1", context));
        } catch (NumberFormatException e) {
            flag = -1;
        }
        // 判断用户是否设置计费方式
        if (operatorList.contains(flag)) {
            // For example, a stored "3" sets operator to 3 whatever the SIM check found, and
            // initSdk then builds the SDK with IapSdkBase.create(context, 3).
            operator = flag;
        }
        // 初始化SDK
        switch (operator) {
            // Both no-SIM states build the SDK through IapFactory instead of a specific operator
            // implementation.
            case -1:
            case -2:
                sdk = IapFactory.init(context);
                break;
            default:
                sdk = IapSdkBase.create(context, operator);
                break;
        }

    }


    public void exit(final IAPSdkExitCallBack exitCallBack) {

    }

    public void order(HDPaymentInfo payInfo) {
        // Forwards to the static sdk, which init must already have set.
        sdk.order(payInfo);
    }

    public int getOperator() {
        return operator;
    }

    public boolean isHavedPayCode(String payCode) {
        return sdk.isHavedPayCode(payCode);
    }

    public void moreGame() {
    }

    public void destory() {
        // Tears down InnerSdk first, so getInnerSdk returns null afterwards.
        innerSdk.destory();
        if (iapSdk != null) {
            iapSdk.destory();
        }
    }
}
