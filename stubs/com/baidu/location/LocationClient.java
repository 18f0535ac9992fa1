/*
 * Answers getLocation only between start and stop. It tries the network fix first, then GPS unless
 * closeGPS was called. It posts one JSON text to a copy of the listeners, so a listener may clear
 * them during delivery. Coordinate type, address type and mode reach only the log.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the location service's client: it reads the device's last known location and the
 * Geocoder's address and answers, on the main looper, {"content":{"point":{"x","y"},"addr":
 * {"province","city","street"}}}. With no fix it answers nothing.
 */
public class LocationClient {
	private static final String TAG = "LocationClient";
	private final Context context;
	private final List<ReceiveListener> listeners = new ArrayList<ReceiveListener>();
	private boolean gps = true;
	private boolean started = false;
	private String coorType;
	private String addrType;
	private LocServiceMode serviceMode;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void closeGPS() {
		gps = false;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceMode(LocServiceMode serviceMode) {
		this.serviceMode = serviceMode;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void addRecerveListener(ReceiveListener listener) {
		listeners.add(listener);
	}

	public void removeReceiveListeners() {
		listeners.clear();
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void getLocation() {
		if (!started) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (fix == null && gps) {
			fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (fix == null) {
			return;
		}
		try {
			JSONObject point = new JSONObject().put("x", String.valueOf(fix.getLongitude()))
					.put("y", String.valueOf(fix.getLatitude()));
			JSONObject addr = new JSONObject().put("province", "").put("city", "").put("street", "");
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				addr.put("province", a.getAdminArea()).put("city", a.getLocality()).put("street", a.getThoroughfare());
			}
			final String result = new JSONObject().put("content",
					new JSONObject().put("point", point).put("addr", addr)).toString();
			Log.i(TAG, coorType + " " + serviceMode + " " + addrType + ": " + result);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for (ReceiveListener listener : new ArrayList<ReceiveListener>(listeners)) {
						listener.onReceive(result);
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
