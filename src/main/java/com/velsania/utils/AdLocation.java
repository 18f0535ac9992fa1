/*
 * Starts a location request whose result lands in the shared static data map. getLocation builds a
 * fresh client on the SDK activity with GPS off, immediate service mode and province, city and
 * street address detail. It then registers a LocationReceiver that wraps the caller's listener,
 * starts the client and asks for a fix. The receiver later fills data and stops the client through
 * the static location field.
 */
package com.velsania.utils;

import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationClient;
import com.velsania.InnerSdk;
import com.plugin.interfaces.SDKListener;

import java.util.HashMap;

public class AdLocation {
	/**
	 * LocationReceiver writes the "position" and "latlong" entries here, and the same map instance
	 * is handed to every listener.
	 */
	static HashMap data = new HashMap();
	public static LocationClient location;
	
	public static void getLocation(SDKListener callback){
		// Each call replaces the static client, so only the latest one is reachable for the
		// receiver to stop.
		location = new LocationClient(InnerSdk.getInnerSdk().activity);
		LocationReceiver locationReceiver = new LocationReceiver(callback);
		location.closeGPS();
		location.setCoorType("bd09ll");
		location.setServiceMode(LocServiceMode.Immediat);
		location.setAddrType("province|city|street");
		location.addRecerveListener(locationReceiver);		
		location.start();

		location.getLocation();
	}
}
