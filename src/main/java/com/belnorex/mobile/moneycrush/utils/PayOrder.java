/*
 * Places in-app orders for Lua and returns each outcome to one stored Lua function. init must run
 * first: it keeps the activity, creates the single shared IAPListener and initializes the SDK.
 * payOrder records the Lua callback, builds an order number and extra data, and submits them. The
 * SDK reports through IAPListener, which calls callLuaOrderBack; that runs on the GL thread, calls
 * the stored function once and then releases it.
 */
package com.belnorex.mobile.moneycrush.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.velsania.WinAdsSDK;
import com.velsania.entity.HDPaymentInfo;
import com.belnorex.mobile.moneycrush.AppActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PayOrder {

	@SuppressLint("SimpleDateFormat")
	private static final DateFormat df_ymdss = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static final DecimalFormat df = new  DecimalFormat("000");  
	private static final Random random = new Random();
	private static AppActivity mactivity;
	private static IAPListener mListener;
	
	/**
	 * Only one Lua callback is held; a new payOrder call replaces the previous one.
	 */
	private static int callback;
	
	public static void callLuaOrderBack (final String result){
		try {
			mactivity.runOnGLThread(new Runnable() {
				public void run() {
					// The result string reaches Lua as is; its comma-separated layout is set by
					// IAPListener.
					int ret = Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,result);
		    		Log.e("payOrder callLuaOrderBack" , "callback = " + Integer.toString(callback));
		    		Log.e("payOrder callLuaOrderBack" , "ret ==========" + Integer.toString(ret) + ",result=" + result);
		    		Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
				}
			});
		} catch (Exception e) {
			Log.e("PayOrder callLuaOrderBack",e.toString());
		}
	}

	public static boolean hasOrderGoods(String goodsCode) {
		boolean result = false;
		try {
			result = WinAdsSDK.getInstance().isHavedPayCode(goodsCode);
			Log.e("AppActivity hasOrderGoods",Boolean.toString(result));
		} catch (Exception e) {
			Log.e("PayOrder hasOrderGoods",e.toString());
		}
		// Stays false when the SDK call throws.
		return result;
	}

	public static void init(AppActivity activity) {
		mactivity = activity;
		mListener = new IAPListener();
		try {
			WinAdsSDK.init(activity);
		} catch (Exception e) {
			Log.e("PayOrder init",e.toString());
		}
	}

	public static boolean payOrder(String goodsId, String payCode, int luaFuncId) {
		boolean result = false;
		try {
			Log.e("payOrder" ,"luaFuncId = " + Integer.toString(luaFuncId));
			// Stored before the order is built, so it is also replaced when building the order
			// then throws.
			callback = luaFuncId;
			// 17-digit timestamp plus a zero-padded random 0 to 999: random 7 gives "007", for a
			// 20-character order number.
			String sorderNo = df_ymdss.format(new Date())
					+df.format(random.nextInt(1000));
			// Extra data is "<device UUID>|<goodsId>".
			String extraData = DeviceUtils.getDeviceId()+"|"+goodsId;
			HDPaymentInfo hdPaymentInfo = new HDPaymentInfo(
					sorderNo, 
					payCode,
					extraData,
					mListener);
			WinAdsSDK.getInstance().order(hdPaymentInfo);
			
			// True only means the order was handed to the SDK without throwing; the payment
			// outcome arrives later through the listener.
			result = true;
		} catch (Exception e) {
			Log.e("PayOrder payOrder",e.toString());
		}
		return result;
	}
}
