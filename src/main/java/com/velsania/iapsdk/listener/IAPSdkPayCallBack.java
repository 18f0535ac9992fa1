/*
 * Payment outcome callback; the int is the operator type and the map holds either a result or the
 * pay code with cpParams.
 */
package com.velsania.iapsdk.listener;

import java.util.HashMap;

public interface IAPSdkPayCallBack {
    public void onPayCancel(int id, HashMap params);

    public void onPayFailed(int id, HashMap params);

    public void onPaySuccess(int id, HashMap params);
}
