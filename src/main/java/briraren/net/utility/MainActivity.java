/*
 * Main screen. On create it decodes three hex strings into bytes and compares the first against
 * the app name resource; on a mismatch it starts a repeating warning-and-uninstall dialog cycle.
 * It then sets up the layout, a banner ad, the toolbar and the navigation drawer. Drawer items and
 * menu entries launch the tool activities, a share chooser, an about screen or a data-clearing
 * prompt. The ad view follows the activity lifecycle through pause, resume and destroy, and back
 * closes an open drawer first, otherwise needing two presses within two seconds.
 */
package briraren.net.utility;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.R;

import briraren.net.utility.Main.MBMain;

import dev.wanna.be.myactivity.tools.change.NTAC;
import dev.wanna.be.myactivity.tools.dg.Diagnostic;
import dev.wanna.be.myactivity.tools.host.HostChecker;
import dev.wanna.be.myactivity.tools.net.NTP;
import dev.wanna.be.myactivity.utility.InternetSettings;
import dev.wanna.be.myactivity.utility.MBUtils;
import dev.wanna.be.myactivity.utility.NTStatus;

import java.io.File;

public class MainActivity extends AppCompatActivity{
	
	/**
	 * Window, in milliseconds, in which a second back press exits.
	 */
	private static final int TIME_INTERVAL = 2000;
	/**
	 * Time of the last back press that showed the hint; it starts at 0, so the first press never
	 * exits.
	 */
	private long mBackPressed;
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	/**
	 * Loop cursors for the hex decoding in onCreate, kept as fields: byteIndex counts bytes
	 * written and charOffset advances two characters per byte.
	 */
	private int byteIndex = 0;
    private int charOffset = 0;
	
	private AdView mAdView;
	private Toolbar toolbar;
	protected SharedPreferences settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		// Compare the app name resource against a hex-encoded reference value
		String[] hex = new String[3];
		hex[0] = new String(new char[]{'4', 'E', '6', '5', '7', '4', '2', 'D', '5', '4', '6', 'F', '6', 'F', '6', 'C'});
		hex[1] = new String(new char[]{'4', 'd', '2', 'e', '4', '4', '2', 'e', '4', '7', '2', 'e', '4', 'd', '2', '0'});
		hex[2] = new String(new char[]{'5', '4', '6', '5', '6', '1', '6', 'd', '4', '3', '4', '4', '4', '3', '4', '5'});
        // Two hex characters make one byte, so each 16-character string yields an 8-byte array.
        byte[] hexByte1 = new byte[hex[0].length()/2];
        byte[] hexByte2 = new byte[hex[1].length()/2];
        byte[] hexByte3 = new byte[hex[2].length()/2];
        try{
            // The loop stops at the shortest array or string; with three 16-character inputs it
            // runs 8 times, with byteIndex 0 to 7 and charOffset 0, 2, ... 14.
            for (;byteIndex < hexByte1.length && byteIndex < hexByte2.length && byteIndex < hexByte3.length && charOffset < hex[0].length() && charOffset < hex[1].length() && charOffset < hex[2].length();byteIndex += 1) {
                // Byte.parseByte with radix 16 accepts only pairs up to 7F; a larger pair throws
                // NumberFormatException, which lands in the catch below.
                hexByte1[byteIndex] = Byte.parseByte(hex[0].substring(charOffset, charOffset + 2), 16);
                hexByte2[byteIndex] = Byte.parseByte(hex[1].substring(charOffset, charOffset + 2), 16);
                hexByte3[byteIndex] = Byte.parseByte(hex[2].substring(charOffset, charOffset + 2), 16);
                charOffset += 2;
            }
        }catch (Exception e){
            // On any decoding failure onCreate returns at once, skipping super.onCreate, the
            // layout and all later setup.
            return;
        }
        // The byte arrays become strings with the default charset; only type1 takes part in the
        // comparison below.
        String type1 = new String(hexByte1);
        String type2 = new String(hexByte2);
        String type3 = new String(hexByte3);
		// Only a mismatch acts, and onAntiMod returns right after posting its delayed step, so the
		// setup below still runs.
		if(getString(R.string.app_name).equals(type1)){
		}else{
			onAntiMod();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.briraren_main_activity);
		
