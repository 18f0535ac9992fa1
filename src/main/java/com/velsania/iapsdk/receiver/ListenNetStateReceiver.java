/*
 * Uploads the SDK's pending order log when a connectivity broadcast reports a connected network.
 * If InnerSdk holds a non-empty log file, the file is copied to a temporary file and the copy is
 * read whole into a string. ConfigStore turns that string into request parameters, and an
 * HttpRequest posts them in the background with a LogClearCallback that receives both the log and
 * its copy. Nothing happens while disconnected, when no log file is set or when the log is empty,
 * and every failure is only printed.
 */
package com.velsania.iapsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velsania.InnerSdk;
import com.velsania.iapsdk.account.ConfigStore;
import com.velsania.iapsdk.account.LogClearCallback;
import com.velsania.utils.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ListenNetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means there is no connection at all, and both checks must pass
		// before any upload is tried.
		if ((activeNetInfo != null) && activeNetInfo.isConnected()) {
			// Once the network is back, upload the locally stored order log
			if (null != InnerSdk.orderLogFile) {
				FileInputStream in = null;
				File orderLogFile = InnerSdk.orderLogFile;
				try {
					// The buffer is sized from the log's length taken here, before the copy is
					// made, and is then filled from the copy.
					Long fileLength = orderLogFile.length();
					if (fileLength > 0) {
						// The stream opened below reads this copy, not the file InnerSdk points
						// to.
						File tempOrder = ConfigStore.copyToTempOrder(orderLogFile);
						in = new FileInputStream(tempOrder);
						byte[] fileContent = new byte[fileLength.intValue()];
						in.read(fileContent);
						String jsonContent = new String(fileContent);
						String logParams = ConfigStore.buildLogParams(jsonContent);
						String logUri = "http://api.orders.example/index.php?r=order/batchadd&nogame=1";
						HttpRequest httpRequest = new HttpRequest(logUri, logParams, "POST", new LogClearCallback(orderLogFile, tempOrder));
						// execute only starts the background request, so the finally block closes
						// the input stream while the upload may still be running; the content is
						// already in memory by then.
						httpRequest.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if (null != in) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
