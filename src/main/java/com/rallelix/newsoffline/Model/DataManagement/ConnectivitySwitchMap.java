/*
 * Gives each NetworkManager.NetworkConnectivityStates constant a fixed case number from 1 to 6,
 * indexed by the constant's ordinal. The array is sized to the enum's length, so any constant not
 * listed here keeps the value 0. Each assignment sits in its own try, so a constant missing at run
 * time (NoSuchFieldError) skips only its own entry.
 */
package com.rallelix.newsoffline.Model.DataManagement;

class ConnectivitySwitchMap {
	// case index for each connectivity state
	static final int[] connectivityStates = new int[NetworkManager.NetworkConnectivityStates.values().length];

	static {
		try {
			connectivityStates[NetworkManager.NetworkConnectivityStates.NONE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			connectivityStates[NetworkManager.NetworkConnectivityStates.TWOG.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			connectivityStates[NetworkManager.NetworkConnectivityStates.THREEG.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			connectivityStates[NetworkManager.NetworkConnectivityStates.WIFI.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			connectivityStates[NetworkManager.NetworkConnectivityStates.FOURG.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			connectivityStates[NetworkManager.NetworkConnectivityStates.UNKNOWN.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
}
