package adrt;

import android.content.Context;

/**
 * Stand-in for the IDE's log forwarder, which sends the app's log to the IDE it was built in.
 * There is no such IDE here, so nothing is forwarded.
 */
public class ADRTLogCatReader {
	public static void onContext(Context context, String idePackage) {
	}
}
