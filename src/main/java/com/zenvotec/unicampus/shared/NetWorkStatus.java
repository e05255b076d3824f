package com.zenvotec.unicampus.shared;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application (named in the manifest), which keeps its context so that the screens can ask
 * for the device's connectivity without one.
 */
public class NetWorkStatus extends Application {

	private static Context s_context;

	@Override
	public void onCreate() {
		super.onCreate();
		s_context = this;
	}

	/** True when the device's active network is connected. */
	public static boolean getNetWorkStatus() {
		ConnectivityManager manager = (ConnectivityManager) s_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
