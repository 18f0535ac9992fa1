package com.belnorex.mobile.moneycrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;

import com.velsania.InnerSdk;
import com.velsania.WinAdsSDK;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@After
	public void tearDown() {
		System.clearProperty("game.landscape");
		System.clearProperty("game.debug");
		TestDevice.stop();
	}

	@Test
	public void startsWithTheEngineSettingsAndTheSdk() throws Exception {
		System.setProperty("game.landscape", "true");
		AppActivity activity = TestDevice.start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals("10.0.2.15", AppActivity.getLocalIpAddress());
		assertEquals(1, AppActivity.getOperator());
		assertNotNull(WinAdsSDK.getInstance());
		assertTrue(new File(InnerSdk.getInnerSdk().paths.getWebCacheDir(), "default/default.login.index.html").exists());
		assertTrue(InnerSdk.orderLogFile.exists());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
