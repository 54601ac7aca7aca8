package com.rallelix.newsoffline.Model.DataManagement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Manager for handling Config Preferences.
 */
public class ConfigPreferences {
	private final String logTag = ConfigPreferences.class.getName();
	private static volatile ConfigPreferences instance = new ConfigPreferences();

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;

	/**
	 * prefs and editor stay null until init, and every getter and putter depends on them.
	 */
	private ConfigPreferences() {
		prefs = null;
		editor = null;
	}

	public static synchronized ConfigPreferences getInstance() {
		return instance;
	}

	public int getInt(String keyToFind) {
		return prefs.getInt(keyToFind, 0);
	}

	/**
	 * Initialises the Preference Manager.
	 */
	public void init(Context applicationContext) {
		context = applicationContext.getApplicationContext();
		// All values live in the private "ConfigManager" preferences file.
		prefs = context.getApplicationContext().getSharedPreferences(
				"ConfigManager", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * adds a preference of int type to config preferences
	 */
	public void putInt(String key, int value) {
		editor.putInt(key, value);
		// commit writes synchronously, so the value is stored when the call returns.
		editor.commit();
	}

	/**
	 * adds a preference of long type to config preferences
	 */
	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * adds a preference of boolean type to config preferences
	 */
	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Without an extra argument the default is true. For example, getBoolean(k) on a missing key
	 * returns true, while getBoolean(k, false) returns false.
	 */
	public boolean getBoolean(String key, boolean... defaultIfAvailable) {
		if (defaultIfAvailable != null && defaultIfAvailable.length > 0) {
			return prefs.getBoolean(key, defaultIfAvailable[0]);
		} else {
			return prefs.getBoolean(key, true);
		}

	}

	public long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	public void clear() {
		editor.clear();
		editor.commit();
	}
}
