/*
 * Hosts the Cocos2d-x game and gives Lua static entry points for exit, more games, operator lookup
 * and the local IP. onCreate sets orientation from native code. In debug builds it keeps the
 * screen on and warns when neither Wi-Fi nor Ethernet is active. It then caches the Wi-Fi IP,
 * hands the activity to DeviceUtils and PayOrder, and stores it in mactivity. The static SDK calls
 * go through mactivity on the UI thread and answer Lua on the GL thread, so they need onCreate to
 * have finished.
 */
package com.belnorex.mobile.moneycrush;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.velsania.WinAdsSDK;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;
import com.belnorex.mobile.moneycrush.utils.DeviceUtils;
import com.belnorex.mobile.moneycrush.utils.PayOrder;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Set at the very end of onCreate; static calls made before then find it null.
	 */
	static AppActivity mactivity;
	/**
	 * Lua function handle kept until the SDK reports exit, then released.
	 */
	static int exitCallback;
	static String hostIPAdress = "0.0.0.0";

	/**
	 * Only one exit callback is held; a second call before the SDK answers replaces it. The Lua
	 * function is called on the GL thread and released only when the SDK reports exit; cancel does nothing.
	 */
	public static void exitGame(final int callback) {
		// A null mactivity throws here and is only logged; exceptions inside the runnables happen
		// later on other threads and are not caught by this block.
		try {
			exitCallback = callback;
			mactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WinAdsSDK.getInstance().exit(new IAPSdkExitCallBack() {
						@Override
						public void exit() {
							// The SDK answers outside the GL thread, so the Lua call is posted to
							// the GL thread where Cocos2d-x runs Lua.
							mactivity.runOnGLThread(new Runnable() {
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(exitCallback,"");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(exitCallback);
								}
							});
						}
						@Override
						public void cancel() {}
					});
				}
			});
		} catch (Exception e) {
			Log.e("AppActivity exitGame",e.toString());
		}
	}

	public static int getOperator() {
		// The result stays 0 when the SDK call throws.
		int result = 0;
		try {
			result = WinAdsSDK.getInstance().getOperator();
			Log.e("AppActivity getOperator",Integer.toString(result));
		} catch (Exception e) {
			Log.e("AppActivity getOperator",e.toString());
		}
		return result;
	}
	
	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

	private static native boolean nativeIsLandScape();

	private static native boolean nativeIsDebug();

	public static void moreGame() {
		try {
			mactivity.runOnUiThread(new Runnable() {
				public void run() {
					WinAdsSDK.getInstance().moreGame();
				}
			});
		} catch (Exception e) {
			Log.e("AppActivity moreGame",e.toString());
		}
	}

	public String getHostIpAddress() {
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		String ipStr = "";
		ipStr += (ip & 0xFF) + ".";
		ipStr += ((ip >>>= 8) & 0xFF) + ".";
		ipStr += ((ip >>>= 8) & 0xFF) + ".";
		ipStr += ((ip >>>= 8) & 0xFF);
		return ipStr;
	}

	/***
	 * check network is connected
	 * 
	 * @return:return true when connected any network;return false when not any
	 *             net is connected
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			List<Integer> connectivityTypelist = new ArrayList<Integer>();
			connectivityTypelist.add(ConnectivityManager.TYPE_WIFI);
			// Ethernet's constant is read by reflection; if the field is absent only Wi-Fi counts,
			// and mobile data never counts as connected here.
			try {
				connectivityTypelist.add(
						ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null));// 内嵌网络类型
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (networkInfo != null
					&& connectivityTypelist.contains(networkInfo.getType())) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (nativeIsLandScape()) {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// Debug builds only: keep the screen on and, without Wi-Fi or Ethernet, offer the Wi-Fi
		// settings.
		if (nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (!isNetworkConnected()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("Warning");
				dialog.setMessage("Please open WIFI for debuging...");
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK opens Wi-Fi settings, then ends the activity and the process; Cancel
						// only closes the dialog and startup goes on.
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
						finish();
						System.exit(0);
					}
				});
				dialog.setNegativeButton("Cancel", null);
				dialog.setCancelable(true);
				dialog.show();
			}
		}

		// DeviceUtils gets its context before PayOrder.init, since orders read the device ID
		// through it; mactivity is set last.
		hostIPAdress = getHostIpAddress();
		DeviceUtils.setContext(this);
		PayOrder.init(this);
		mactivity = this;
	}

}
