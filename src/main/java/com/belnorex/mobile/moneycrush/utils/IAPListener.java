/*
 * Passes each payment result from the SDK to PayOrder.callLuaOrderBack as one comma-joined string.
 * Cancel and failure send "id,result", and success sends "id,cpCode,cpParams". Missing map entries
 * show up as "null" through string concatenation.
 */
package com.belnorex.mobile.moneycrush.utils;

import android.util.Log;

import com.velsania.iapsdk.listener.IAPSdkPayCallBack;

import java.util.HashMap;

	public class IAPListener implements IAPSdkPayCallBack {
		@Override
		public void onPayCancel(int id, HashMap params) {
			Log.e("payOrder onPayCancel" , Integer.toString(id) + ",result=" + params.toString());
			PayOrder.callLuaOrderBack(id+","+params.get("result"));
		}

		@Override
		public void onPayFailed(int id, HashMap params) {
			Log.e("payOrder onPayFailed" , Integer.toString(id) + ",result=" + params.toString());
			PayOrder.callLuaOrderBack(id+","+params.get("result"));
		}

		@Override
		public void onPaySuccess(int id, HashMap params) {
			Log.e("payOrder onPaySuccess" , Integer.toString(id) + ",result=" + params.toString());
			PayOrder.callLuaOrderBack(id+","+params.get("cpCode")+","+params.get("cpParams"));
		}
	}
