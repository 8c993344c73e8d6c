/*
 * Shows a screen of device and network diagnostics that rebuilds itself every second, plus an
 * anti-tamper warning flow. onCreate decodes three hex strings and compares the first with the app
 * name resource; on mismatch, onAntiMod shows a progress dialog, then the uninstall alert from
 * onUnInstall, whose buttons restart onAntiMod. The main-thread Handler in mHandler drives
 * PeriodicRefreshTask, which calls refreshInfo and reposts itself until onDestroy clears it.
 * refreshInfo keeps the network fields between passes and formats every line as HTML for the
 * TextView.
 */
package dev.wanna.be.myactivity.tools.dg;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.R;

import dev.wanna.be.myactivity.graph.views.BrirarenSpeedGraph;
import dev.wanna.be.myactivity.utility.NTStatus;

import java.io.IOException;
import java.util.Timer;

public class Diagnostic extends AppCompatActivity
{
	private Timer mTimer;
	private BrirarenSpeedGraph brirarenGraph;
	private Toolbar toolbar;
	private TextView diagnostic;
	/**
	 * subtype, extrainfo and ipAddress are fields, not locals, so a pass with no active network
	 * can leave ipAddress from an earlier pass.
	 */
	private String subtype;
	private String extrainfo;
	private String ipAddress;
	private String ping;
	private AdView mAdView;
	/**
	 * Holds the refresh handler so onDestroy can remove its pending callbacks.
	 */
	private Handler mHandler;
	
	/**
	 * Reposts itself every 1000 ms after each refreshInfo, so the screen keeps refreshing while the
	 * activity lives; onDestroy removes it.
	 */
	class PeriodicRefreshTask implements Runnable {
        Handler handler;
        PeriodicRefreshTask(Handler h){
            handler = h;
        }
        public void run() {
            // Any of the three checked exceptions from refreshInfo is dropped, so one failed pass
            // skips that update but still reaches the repost.
            try{
				refreshInfo();
			}catch(PackageManager.NameNotFoundException | InterruptedException | IOException ignored){
				
			}
            handler.postDelayed(this, 1000);
        }
    };

	
	/**
	 * Builds one bold-labelled line, e.g. addInfo("Root", "No") gives "<b>Root: </b>No"; the
	 * caller adds the <br> separators.
	 */
	private String addInfo(String label, String value) {
		return "<b>" + label + ": </b>" + value;
	}

