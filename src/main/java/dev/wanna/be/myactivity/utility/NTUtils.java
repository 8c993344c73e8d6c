/*
 * Network and UI helpers shared by the tools: a connection check, host and IPv4 validation,
 * keyboard hiding, a copy-or-share dialog, and turning WifiInfo's integer address into dotted
 * form.
 */
package dev.wanna.be.myactivity.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

public class NTUtils {

	private static final Pattern IP = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	/**
	 * Dot-separated labels of letters, digits and inner hyphens; a label may not start or end with
	 * a hyphen, so a-b.com matches and -a.com does not.
	 */
	private static final Pattern HOST = Pattern.compile("([a-z\\d]([a-z\\d-]*[a-z\\d])?\\.)*[a-z\\d]([a-z\\d-]*[a-z\\d])?", Pattern.CASE_INSENSITIVE);

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// "http://example.com:8080/a" gives "example.com".
	public static String clearHost(String host) {
		int scheme = host.indexOf("://");
		if (scheme >= 0) {
			host = host.substring(scheme + 3);
		}
		int slash = host.indexOf('/');
		if (slash >= 0) {
			host = host.substring(0, slash);
		}
		int port = host.indexOf(':');
		if (port >= 0) {
			host = host.substring(0, port);
		}
		return host;
	}

	public static boolean isValidIP(String ip) {
		return IP.matcher(ip).matches();
	}

	public static boolean isValidAddress(String address) {
		// Tried as an IPv4 address first, then as a host name; a scheme, port or path fails both
		// patterns, so the argument should already have gone through clearHost.
		return isValidIP(address) || HOST.matcher(address).matches();
	}

	public static void hideKeyBoard(Activity activity) {
		// With nothing focused there is no window token, so the keyboard is left as it is.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the text with Copy and Share. When cancelable is false, only the buttons close it.
	 */
	public static void showShareDialog(final Activity activity, final String text, boolean cancelable) {
		new AlertDialog.Builder(activity)
			.setMessage(text)
			.setCancelable(cancelable)
			.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// The text also serves as the clip label.
					clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
				}
			})
			.setNegativeButton("Share", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent send = new Intent(Intent.ACTION_SEND);
					send.putExtra(Intent.EXTRA_TEXT, text);
					send.setType("text/plain");
					// The text is also the chooser title.
					activity.startActivity(Intent.createChooser(send, text));
				}
			})
			.show();
	}

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	// WifiInfo gives the address little-endian: 0x0101A8C0 is 192.168.1.1.
	public static String intToIP(int ip) {
		// >> keeps the sign, but each group is masked with 0xFF: for 0xC0A80101, a negative int,
		// (ip >> 24) & 0xFF is still 192, giving 1.1.168.192.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
