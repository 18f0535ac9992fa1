/*
 * Two-outcome callback for the exit confirmation: exit when confirmed, cancel when declined.
 */
package com.velsania.iapsdk.listener;

public interface IAPSdkExitCallBack {
    public void exit();

    public void cancel();
}
