/*
 * Robolectric tests that start AppActivity through TestDevice and check what the game sees:
 * orientation from system properties, the chosen operator, pay results sent to Lua, the exit
 * confirmation, the more-games offer and the device helpers. Lua traffic is read as log lines
 * under the Cocos2dxLuaJavaBridge tag, so tests compare exact sequences of call and release
 * messages. tearDown clears the properties, resets the carrier answer to FAILED and stops the
 * device, so each test starts from a carrier that fails unless it sets otherwise.
 */
package com.belnorex.mobile.moneycrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.example.billing.CarrierBilling;
import com.belnorex.mobile.moneycrush.utils.DeviceUtils;
import com.belnorex.mobile.moneycrush.utils.PayOrder;
import com.velsania.InnerSdk;
import com.velsania.WinAdsSDK;
import com.velsania.iapsdk.account.ConfigStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@After
	public void tearDown() {
		System.clearProperty("game.landscape");
		System.clearProperty("game.debug");
		// Later tests rely on this default, expecting their first order to fail.
		CarrierBilling.setAnswer(CarrierBilling.FAILED);
		TestDevice.stop();
	}

	/** What the game's Lua received, as the engine's stand-in logged it. */
	static List<String> lua() {
		List<String> calls = new ArrayList<String>();
		// Each message is one Lua event, for example "call 11 with \"1,failed\"" followed by
		// "release 11".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void startsWithTheEngineSettingsAndTheSdk() throws Exception {
		// Set before start so the activity reads it while starting.
		System.setProperty("game.landscape", "true");
		AppActivity activity = TestDevice.start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals("10.0.2.15", AppActivity.getLocalIpAddress());
		assertEquals(1, AppActivity.getOperator());
		assertNotNull(WinAdsSDK.getInstance());
		// Starting must have unpacked the web cache and created the order log.
		assertTrue(new File(InnerSdk.getInnerSdk().paths.getWebCacheDir(), "default/default.login.index.html").exists());
		assertTrue(InnerSdk.orderLogFile.exists());
		// A normal start shows no dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void debugEngineWithoutWifiWarnsAndCancelGoesOn() throws Exception {
		System.setProperty("game.debug", "true");
		ActivityController<AppActivity> controller = TestDevice.prepare();
		// A connected mobile network, made active before start, so the activity sees no Wi-Fi.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("CMNET");
		shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
		AppActivity activity = TestDevice.start(controller);
		// Without game.landscape the orientation is portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Warning", shadowOf(warning).getTitle().toString());
		// Choosing the negative button closes the warning, and starting goes on to create the SDK.
		warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the main-thread work that the click queued.
		TestDevice.idle();
		assertFalse(warning.isShowing());
		assertNotNull(WinAdsSDK.getInstance());
	}

	@Test
	public void operatorComesFromTheStoredSettingOrTheMissingSim() throws Exception {
		ActivityController<AppActivity> controller = TestDevice.prepare();
		// A stored value that names an operator, here 3, decides the result.
		ConfigStore.putValue("operator", "3", controller.get());
		TestDevice.start(controller);
		assertEquals(3, AppActivity.getOperator());
		TestDevice.stop();

		controller = TestDevice.prepare();
		ConfigStore.putValue("operator", "-1", controller.get());
		// A stored -1 with no SIM stays -1 while a network is available.
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		TestDevice.start(controller);
		assertEquals(-1, AppActivity.getOperator());
		// without a SIM the order goes to the web order page
		assertTrue(PayOrder.payOrder("goods1", "P001", 5));
		// The page reads this JSON through hdsdk.getPendingOrder.
		assertTrue(InnerSdk.getInnerSdk().pendingOrderJson.contains("goods1"));
		assertTrue(InnerSdk.getInnerSdk().gameView.dialog.isShowing());
		TestDevice.stop();

		controller = TestDevice.prepare();
		ConfigStore.putValue("operator", "-1", controller.get());
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// Taking away the network as well changes the result to -2.
		shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		TestDevice.start(controller);
		assertEquals(-2, AppActivity.getOperator());
	}

	@Test
	public void payAnswersLuaAndRecordsWhatWasBought() throws Exception {
		TestDevice.start();
		// Read before paying, because the success message includes it.
		String deviceId = DeviceUtils.getDeviceId();
		// The first order gets the default FAILED answer.
		assertTrue(PayOrder.payOrder("goods1", "P001", 11));
		CarrierBilling.setAnswer(CarrierBilling.CANCELLED);
		assertTrue(PayOrder.payOrder("goods2", "P002", 12));
		CarrierBilling.setAnswer(CarrierBilling.PAID);
		// P003 is not marked as bought before its successful order.
		assertFalse(PayOrder.hasOrderGoods("P003"));
		assertTrue(PayOrder.payOrder("goods3", "P003", 13));
		// Every message starts with 1. Failure and cancel add the result word, and success adds
		// the pay code followed by deviceId|goods name; each call is followed by a release of the
		// same id.
		assertEquals(List.of("call 11 with \"1,failed\"", "release 11", "call 12 with \"1,cancelled\"", "release 12",
				"call 13 with \"1,P003,"+ deviceId + "|goods3\"", "release 13"), lua());
		assertTrue(PayOrder.hasOrderGoods("P003"));
		// A failed pay code is not recorded as bought.
		assertFalse(PayOrder.hasOrderGoods("P001"));
		List<String> log = Files.readAllLines(InnerSdk.orderLogFile.toPath());
		// All three attempts are logged, one line each, in order, whatever their outcome.
		assertEquals(3, log.size());
		assertTrue(log.get(2).contains("\"payCode\":\"P003\""));
	}

	@Test
	public void payWithoutADeviceIdOrSimSerialStillOrders() throws Exception {
		AppActivity activity = TestDevice.start();
		// Clearing both ids after start must not stop ordering; the result still reaches Lua as a
		// failure.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(null);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimSerialNumber(null);
		assertTrue(PayOrder.payOrder("goods1", "P001", 11));
		assertEquals(List.of("call 11 with \"1,failed\"", "release 11"), lua());
	}

	@Test
	public void exitConfirmsBeforeCallingLua() throws Exception {
		TestDevice.start();
		AppActivity.exitGame(21);
		// Cancel sends nothing to Lua.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestDevice.idle();
		assertTrue(lua().isEmpty());
		AppActivity.exitGame(22);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.idle();
		// Confirming sends an empty-argument call for that callback id and then releases it.
		assertEquals(List.of("call 22 with \"\"", "release 22"), lua());
	}

	@Test
	public void moreGamesShowsTheCarriersOffer() throws Exception {
		TestDevice.start();
		AppActivity.moreGame();
		// The carrier's more-games offer appears as a toast.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("More games"));
	}

	@Test
	public void deviceHelpersReadTheDevice() throws Exception {
		AppActivity activity = TestDevice.start();
		// Copying puts the text on the system clipboard as its first item.
		assertTrue(DeviceUtils.copy("invite-42"));
		assertEquals("invite-42", activity.getSystemService(ClipboardManager.class).getPrimaryClip()
				.getItemAt(0).getText().toString());
		assertEquals("ch01", DeviceUtils.getChannelId());
		// This getDeviceId returns the same value on every call and is 36 characters long.
		assertEquals(DeviceUtils.getDeviceId(), DeviceUtils.getDeviceId());
		assertEquals(36, DeviceUtils.getDeviceId().length());
		assertEquals("13800000000", DeviceUtils.getPhoneNumber());
		assertEquals(46000, DeviceUtils.getProvidersId());
		LocationManager lm = activity.getSystemService(LocationManager.class);
		// Turns off every provider so that GPS starts disabled; enabling only GPS then makes
		// isGpsEnabled true.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		assertFalse(DeviceUtils.isGpsEnabled());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(DeviceUtils.isGpsEnabled());
		// The default test network counts as Wi-Fi, not mobile, and as available.
		assertTrue(DeviceUtils.isWifi());
		assertFalse(DeviceUtils.isMobile());
		assertTrue(DeviceUtils.isNetworkAvailable());
		assertTrue(DeviceUtils.isWifiEnabled());
		// With no active network, both availability and Wi-Fi read false.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(DeviceUtils.isNetworkAvailable());
		assertFalse(DeviceUtils.isWifi());
	}
}
