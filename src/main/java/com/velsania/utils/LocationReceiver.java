/*
 * Turns the location client's JSON reply into two comma-joined strings, stores them in
 * AdLocation's shared map, notifies the SDK listener and stops the client. The reply's "content"
 * field holds a JSON string with "point" (x and y) and "addr" (province, city, street). Each of
 * these is itself a JSON string that is parsed in turn.
 */
package com.velsania.utils;

import com.baidu.location.ReceiveListener;
import com.plugin.interfaces.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

final class LocationReceiver implements ReceiveListener {
	final SDKListener listener;

	LocationReceiver(SDKListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onReceive(String result) {
		try {
			if (result != null) {
				JSONObject main = new JSONObject(result);
				
				JSONObject content = new JSONObject(main.getString("content"));
				JSONObject point = new JSONObject(content.getString("point"));
				JSONObject addr = new JSONObject(content.getString("addr"));		
				
				String y = point.getString("y");
				String x = point.getString("x");
				String position = addr.getString("province") + ","
								+ addr.getString("city") + "," 
								+ addr.getString("street");
				// y comes first, so a point with y "30.5" and x "114.3" gives "30.5,114.3".
				String latlong = y + "," + x;
				
				AdLocation.data.put("position", position);
				AdLocation.data.put("latlong", latlong);
				
				if(listener!=null){
					this.listener.onFinish(AdLocation.data);
				}
				// Every listener is unregistered and the client is stopped after the first reply
				// that parses.
				if (null != AdLocation.location) {
					AdLocation.location.removeReceiveListeners();
					AdLocation.location.stop();
				}
			} else {
				// No result yet: ask for the location again
				AdLocation.location.getLocation();
			}
		} catch (JSONException e) {
			// A missing key ends up here: the listener is not called and the client is not
			// stopped.
			e.printStackTrace();
		}
	}
}