		MobileAds.initialize(getApplicationContext(),"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		initNavigationDrawer();
		
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer);
		// drawer and drawerLayout look up the same R.id.drawer view. This toggle is installed with
		// setDrawerListener and MainDrawerToggle is added beside it; syncState on each matches the
		// toolbar icon to the drawer's current state.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
		drawer.setDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.syncState();
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		ActionBarDrawerToggle mainDrawerToggle = new MainDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(mainDrawerToggle);
		mainDrawerToggle.syncState();
	}
	
	@Override
     public void onPause() {
       // The null check covers a pause after onCreate returned early, before the ad view was
       // looked up.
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
         if (mAdView != null) {
        mAdView.destroy();
        }
      super.onDestroy();
  }
	
	/**
	 * Deletes every entry of the app's data directory, which is the parent of the cache directory,
	 * except the one named lib. Each entry goes through deleteDir, and the log line is written
	 * whatever deleteDir returns.
	 */
	public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (int i = 0; i < children.length; i++) {
            
                String s = children[i];
                if (!s.equals("lib")) {
                    deleteDir(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
                }
            }
        }
    }
	
	/**
	 * Works depth-first: it empties a directory's children before deleting the directory itself,
	 * and returns false as soon as one child fails, leaving later siblings in place. A plain file
	 * goes straight to delete, and that result is returned.
	 */
	public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
	
	
	public void initNavigationDrawer(){
		NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setNavigationItemSelectedListener(new NavigationItemListener());
	}
	
	
	
	@Override
	public void onBackPressed() {
		// An open drawer takes the back press, and the exit timer is left untouched.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();	
		}else{
			// Example: a hint press at 10000 ms sets mBackPressed. A second press at 11500 ms
			// exits, since 12000 > 11500, while one at 12500 ms shows the hint again and restarts
			// the window.
			if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
				super.onBackPressed();
			} else {
				MBUtils.showSnackbar(MainActivity.this,"Please click BACK again to exit");
				mBackPressed = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Shows a non-cancelable indeterminate progress dialog; after 3000 ms DismissRunnable closes
	 * it and opens the uninstall prompt. Both buttons of that prompt call back here, so the cycle
	 * repeats until the app is removed or the process ends.
	 */
	public void onAntiMod(){
		final ProgressDialog dialog = new ProgressDialog(this, R.style.DialogTheme);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle("WARNING!!!!");
		dialog.setIndeterminate(true);
		dialog.setMessage("Loading...");
		dialog.show();
		dialog.setCancelable(false);
		new Handler().postDelayed(new DismissRunnable(dialog), 3000);
	}
	
	/**
	 * Not cancelable, so back cannot dismiss it: Yes opens the system uninstall screen for this
	 * package, and No restarts the warning cycle.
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
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 getMenuInflater().inflate(R.menu.briraren_menu, menu);
		 return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Each known branch sets handled to true; unknown items fall through to the superclass,
		// whose answer is returned.
		boolean handled = false;
		switch (item.getItemId()) {
			case R.id.cd:
				// Only opens the confirmation dialog; nothing is deleted until its Yes button is
				// pressed.
				clearData();
				handled = true;
				break;
			case R.id.sh:
	    		Intent sendIntent = new Intent();
     			sendIntent.setAction(Intent.ACTION_SEND);
     			// The shared text is the store page link, and the chooser is titled with the app
     			// name.
     			sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=briraren.net.utility");
     			sendIntent.setType("text/plain");
     			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.app_name)));
     			handled = true;
     			break;
			case R.id.DevInfo:
				NTStatus.onAboutBriraren(this);
				handled = true;
				break;				
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Cancelable confirmation. Yes starts the system uninstall screen and then, without waiting
	 * for it, deletes local data through clearApplicationData; No just cancels the dialog.
	 */
	public void clearData(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are You Sure You Want To Clear Data??")
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("WARNING!!!!")
		.setCancelable(true)
		.setPositiveButton("Yes", new ClearDataClickListener())
		.setNegativeButton("No", new CancelClickListener());
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Each open method starts one tool activity with an explicit intent and no extras.
	 */
	public void openInternetSettings(){
		Intent i = new Intent(this, InternetSettings.class);
		startActivity(i);
	}
	
	public void openHostChecker(){
		Intent i = new Intent(this, HostChecker.class);
		startActivity(i);
	}
	
	public void openDiagnostic(){
		Intent i = new Intent(this, Diagnostic.class);
		startActivity(i);
	}
	
	public void openNetSpeedMonitor(){
		Intent i = new Intent(this, NTP.class);
		startActivity(i);
	}
	
	public void openWebBrowser(){
		Intent i = new Intent(this, MBMain.class);
		startActivity(i);
	}
	
	public void openConverter(){
		Intent i = new Intent(this, NTAC.class);
		startActivity(i);
	}
	
	/**
	 * Both overrides only call through to the superclass, so this behaves like a plain
	 * ActionBarDrawerToggle.
	 */
	class MainDrawerToggle extends ActionBarDrawerToggle{
		@Override
		public void onDrawerClosed(View view) {
			super.onDrawerClosed(view);
		}	
	
		@Override
		public void onDrawerOpened(View drawerView) {
			super.onDrawerOpened(drawerView);
		}
	
		MainDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
			super(activity,drawerLayout,toolbar,openDrawerContentDescRes,closeDrawerContentDescRes);
		}
	}
	
	/**
	 * Each known drawer item starts its screen or action and closes the drawer. The listener
	 * returns true for every item, known or not, so the tapped item is shown as selected; unknown
	 * IDs do nothing else.
	 */
	class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener{
		private final MainActivity mainActivity = MainActivity.this;
		@Override
		public boolean onNavigationItemSelected(MenuItem menuItem) {
			switch(menuItem.getItemId()){
				case R.id.radionet:{
					Intent i = new Intent(Intent.ACTION_MAIN);
					// Opens a settings screen by explicit component. On devices where it is missing
					// or not exported, a message says so instead.
					i.setClassName("com.android.settings","com.android.settings.RadioInfo");
					// NEW_TASK puts the settings screen in its own task, and CLEAR_TOP clears any
					// activities above an existing instance rather than stacking another.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						mainActivity.startActivity(i);
					} catch (ActivityNotFoundException | SecurityException e) {
						MBUtils.showSnackbar(mainActivity, "Radio Info is not available on this device");
					}
					mainActivity.drawerLayout.closeDrawers();
					break;	
				}case R.id.inetsettings:{
					mainActivity.openInternetSettings();
					mainActivity.drawerLayout.closeDrawers();
					break;
				}case R.id.nsm:{
					mainActivity.openNetSpeedMonitor();
					mainActivity.drawerLayout.closeDrawers();
					break;
				}case R.id.iphc:{
					mainActivity.openConverter();
					mainActivity.drawerLayout.closeDrawers();
					break;
				}case R.id.host:{
					mainActivity.openHostChecker();
					mainActivity.drawerLayout.closeDrawers();
					break;
				}case R.id.DD:{
					mainActivity.openDiagnostic();
					mainActivity.drawerLayout.closeDrawers();
					break;
				}case R.id.web:{
					mainActivity.openWebBrowser();
					mainActivity.drawerLayout.closeDrawers();
					break;
				}case R.id.sh:{
    			    Intent sendIntent = new Intent();
     			    sendIntent.setAction(Intent.ACTION_SEND);
     			    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=briraren.net.utility");
     			    sendIntent.setType("text/plain");
     			    mainActivity.startActivity(Intent.createChooser(sendIntent, mainActivity.getResources().getText(R.string.app_name)));
     			    mainActivity.drawerLayout.closeDrawers();
     			    break;	
 			    }case R.id.exit:{
 			    	// Ends the whole process immediately, without running activity lifecycle
 			    	// callbacks.
 			    	System.exit(0);
 			    	mainActivity.drawerLayout.closeDrawers();
 			    	break;
 		    	}
  		    }
  		    return true;
	    }
	}
	
	/**
	 * onAntiMod posts this with a 3000 ms delay. It holds the dialog it must dismiss and then
	 * chains to onUnInstall.
	 */
	class DismissRunnable implements Runnable {
		private final MainActivity mainActivity = MainActivity.this;
		private final ProgressDialog progressDialog;
		@Override
		public void run() {
			progressDialog.dismiss();
			mainActivity.onUnInstall();
		}
		
		DismissRunnable(ProgressDialog progressdialog) {
			progressDialog = progressdialog;
		}
	}
	
	class UninstallClickListener implements DialogInterface.OnClickListener{
		private final MainActivity mainActivity = MainActivity.this;
		@Override
		public void onClick(DialogInterface dialog,int which){
			// Launches the system uninstall screen for this package, then restarts the warning
			// cycle, so a declined uninstall brings the prompt back.
			Uri packageUri = Uri.parse("package:briraren.net.utility");
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageUri);
			mainActivity.startActivity(uninstallIntent);
			mainActivity.onAntiMod();
		}
	}
	
	class RetryClickListener implements DialogInterface.OnClickListener{
		private final MainActivity mainActivity = MainActivity.this;
		@Override
		public void onClick(DialogInterface dialog,int which){
			mainActivity.onAntiMod();
		}
	}
	
	class ClearDataClickListener implements DialogInterface.OnClickListener{
		
		private final MainActivity mainActivity = MainActivity.this;
		@Override
		public void onClick(DialogInterface dialog,int which){
			Uri packageUri = Uri.parse("package:briraren.net.utility");
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			mainActivity.startActivity(uninstallIntent);
			mainActivity.clearApplicationData();
		}
	}
	
	class CancelClickListener implements DialogInterface.OnClickListener{
		
		@Override
		public void onClick(DialogInterface dialog,int which){
			dialog.cancel();
		}
	}
}
