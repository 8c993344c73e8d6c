/*
 * Small shared helpers: a short snackbar over an activity's content view, and a close that accepts
 * null and ignores IOException.
 */
package dev.wanna.be.myactivity.utility;

import android.app.Activity;
import android.support.design.widget.Snackbar;

import java.io.Closeable;
import java.io.IOException;

public class MBUtils {

	public static void showSnackbar(Activity activity, String message) {
		Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
	}

	// Closes quietly; null is allowed.
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}
}
