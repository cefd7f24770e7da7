/*
 * Reports whether either the Wi-Fi or the mobile network is currently connected, asking the
 * connectivity service about each.
 */
package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MobileConnectivity
{
	public static boolean CheckInternet(Context ctx)
	{
		ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// getNetworkInfo returns null for a network type the device lacks, so each is null-checked
		// before isConnected.
		if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()))
		{
			return true;
		}
		
		else
		{
			return false;
		}
	}		
}
