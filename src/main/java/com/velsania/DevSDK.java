/*
 * Declares the SDK's public operations. These are a listener registry keyed by string, JavaScript
 * callbacks and game reports that each take a key plus a parameter string, login and
 * personal-center flows with or without listeners, ordering and paying with an HDPaymentInfo, log
 * entries that can be saved, and teardown.
 */
package com.velsania;

import com.velsania.entity.HDPaymentInfo;
import com.plugin.interfaces.SDKListener;

/**
 * The SDK's public calls.
 */
public interface DevSDK {
    public void jsCallback(String key, String params);

    public void addListener(String key, SDKListener value);

    public SDKListener getListener(String key);

    public Boolean hasListener(String key);

    public void removeListener(String key);

    public void gameReport(String key, String params);

    public void hdLogin(SDKListener listener);

    public void hdLogin(SDKListener loginListener, SDKListener cancelListener);

    public void hdLogin();

    public void order(HDPaymentInfo paymentInfo);

    public void hdPay(HDPaymentInfo paymentInfo);

    public void hdPersonalCenter(SDKListener listener);

    public void hdPersonalCenter();

    public void destory();

    public void addLog(String tag, String action, boolean save);

    public void addLog(String action, boolean save);

    public void clear();

    public void commit();
}
