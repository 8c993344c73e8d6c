/*
 * An activity with no screen of its own: it opens the system APN settings and finishes at once, so
 * it does not stay in the back stack.
 */
package dev.wanna.be.myactivity.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opens the system's APN settings and finishes.
 */
public class InternetSettings extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
		finish();
	}
}
