/*
 * Non-incognito browser activity built on MBrowser. It reads the "cookies" flag from the private
 * "settings" preferences to set whether the WebView CookieManager accepts cookies, adds its own
 * options menu before the superclass's, and records every history update through addItemToHistory
 * as well.
 */
package briraren.net.utility.Main;

import adrt.ADRTLogCatReader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.firebase.R;

import briraren.net.utility.Substance.MBrowser;

@SuppressWarnings("deprecation")
public class MBMain extends MBrowser
{
	SharedPreferences mPreferences;
	CookieManager mCookieManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		mPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	public boolean isIncognito()
	{
		return false;
	}

	@Override
	public void updateCookiePreference()
	{
		// super.onCreate runs before mPreferences is assigned, so this guard covers a call that
		// arrives during the superclass's onCreate.
		if (mPreferences == null)
		{
			mPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		}
		mCookieManager = CookieManager.getInstance();
		// Before Lollipop, a CookieSyncManager instance has to exist for cookie changes to be
		// synced.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			CookieSyncManager.createInstance(this);
		}
		// When the preference is missing, cookies are accepted.
		mCookieManager.setAcceptCookie(mPreferences.getBoolean("cookies", true));
		super.updateCookiePreference();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.web_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void updateHistory(final String title, final String url)
	{
		super.updateHistory(title, url);
		addItemToHistory(title, url);
	}
}
