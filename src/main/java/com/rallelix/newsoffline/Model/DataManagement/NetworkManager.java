/*
 * Classifies the device's active network into a coarse state (none, 2G, 3G, 4G, WiFi or unknown),
 * turns that state into a display label, and broadcasts a network-changed event on request. init
 * must supply a context before getConnectivityState or getNetworkTypeName are called, since both
 * query ConnectivityManager through it. The state is worked out afresh on every call; nothing is
 * cached.
 */
package com.rallelix.newsoffline.Model.DataManagement;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rallelix.newsoffline.Model.notification.INotificationListener.EVENT;
import com.rallelix.newsoffline.Model.notification.NotificationBroadcaster;

public class NetworkManager {

	public enum NetworkConnectivityStates {
		NONE, TWOG, THREEG, WIFI, FOURG, UNKNOWN;
	}

	private static volatile NetworkManager instance = new NetworkManager();
	private final String logTag = NetworkManager.class.getName();
	private Context appContext;

	public static synchronized NetworkManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * The event carries null as its data, so the new state is not passed along with it.
	 */
	public void notifyNetworkStateChanged() {
		NotificationBroadcaster.getInstance().notifyListeners(
				EVENT.NETWORK_STATE_CHANGED, null);
	}

	public String getNetworkTypeName() {
		switch (getConnectivityState()) {
		case NONE:
			return "None";
		case TWOG:
			return "2G";
		case THREEG:
			return "3G";
		case WIFI:
			return "WiFi";
		case FOURG:
			return "4G";
		case UNKNOWN:
			return "Unknown";
		}
		// Reached only to satisfy the compiler: getConnectivityState always returns one of the six
		// values handled above.
		return "Unknown";
	}

	/**
	 * No active network, or one that is not connected, gives NONE. A connected network that is
	 * neither WiFi nor mobile also stays NONE from the initial value. Mobile networks are graded
	 * by subtype: NETWORK_TYPE_LTE gives FOURG and HSPAP gives THREEG, and any subtype not listed
	 * gives UNKNOWN.
	 */
	public NetworkConnectivityStates getConnectivityState() {
		NetworkConnectivityStates stateToReturn = NetworkConnectivityStates.NONE;
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				stateToReturn = NetworkConnectivityStates.WIFI;
			} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (netInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					stateToReturn = NetworkConnectivityStates.TWOG;
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					stateToReturn = NetworkConnectivityStates.THREEG;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					stateToReturn = NetworkConnectivityStates.FOURG;
					break;
				default:
					stateToReturn = NetworkConnectivityStates.UNKNOWN;
					break;
				}
			}
		} else {
			stateToReturn = NetworkConnectivityStates.NONE;
		}
		return stateToReturn;
	}

}
