package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point. The real SDK talks to ad servers, which nothing here
 * may reach, so initialising does nothing.
 */
public class MobileAds {
	public static void initialize(Context context, String applicationId) {
	}
}
