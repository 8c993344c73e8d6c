/*
 * Device and app status queries: an about dialog with the installed version, root detection by
 * looking for su files, whether the install came from the Play Store, and the kind of the active
 * network. Each call reads the system state afresh; nothing is cached.
 */
package dev.wanna.be.myactivity.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.firebase.R;

import dev.wanna.be.myactivity.tools.change.NTAT;

import java.io.File;

public class NTStatus {

	public static void onAboutBriraren(Activity activity) {
		String version;
		try {
			// versionName comes from the installed package; if the lookup fails the dialog still
			// opens, with no version number.
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		new AlertDialog.Builder(activity)
			.setTitle("About")
			.setMessage(activity.getString(R.string.app_name) + "\nVersion " + version)
			.setPositiveButton("OK", null)
			.show();
	}

	public static String getHostIp() {
		return NTAT.getInternalIP(null);
	}

	public static boolean isRoot() {
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
		// Any one existing path is enough; the search stops at the first hit.
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isStoreVersion(Context context) {
		// True only when the recorded installer is the Play Store package; with no recorded
		// installer the value is null and the result is false.
		return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}

	public static boolean isConnectedMobile(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Needs an active network that is connected and of mobile type; Wi-Fi or no network gives
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static String getNetworkClass(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Wi-Fi is decided from the active network; otherwise the radio's network type is mapped,
		// so a phone on LTE with no active connection still reports 4G. Types not listed fall
		// through to Unknown.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WiFi";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			default:
				return "Unknown";
		}
	}
}
