/*
 * Lets code on any thread post work to the UI thread without looking up a looper first.
 */
package dev.wanna.be.myactivity.utility;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper, whatever thread creates it.
 */
public class NTHandler extends Handler {
	public NTHandler() {
		super(Looper.getMainLooper());
	}
}
