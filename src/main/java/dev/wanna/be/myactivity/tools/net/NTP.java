/*
 * Keeps two services in step with two switches in the monitor settings: show_monitor controls NTS
 * and Briraren_On_Off controls NTServices. One listener handles both the first sync on creation
 * and every later change; keys other than these two are ignored.
 */
package dev.wanna.be.myactivity.tools.net;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.firebase.R;

import dev.wanna.be.myactivity.utility.NTServices;

/**
 * Settings of the net speed monitor. show_monitor runs the overlay NTS, Briraren_On_Off the
 * notification meter NTServices.
 */
@SuppressWarnings("deprecation")
public class NTP extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.monitor_settings);
		SharedPreferences settings = getPreferenceScreen().getSharedPreferences();
		settings.registerOnSharedPreferenceChangeListener(this);
		// Applying both keys at once starts or stops each service to match the stored value, even
		// if the user changes nothing.
		onSharedPreferenceChanged(settings, "show_monitor");
		onSharedPreferenceChanged(settings, "Briraren_On_Off");
	}

	@Override
	protected void onDestroy() {
		// Unregistered here so the preferences stop calling back into a destroyed screen.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences settings, String key) {
		Class<?> service;
		if ("show_monitor".equals(key)) {
			service = NTS.class;
		} else if ("Briraren_On_Off".equals(key)) {
			service = NTServices.class;
		} else {
			return;
		}
		Intent intent = new Intent(this, service);
		// A missing key counts as on, so with no stored values both services are started.
		if (settings.getBoolean(key, true)) {
			startService(intent);
		} else {
			stopService(intent);
		}
	}
}