	/**
	 * getActiveNetworkInfo returns null when there is no active network, and refreshInfo branches
	 * on that.
	 */
	private NetworkInfo getCurrentNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = manager.getActiveNetworkInfo();
        return net;
    }
	/**
	 * Returns the text "true" or "false" for display; it reports whether the WiFi radio is
	 * enabled, not whether it is connected.
	 */
	private String wifi() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
        if(wifi.isWifiEnabled())
        {
            return "true";
        }
        return "false";
    }
	
    @Override
	protected void onCreate(Bundle state)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// Tamper check: hex strings are decoded and the first must match the app name
		String[] s= new String[]{ new String(new char[]{ '4', 'E', '6', '5', '7', '4', '2', 'D', '5', '4', '6', 'F', '6', 'F', '6', 'C' }), new String(new char[]{ '4', 'd', '2', 'e', '4', '4', '2', 'e', '4', '7', '2', 'e', '4', 'd', '2', '0' }), new String(new char[]{ '5', '4', '6', '5', '6', '1', '6', 'd', '4', '3', '4', '4', '4', '3', '4', '5' })};
		// Each byte array is half its string's length, since two hex digits make one byte.
		byte[] s1 = new  byte[s[0].length()/2];
		byte[] s2 = new  byte[s[1].length()/2];
		byte[] s3 = new  byte[s[2].length()/2];
		try {
			// z walks the characters of all three strings together; k, a and b are byte indexes
			// that each stay equal to z/2.
			int z = 0,k = 0,a = 0,b = 0;
			for(;;) {
				// Stops at the shortest string; with three 16-character strings the loop runs 8
				// times and fills all 8 bytes of each array.
				if(z>=s[0].length() || z>=s[1].length() || z>=s[2].length())
					break;
				// Byte.parseByte with radix 16 accepts only values up to 7f, so a larger pair or a
				// non-hex character throws and the catch returns.
				s1[k++] = Byte.parseByte(s[0].substring(z, z+2), 16);
				s2[a++] = Byte.parseByte(s[1].substring(z, z+2), 16);
				s3[b++] = Byte.parseByte(s[2].substring(z, z+2), 16);
				z+=2;	
			}
		}
		catch (Exception e) {
			return;
		}
		// new String(byte[]) decodes with the platform default charset.
		String t1 = new String(s1);
		String t2 = new String(s2);
		String t3 = new String(s3);
		
		if(!getString(R.string.app_name).equals(t1))onAntiMod();
		super.onCreate(state);
		setContentView(R.layout.briraren_activity_diagnostic);
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		mAdView = (AdView) findViewById(R.id.d_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		toolbar.setTitle("Diagnostic");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		brirarenGraph = (BrirarenSpeedGraph) findViewById(R.id.BrirarenGraph);
		// The same Handler is kept in mHandler so that onDestroy can cancel every pending refresh.
		Handler h = mHandler = new Handler();
		PeriodicRefreshTask periodicRefresh = new PeriodicRefreshTask(h);
		// The first refresh runs one second after onCreate. It posts to this thread, so diagnostic
		// is assigned on the next line before refreshInfo can run.
		h.postDelayed(periodicRefresh, 1000);
        diagnostic = (TextView) findViewById(R.id.diagnostic);
		
	}
	/**
	 * Rebuilds the whole text on every call; it runs on the main thread from PeriodicRefreshTask
	 * and touches the TextView directly.
	 */
	public void refreshInfo()
		throws InterruptedException, IOException, PackageManager.NameNotFoundException
	{
		NetworkInfo info = getCurrentNetworkInfo(Diagnostic.this);
		// With no active network, ipAddress is not updated. The IP line then shows the value from
		// the last connected pass, or "null" if there never was one.
		if (info == null) {
            subtype = "Unknown";
			extrainfo= "Disconnected";
        } else {
            // The subtype and APN values can be null, and are set to empty strings so the screen
            // does not show "null".
            subtype = info.getSubtypeName();
            if (subtype == null) {
                subtype = "";
            }
            extrainfo = info.getExtraInfo();
            if (extrainfo == null) {
                extrainfo = "";
            }
			ipAddress=NTStatus.getHostIp();
			if (extrainfo == null) {
				extrainfo="";
            }
        }
		// Formats the version as name/code, e.g. versionName "1.2" and versionCode 12 give
		// "1.2/12".
		String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "/"
			+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		// Each NTStatus check is turned into "Yes" or "No" for display.
		String root=NTStatus.isRoot()?"Yes":"No";
		String playStore=NTStatus.isStoreVersion(Diagnostic.this)?"Yes":"No";
		String connected=NTStatus.isConnectedMobile(Diagnostic.this)?"Yes":"No";
		// Html.fromHtml renders the <b>, <u> and <br> tags.
		diagnostic.setText(Html.fromHtml(addInfo(getString(R.string.app_name), version) + "<br>"
			+ addInfo("Android", Build.VERSION.RELEASE + "(" + Build.VERSION.SDK + ")") + "<br><br>"
			+ addInfo("Brand (Manufacturer)", Build.BRAND + "(" + Build.MANUFACTURER + ")") + "<br>"
			+ addInfo("Model", Build.MODEL) + "<br>"
			+ addInfo("Device", Build.DEVICE) + "<br>"
			+ addInfo("Fingerprint", Build.FINGERPRINT) + "<br>"
			+ addInfo("Root", root) + "<br><br>"
			+ addInfo("Play Store", playStore) + "<br>"
			+ addInfo("ABI", Build.CPU_ABI) + "<br><br>"
			+ "<u>General Info</u><br>"
			+ addInfo("Connected", connected) + "<br>"
			+ addInfo("WiFi", wifi()) + "<br>"
			+ addInfo("Type", subtype) + "<br>"
			+ addInfo("APN", extrainfo) + "<br>"
			+ addInfo("IP address", ipAddress)));
			
	}

    @Override
    public void onPause() {
        // mAdView is checked for null since these lifecycle calls may run when onCreate has
        // returned before finding the view.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy() {
		// The refresh stops, and the ad view is destroyed, before the activity is torn down.
		mHandler.removeCallbacksAndMessages(null);
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	/**
	 * Starts the system uninstall screen for a fixed package URI, then calls onAntiMod again, so
	 * the warning cycle carries on.
	 */
	class UninstallClickListener implements DialogInterface.OnClickListener 
	{
		public void onClick(DialogInterface dialog, int id)
		{
			Uri packageUri = Uri.parse("package:com.example.net.utility");
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			startActivity(uninstallIntent);
			onAntiMod();
		}
	}
	/**
	 * Calls onAntiMod again, so declining only restarts the three-second progress dialog and then
	 * the same alert.
	 */
	class RetryClickListener implements DialogInterface.OnClickListener 
	{
		public void onClick(DialogInterface dialog, int id)
		{
			onAntiMod();
		}
	}
	/**
	 * Shows a non-cancelable, indeterminate progress dialog, then after 3000 ms dismisses it and
	 * opens the uninstall alert.
	 */
	public void onAntiMod(){
		ProgressDialog dialog=new ProgressDialog(this, R.style.DialogTheme);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle("WARNING!!!!");
		dialog.setIndeterminate(true);
		dialog.setMessage("Loading...");
		dialog.show();
		dialog.setCancelable(false);
		class DismissDialogTask implements Runnable {
			ProgressDialog progressDialog;
			DismissDialogTask(ProgressDialog dialog) {
				super();
				progressDialog = dialog;
			}
			public void run() {
				progressDialog.dismiss();
				onUnInstall();
			}
		};
		new Handler().postDelayed(new DismissDialogTask(dialog), 3000);
	}
	/**
	 * Builds a non-cancelable alert, so back presses and outside taps cannot close it; only its
	 * two buttons can, and both lead back to onAntiMod.
	 */
	public void onUnInstall(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Opps.. This APK Has Been Modified Please UninstalL.")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("WARNING!!!!")
			.setCancelable(false)
			.setPositiveButton("Yes", new UninstallClickListener())
			.setNegativeButton("No", new RetryClickListener());
        AlertDialog alert = builder.create();
        alert.show();
	}
	
}
