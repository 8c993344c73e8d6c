/*
 * Runs a service that keeps a status notification showing live network figures, refreshed about
 * once a second. onCreate reads the default shared preferences and, when the on/off switch is on,
 * builds the notification and posts a NotificationUpdater on the handler. Each run of the updater
 * gathers carrier and connection details, asks setMonitor for the title text, shows it in the
 * foreground and posts itself again. setMonitor picks one of five display modes by preference,
 * then stores fresh traffic counters that the next tick's rate is measured from. The formatters
 * share the briraren_* fields as scratch space that each tick overwrites, and onDestroy ends the
 * loop by clearing the handler.
 */
package dev.wanna.be.myactivity.utility;

import adrt.ADRTLogCatReader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.google.firebase.R;

import dev.wanna.be.myactivity.tools.net.NTP;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NTServices extends Service {

	/**
	 * Defaults for the direction labels; each formatter replaces them when updownPrefix is "1" to
	 * "6", and any other value keeps whatever label the last tick set.
	 */
	protected String briraren_down_prefix = "D:";
	protected String briraren_up_prefix = "U:";
	protected SharedPreferences settings;
	protected NotificationCompat.Builder builder;
	
	/**
	 * Byte counts for one tick, filled by DUSpeed; because a tick lasts about a second they double
	 * as per-second rates.
	 */
	protected long MarvzbytesReceivedPerSecond = 0;
	protected long MarvzbytesSentPerSecond = 0;
	protected double briraren_down_Bytes = 0;
	protected String briraren_format_down = "0";
	protected String briraren_format_up = "0";
	protected float briraren_down_kilo = 0;
	protected float briraren_down_mega = 0;
	protected double briraren_gb_down = 0;
	protected double briraren_gb_up = 0;
	protected double briraren_kb_down = 0;
	protected double briraren_kb_up = 0;
	protected double briraren_mb_down = 0;
	protected double briraren_mb_up = 0;
	protected double briraren_down = 0;
	protected double briraren_up = 0;
	protected long briraren_recv = 0;
	/**
	 * Taken when the instance is created, so the first rate DUSpeed reports covers the whole time
	 * from creation to the first tick, not a single second.
	 */
	protected long briraren_recvB4 = TrafficStats.getTotalRxBytes();
	protected long briraren_sent = 0;
	protected long briraren_sentB4 = TrafficStats.getTotalTxBytes();
	protected double briraren_up_Bytes = 0;
	protected String briraren_units_down = "0";
	protected String briraren_units_up = "0";
	protected float briraren_up_kilo = 0;
	protected float briraren_up_mega = 0;
	private String info;
	private String extrainfo;
	protected android.view.WindowManager.LayoutParams params1;
	protected android.view.WindowManager wm1;
	private String carrierName;
	private String subtype;
	private PendingIntent pIntent;
	/**
	 * Created with the looper of the thread that constructs the service, so the updater's runs and
	 * their field writes all happen on that one thread.
	 */
	private final Handler handler = new Handler();
	
	@Override
	public IBinder onBind(Intent intent) {
			return null;
	}	

	@Override
	public void onCreate(){
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate();
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The default is true, so the notification shows unless the preference was set to false,
		// which stops the service.
		if(settings.getBoolean("Briraren_On_Off", true) == true){
			brirarenNotification(this);}
		else if (settings.getBoolean("Briraren_On_Off", false) == false){
		stopSelf();}
		}
		
	/**
	 * Posts the first notification at once with notify, then hands the same builder to
	 * NotificationUpdater, which fills in the text and promotes the service to the foreground one
	 * second later.
	 */
	public void brirarenNotification(Context context){
		
		android.support.v7.app.NotificationCompat.Builder builder=
			new android.support.v7.app.NotificationCompat.Builder(context);
			Intent nIntent = new Intent(context, NTP.class);
			// Makes the notification show elapsed time since its timestamp instead of a fixed
			// time.
			builder.setUsesChronometer(true);
		    // Request code 1 and flags 0; tapping the notification opens the NTP activity.
		    pIntent = PendingIntent.getActivity(this, 1, nIntent, 0);
			builder.setContentIntent(pIntent);
			builder.setAutoCancel(false);
			builder.setSmallIcon(R.drawable.ic_stats);
			if (Build.VERSION.SDK_INT>=16) {
	                // The updater is only scheduled at API 16 and above; below that the
	                // notification stays as first built, with no title or text.
	                handler.postDelayed(new NotificationUpdater(context, builder, handler), 1000);
	       }
	        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(318, builder.build());
	}

/**
 * Cancels notification 318 so it does not linger after the foreground state is dropped.
 */
private void removeNotification() {
	final NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	nm.cancel(318);
}

	/**
	 * One tick of the refresh loop; it keeps the builder it was given and edits it on every run,
	 * so text set on a tick stays until a later tick overwrites it.
	 */
	class NotificationUpdater implements Runnable {

		private final Context context;
		private final android.support.v7.app.NotificationCompat.Builder builder;
		private final Handler handler;

		@Override
		public void run() {
			// Read on every tick, so a changed preference shows up within about a second without
			// restarting the service.
			String updownPrefix = settings.getString("updown_prefix", "2");
			String monitor = null;
			final TelephonyManager tm = getCurrentTelephoneInfo(context);
			// getSystemService can give null on devices without telephony, which is shown as "No
			// Sim".
			if(tm==null){
				carrierName = "No Sim";
			}else{
				carrierName = tm.getNetworkOperatorName();
			if(carrierName == null){
				carrierName = "";
			}}
			final NetworkInfo nwInfo = getCurrentNetworkInfo(context);
			// getActiveNetworkInfo is null when no network is active, which gives the
			// "Disconnected" label.
			if(nwInfo==null){
				subtype = "Unknown";
				extrainfo = "Disconnected";
			}else{
				subtype = nwInfo.getSubtypeName();
				if(subtype == null){
					subtype = "";}
				extrainfo = nwInfo.getExtraInfo();
				if(extrainfo == null){
					extrainfo = "";}
			}
			// info is passed through untouched and comes back as the title only when
			// select_monitor matches none of "1" to "5".
			monitor = setMonitor(info, updownPrefix);
			builder.setSmallIcon(R.drawable.ic_stats);
			builder.setContentTitle(monitor);
			builder.setContentText("APN: " + extrainfo + " | Type: " + NTStatus.getNetworkClass(context));
			builder.setSubText("IP Adrress: " + NTStatus.getHostIp() + " | Carrier: " + carrierName);
			// Calling startForeground with the same id on every tick both keeps the service in the
			// foreground and pushes the new text.
			startForeground(318, builder.build());
			// Re-posting here keeps the loop alive; it stops only when onDestroy removes the
			// handler's callbacks.
			handler.postDelayed(this, 1000);
		}
		
	NotificationUpdater(Context context, android.support.v7.app.NotificationCompat.Builder builder, Handler handler) {
			this.context = context;
			this.builder = builder;
			this.handler = handler;
		}
	}

	private TelephonyManager getCurrentTelephoneInfo(Context context) {
		return (TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
	}
	
	private NetworkInfo getCurrentNetworkInfo(Context context){
		return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}
	
	/**
	 * Chooses the text for the notification title: "1" is rate in bits, "2" rate in bytes, "3"
	 * device totals, "4" mobile totals, "5" Wi-Fi link. Unmatched values leave info as the result.
	 */
	private String setMonitor(String info, String updownPrefix){
		String monitor = info;
		
		//Set Data and String format, determined by preference
		String select_monitor = settings.getString("select_monitor", "1");
		if (select_monitor.equals("1")){
		monitor = DUSpeed("bits", updownPrefix);
		}
		else if (select_monitor.equals("2")){
		monitor = DUSpeed("bytes", updownPrefix);
		}
		else if (select_monitor.equals("3")){
		monitor = DUTotals(updownPrefix);
		}
		else if (select_monitor.equals("4")){
		monitor = DUTotalMobile(updownPrefix);
		}
		else if (select_monitor.equals("5")){
		monitor = getWiFiLinkSpeed();
		}
		
		// This snapshot must be taken after the mode method runs, because DUSpeed subtracts the
		// previous snapshot. Taken earlier, every rate would be 0. DUTotals displays these snapshots,
		// so its totals trail by one tick.
		briraren_recvB4 = TrafficStats.getTotalRxBytes();
		briraren_sentB4 = TrafficStats.getTotalTxBytes();
		
		return monitor;    
		}
	
	/**
	 * Shows all traffic counted since boot, as stored by setMonitor on the previous tick. Each
	 * unit steps up once its value passes 1024 of the one below. Example: 3,221,225,472 bytes
	 * gives 3,145,728 KB, then 3,072 MB, then 3.0 GB, printed with "0.0#" as "3.0 GB".
	 */
	private String DUTotals(String updownPrefix){
		
		briraren_up_Bytes = briraren_sentB4;
    	briraren_down_Bytes = briraren_recvB4;

		briraren_kb_down = briraren_down_Bytes / 1024;
		briraren_kb_up = briraren_up_Bytes / 1024;
		briraren_mb_down = briraren_kb_down / 1024;
		briraren_mb_up = briraren_kb_up / 1024; 
		briraren_gb_down = briraren_mb_down / 1024;
		briraren_gb_up = briraren_mb_up / 1024;
		briraren_units_up = "KB";
		briraren_units_down = "KB";
		// The formats are reset on every call because the fields persist across ticks, and an
		// earlier tick may have left the GB pattern or DUSpeed's "0".
		briraren_format_up = "0.0";
		briraren_format_down = "0.0";
		briraren_up = briraren_kb_up;
		briraren_down = briraren_kb_down;
		
		// The MB check runs before the GB check, so a value above both limits passes through MB
		// and ends up in GB.
		if (briraren_kb_down > 1024){
			briraren_down = briraren_mb_down;
			briraren_units_down = "MB";}
		
		if (briraren_mb_down > 1024){
			briraren_down = briraren_gb_down;
			briraren_units_down = "GB";
			briraren_format_down = "0.0#" ;}
		
		if (briraren_kb_up > 1024){
			briraren_up = briraren_mb_up;
			briraren_units_up = "MB";}
		
		if (briraren_mb_up > 1024){
			briraren_up = briraren_gb_up;
			briraren_units_up = "GB";
			briraren_format_up = "0.0#" ;}
		
		NumberFormat format_down = new DecimalFormat(briraren_format_down);
		NumberFormat format_up = new DecimalFormat(briraren_format_up);
		String up_format_monitor = format_up.format(briraren_up);
		String down_format_monitor = format_down.format(briraren_down);
		
		if (updownPrefix.equals("1")){
			briraren_up_prefix = "U:";
			briraren_down_prefix = "D:";
		}
		else if (updownPrefix.equals("2")){
			briraren_up_prefix = "↗";
			briraren_down_prefix = "↙";
		}
		else if (updownPrefix.equals("3")){
			briraren_up_prefix = "↑";
			briraren_down_prefix = "↓";
		}
		else if (updownPrefix.equals("4")){
			briraren_up_prefix = "↖";
			briraren_down_prefix = "↘";
		}
		else if (updownPrefix.equals("5")){
			briraren_up_prefix = "⬆ ";
			briraren_down_prefix = "⬇";
		}
		else if (updownPrefix.equals("6")){
			briraren_up_prefix = "\uD83D\uDD3A";
			briraren_down_prefix = "\uD83D\uDD3B";
		}
	
		// Down comes first, then up, with three spaces between them, as in "D: 12.5 MB   U: 3.0 MB
		// ".
		return String.format(briraren_down_prefix + " %s " + briraren_units_down + "   " + briraren_up_prefix + " %s " + briraren_units_up + " ", down_format_monitor, up_format_monitor);
	}
	
	/**
	 * Same scaling as DUTotals, but over mobile-network counters read fresh on each tick instead
	 * of the stored snapshot.
	 */
	private String DUTotalMobile(String updownPrefix){
		
		String monitor;
		briraren_up_Bytes = TrafficStats.getMobileTxBytes();
    	briraren_down_Bytes = TrafficStats.getMobileRxBytes();
    	
    	// Reset for the same reason as in DUTotals, so a GB pattern from an earlier tick does not
    	// carry over.
    	briraren_format_up = "0.0";
		briraren_format_down = "0.0";
		
		// TrafficStats returns -1 when mobile counters are unsupported or unavailable. Only the
		// receive count is checked, and a negative value skips all formatting.
		if(briraren_down_Bytes < 0){
			monitor = "No Mobile/Data Connection";
		}
		else{
		briraren_kb_down = briraren_down_Bytes / 1024;
		briraren_kb_up = briraren_up_Bytes / 1024;
		briraren_mb_down = briraren_kb_down / 1024;
		briraren_mb_up = briraren_kb_up / 1024; 
		briraren_gb_down = briraren_mb_down / 1024;
		briraren_gb_up = briraren_mb_up / 1024;
		briraren_units_up = "KB";
		briraren_units_down = "KB";
		briraren_up = briraren_kb_up;
		briraren_down = briraren_kb_down;
		
		if (briraren_kb_down > 1024){
			briraren_down = briraren_mb_down;
			briraren_units_down = "MB";}
		
		if (briraren_mb_down > 1024){
			briraren_down = briraren_gb_down;
			briraren_units_down = "GB";
			briraren_format_down = "0.0#"; }
		
		if (briraren_kb_up > 1024){
			briraren_up = briraren_mb_up;
			briraren_units_up = "MB";}
		
		if (briraren_mb_up > 1024){
			briraren_up = briraren_gb_up;
			briraren_units_up = "GB";
			briraren_format_up = "0.0#";}
		
		NumberFormat format_down = new DecimalFormat(briraren_format_down);
		NumberFormat format_up = new DecimalFormat(briraren_format_up);
		String up_format_monitor = format_up.format(briraren_up);
		String down_format_monitor = format_down.format(briraren_down);
		
		if (updownPrefix.equals("1")){
			briraren_up_prefix = "U:";
			briraren_down_prefix = "D:";
		}
		else if (updownPrefix.equals("2")){
			briraren_up_prefix = "↗";
			briraren_down_prefix = "↙";
		}
		else if (updownPrefix.equals("3")){
			briraren_up_prefix = "↑";
			briraren_down_prefix = "↓";
		}
		else if (updownPrefix.equals("4")){
			briraren_up_prefix = "↖";
			briraren_down_prefix = "↘";
		}
		else if (updownPrefix.equals("5")){
			briraren_up_prefix = "⬆ ";
			briraren_down_prefix = "⬇";
		}
		else if (updownPrefix.equals("6")){
			briraren_up_prefix = "\uD83D\uDD3A";
			briraren_down_prefix = "\uD83D\uDD3B";
		}
	
		monitor = String.format(briraren_down_prefix + " %s " + briraren_units_down + "   " + briraren_up_prefix + " %s " + briraren_units_up + " ", down_format_monitor, up_format_monitor);
		}
		return monitor;
	}
	
	
	/**
	 * The rate is the bytes counted since the previous tick, taken from briraren_recvB4/briraren_sentB4,
	 * which setMonitor stores after each call. Dividing by 1 holds only because the updater runs
	 * every 1000 ms. On the first tick the snapshots are the totals at the service's start.
	 */
	private String DUSpeed(String bitsbytes, String updownPrefix){
		
		// These current totals minus the snapshots give the bytes moved during the last tick.
		briraren_recv = TrafficStats.getTotalRxBytes();
		briraren_sent = TrafficStats.getTotalTxBytes();

	    //calculate the difference
	    MarvzbytesReceivedPerSecond = (briraren_recv - briraren_recvB4) / 1 ;
	    MarvzbytesSentPerSecond = (briraren_sent - briraren_sentB4) / 1;
		
		// Cleared on every call so no unit or format from another mode carries into this one.
		briraren_up = 0.0;
		briraren_down = 0.0;
		briraren_units_up = "0";
		briraren_units_down = "0";
		briraren_format_up = "0";
		briraren_format_down = "0";
		
		if(bitsbytes.equals("bits")){
		// 0.0078125 is 8/1024, which turns bytes into kilobits. The mega factors follow the same
		// idea at one more step of 1024.
		briraren_down_kilo = MarvzbytesReceivedPerSecond*0.0078125F;
		briraren_up_kilo = MarvzbytesSentPerSecond*0.0078125F;
		briraren_down_mega = MarvzbytesReceivedPerSecond*0.00000762939F;
		briraren_up_mega = MarvzbytesSentPerSecond*0.00000762939F;
		}
		else if(bitsbytes.equals("bytes")){
		// 0.000976562 is about 1/1024, which turns bytes into kilobytes.
		briraren_down_kilo = MarvzbytesReceivedPerSecond*0.000976562F;
		briraren_up_kilo = MarvzbytesSentPerSecond*0.000976562F;
		briraren_down_mega = MarvzbytesReceivedPerSecond*0.00000095400F;
		briraren_up_mega = MarvzbytesSentPerSecond*0.00000095400F;
		}
		
		// Example in bytes mode with 2,000,000 bytes in one tick: kilo is about 1953 (over 1024),
		// so mega is about 1.91, which "0.#" prints as "1.9 MB/s". In bits mode the same count
		// gives about 15.26 Mbps, and since that is over 9 the "0" pattern prints "15".
		if (briraren_down_kilo > 1024){
			briraren_down = briraren_down_mega;
			if(bitsbytes.equals("bits")){
			briraren_units_down = "Mbps";
			}
			else if(bitsbytes.equals("bytes")){
			briraren_units_down = "MB/s";}
			briraren_format_down = "0.#";
			if (briraren_down_mega > 9){
			briraren_format_down = "0" ;}
		}else{
			briraren_down = briraren_down_kilo;
			if(bitsbytes.equals("bits")){
			briraren_units_down = "Kbps";
			}
			else if(bitsbytes.equals("bytes")){
				briraren_units_down = "KB/s";}
		}
		
		if (briraren_up_kilo > 1024){
			briraren_up = briraren_up_mega;
			if(bitsbytes.equals("bits")){
			briraren_units_up = "Mbps";
			}
			else if(bitsbytes.equals("bytes")){
			briraren_units_up = "MB/s";}
			briraren_format_up = "0.#";
			if (briraren_up_mega > 9){
			briraren_format_up = "0" ;}
		}else{
			briraren_up = briraren_up_kilo;
			if(bitsbytes.equals("bits")){
			briraren_units_up = "Kbps";
			}
			else if(bitsbytes.equals("bytes")){
			briraren_units_up = "KB/s";}
		}
		
		NumberFormat format_up = new DecimalFormat(briraren_format_up);
		NumberFormat format_down = new DecimalFormat(briraren_format_down);
		String up_format_monitor = format_up.format(briraren_up);
		String down_format_monitor = format_down.format(briraren_down);
		
		if (updownPrefix.equals("1")){
			briraren_up_prefix = "U:";
			briraren_down_prefix = "D:";
		}
		else if (updownPrefix.equals("2")){
			briraren_up_prefix = "↗";
			briraren_down_prefix = "↙";
		}
		else if (updownPrefix.equals("3")){
			briraren_up_prefix = "↑";
			briraren_down_prefix = "↓";
		}
		else if (updownPrefix.equals("4")){
			briraren_up_prefix = "↖";
			briraren_down_prefix = "↘";
		}
		else if (updownPrefix.equals("5")){
			briraren_up_prefix = "⬆ ";
			briraren_down_prefix = "⬇";
		}
		else if (updownPrefix.equals("6")){
			briraren_up_prefix = "\uD83D\uDD3A";
			briraren_down_prefix = "\uD83D\uDD3B";
		}
		
		String monitor = String.format(briraren_down_prefix + " %s " + briraren_units_down + "   " + briraren_up_prefix + " %s " + briraren_units_up + " ", down_format_monitor, up_format_monitor);
		return monitor;
	}
	
	/**
	 * Reports link speed in Mbps, RSSI in dBm and a 0–4 bar level for the current Wi-Fi
	 * connection.
	 */
	private String getWiFiLinkSpeed() {
		WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String current_linkspeed;
		// A network id of -1 means Wi-Fi is on but not joined to any network, so it is treated the
		// same as Wi-Fi being off.
		if (wifiMgr.isWifiEnabled() && wifiMgr.getConnectionInfo().getNetworkId() != -1){
		int linkSpeed_wl = wifiMgr.getConnectionInfo().getLinkSpeed();
	    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
	    int linkStrength = wifiInfo.getRssi();
	    int numberofLevels = 5;
	    // calculateSignalLevel returns 0 to numberofLevels - 1, so the shown level runs 0–4
	    // against "/4", as in "72 Mbps @ -55 dBm (3/4)".
	    int wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberofLevels);
	    current_linkspeed = String.format("%s Mbps @ %s dBm (%s/4)", linkSpeed_wl, linkStrength, wifiLevel);    
	}else{
		current_linkspeed = "No WiFi Connection";
	}
		return current_linkspeed;
	}

		    
	@Override
	public void onDestroy(){ 
		// Stops the update loop, then takes the notification and the foreground state away.
		super.onDestroy();
		// Passing null removes every pending run of the updater, so no tick can start the
		// foreground state again after this.
		handler.removeCallbacksAndMessages(null);
		stopForeground(true);
		removeNotification();}
}
