/*
 * Runs as a service that floats a small text overlay on screen and refreshes it with network
 * traffic figures or the WiFi link speed. onCreate reads the default shared preferences, builds
 * the TextView and eight typefaces, and posts the first UpdateRunnable tick with a 500 ms delay.
 * It then optionally posts an ongoing foreground notification, and setupWidgetStyle(true) adds the
 * view to the window. Each tick restyles the view from the current settings, chooses a text
 * producer by the "select_monitor" value, and snapshots the receive and transmit totals into nt_rv
 * and nt_s, which DUSpeed and DUTotals read on the next tick. onDestroy stops the loop, cancels
 * the notification and removes the view.
 */
package dev.wanna.be.myactivity.tools.net;

import adrt.ADRTLogCatReader;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.R;

import dev.wanna.be.myactivity.utility.NTHandler;

import java.text.DecimalFormat;

public class NTS extends Service {
	protected WindowManager windowManager;
	protected WindowManager.LayoutParams overlayParams;
	protected TextView overlayText;
	protected NotificationCompat.Builder ntb;
	protected SharedPreferences settings;
	/**
	 * nt_s (and nt_rv below) start as the device-wide totals at construction, so the first tick
	 * has a baseline to subtract from or display.
	 */
	protected long nt_sent = 0, nt_s = TrafficStats.getTotalTxBytes();
	protected double nt_ub = 0;
	protected String nt_units_down = "0", nt_units_up = "0";
	protected float nt_up_kilo = 0, nt_up_mega = 0;
	protected String nt_uprefix = "U:";
	protected long nt_bytesReceivedPerSecond = 0;
	protected long nt_bytesSentPerSecond = 0;
	protected double nt_dBytes = 0;
	protected String nt_dec_format_down = "0", nt_dec_format_up = "0";
	protected float nt_down_kilo = 0, nt_down_mega = 0;
	protected String nt_dprefix = "D:";
	protected double nt_gb_down = 0.0, nt_gb_up = 0.0;
	protected double nt_kb_down = 0.0, nt_kb_up = 0.0;
	protected double nt_mb_down = 0.0, nt_mb_up = 0.0;
	protected double nt_out_down = 0, nt_out_up = 0;
	private Typeface ntf1, ntf2, ntf3, ntf4, ntf5, ntf6, ntf7, ntf8;
	protected String nt_font = "0";
	/**
	 * nt_rv is the received-bytes snapshot that each tick refreshes at its end.
	 */
	protected long nt_recv = 0, nt_rv = TrafficStats.getTotalRxBytes();
	private NTHandler handler = new NTHandler();
	private Runnable nt_update = new UpdateRunnable();
	/**
	 * The same id is used for notify, startForeground and cancel, so removeNotification clears
	 * exactly the notification addNotification posted.
	 */
	private int notificationId = 77801;
	
	 /**
	  * Runs one refresh per call and reschedules itself, so it keeps running until its callbacks
	  * are removed.
	  */
	 class UpdateRunnable implements Runnable {
		
		@Override
		public void run() {
			setupWidgetStyle(false);
			String text = "0";
			int delay = 500;
			// Mode "1" shows bit rates, "2" byte rates, "3" totals since boot, "4" mobile totals
			// and "5" WiFi link details; any other value shows "0" and keeps the 500 ms delay.
			String nt_select_monitor = settings.getString("select_monitor", "2");
			String nt_updown_prefix = settings.getString("updown_prefix", "5");
			if (nt_select_monitor.equals("1")) {
				text = DUSpeed("bits", nt_updown_prefix);
				delay = 1000;
			} else if (nt_select_monitor.equals("2")) {
				text = DUSpeed("bytes", nt_updown_prefix);
				delay = 1000;
			} else if (nt_select_monitor.equals("3")) {
				text = DUTotals(nt_updown_prefix);
			} else if (nt_select_monitor.equals("4")) {
				text = DUTotalMobile(nt_updown_prefix);
			} else if (nt_select_monitor.equals("5")) {
				text = getWiFiLinkSpeed();
			}
			// Each tick schedules the next, and onDestroy removes it to stop the loop. Speed modes
			// wait 1000 ms, the others 500 ms.
			handler.postDelayed(this, delay);
			overlayText.setText(text);
			// Visibility is only adjusted when lockscreen display is turned off; otherwise the
			// view keeps whatever visibility it last had.
			if (!settings.getBoolean("show_lockscreen", true)) {
				KeyguardManager keyguardManager = (KeyguardManager)getApplicationContext()
						.getSystemService(Context.KEYGUARD_SERVICE);
				if( keyguardManager.inKeyguardRestrictedInputMode())
					overlayText.setVisibility(View.INVISIBLE);
				else
					overlayText.setVisibility(View.VISIBLE);
			}
			// The snapshot must come after DUSpeed so the next tick's difference covers the whole
			// interval between ticks.
			nt_rv = TrafficStats.getTotalRxBytes();
			nt_s = TrafficStats.getTotalTxBytes();
		}
	}


	/**
	 * Returns no binder, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate();
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		overlayText = new TextView(this);
		// All eight faces are loaded once here, and setupWidgetStyle only switches between them by
		// the "appfont" value.
		ntf1 = Typeface.createFromAsset(getAssets(), "fonts/briraren1.ttf");
		ntf2 = Typeface.createFromAsset(getAssets(), "fonts/briraren2.ttf");
		ntf3 = Typeface.createFromAsset(getAssets(), "fonts/briraren3.ttf");
		ntf4 = Typeface.createFromAsset(getAssets(), "fonts/briraren4.ttf");
		ntf5 = Typeface.createFromAsset(getAssets(), "fonts/briraren5.ttf");
		ntf6 = Typeface.createFromAsset(getAssets(), "fonts/briraren6.ttf");
		ntf7 = Typeface.createFromAsset(getAssets(), "fonts/briraren7.ttf");
		ntf8 = Typeface.createFromAsset(getAssets(), "fonts/briraren8.ttf");
		handler.removeCallbacks(null);
		handler.postDelayed(nt_update, 500);

		// These 1x1 params only keep overlayParams non-null. setupWidgetStyle(true) below replaces them
		// before the view is added.
		overlayParams = new WindowManager.LayoutParams(
				1,
				1,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		// startForeground is only reached through addNotification, so with this setting off the
		// service never enters the foreground.
		if(settings.getBoolean("show_notification", true))
		addNotification();
		setupWidgetStyle(true);
	}

	/**
	 * Reads every style setting again on each call; isInit true builds fresh layout params and
	 * adds the view, while false changes the existing params in place and pushes them with
	 * updateViewLayout.
	 */
	private void setupWidgetStyle(boolean isInit) {
		int bg_color = settings.getInt("bg_color", 0x55000000);
		int font_color = settings.getInt("font_color", 0xffffffff);
		float font_size = settings.getFloat("font_size", 0.3f);
		float bwidth = settings.getFloat("bwidth", 0.4f);
		float bheight = settings.getFloat("bheight", 0.29f);
		int text_shadow = settings.getBoolean("text_shadow", true) ? 1 : 0;
		boolean auto_size = settings.getBoolean("auto_size", true);
		boolean disable_bg = settings.getBoolean("disable_bg", false);
		// With disable_bg set, the background becomes fully transparent (0) whatever bg_color
		// holds.
		int backgroundColor = (disable_bg) ? 0 : bg_color;
		overlayText.setBackgroundColor(backgroundColor);
		overlayText.setTextColor(font_color);
		// The stored size is a fraction scaled by 36 and truncated, so the default 0.3 gives 10.8,
		// shown as 10 sp.
		overlayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (font_size * 36));
		if (text_shadow == 1) {
			overlayText.setShadowLayer(0.5f, 1.2f, 1.2f, 0xff000000);
		} else {
			overlayText.setShadowLayer(0f, 0f, 0f, 0x00000000);
		}
		String fontSelection = settings.getString("appfont", "1");
		// nt_font remembers the last selection so the typeface is only set when it changes; it
		// starts as "0", so the first call applies the font, and values outside "1" to "8" leave
		// the typeface as it was.
		if (!nt_font.equals(fontSelection)) {
			if (fontSelection.equals("1"))
				overlayText.setTypeface(ntf1);
			else if (fontSelection.equals("2"))
				overlayText.setTypeface(ntf2);
			else if (fontSelection.equals("3"))
				overlayText.setTypeface(ntf3);
			else if (fontSelection.equals("4"))
				overlayText.setTypeface(ntf4);
			else if (fontSelection.equals("5"))
				overlayText.setTypeface(ntf5);
			else if (fontSelection.equals("6"))
				overlayText.setTypeface(ntf6);
			else if (fontSelection.equals("7"))
				overlayText.setTypeface(ntf7);
			else if (fontSelection.equals("8"))
				overlayText.setTypeface(ntf8);
		}
		nt_font = fontSelection;
		// The sample string is measured with the paint after size and typeface are set above, so
		// the box follows the current font; 12 px is added to the height and 10 px to the width.
		if (auto_size) {
			// size the overlay to fit a sample line of text
			Rect bounds = new Rect();
			Paint textPaint = overlayText.getPaint();
			String txt = "D: 00.00 mbps   U: 00.00 kbps";
			textPaint.getTextBounds(txt, 0, txt.length(), bounds);
			bheight = bounds.height() + 12;
			bwidth = bounds.width() + 10;
		} else {
			// Manual sizes are fractions scaled to pixels, so the defaults 0.4 and 0.29 give 480
			// by 58.
			bwidth *= 1200;
			bheight *= 200;
		}
		if (isInit) {
			overlayParams = new WindowManager.LayoutParams((int) bwidth, (int) bheight,
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
		} else {
			overlayParams.width = (int) bwidth ;
			overlayParams.height = (int) bheight;
		}
		// Default "6" puts the overlay bottom right; an unknown value keeps the gravity the params
		// already had.
		String position = settings.getString("position", "6");
		if (position.equals("1")) {
			overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
		} else if (position.equals("2")) {
			overlayParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		} else if (position.equals("3")) {
			overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
		} else if (position.equals("4")) {
			overlayParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		} else if (position.equals("5")) {
			overlayParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		} else if (position.equals("6")) {
			overlayParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		float verticalOffset = settings.getFloat("vertical_offset", 0);
		float horizontalOffset = settings.getFloat("horizontal_offset", 0);
		// Offsets are divided by 5 before use as window margins, which WindowManager treats as
		// fractions of the screen size, so an offset of 1 gives 0.2.
		overlayParams.verticalMargin = verticalOffset / 5;
		overlayParams.horizontalMargin = horizontalOffset / 5;
		if (isInit) {
			if (windowManager != null) {
				overlayText.setPadding(0, 0, 0, 0);
				overlayText.setGravity(Gravity.CENTER);
				windowManager.addView(overlayText, overlayParams);
			}
		} else {
			// After onDestroy sets windowManager to null, a tick that still runs skips the layout
			// update here.
			if (windowManager != null && overlayText != null) {
				windowManager.updateViewLayout(overlayText, overlayParams);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loop is stopped first, and windowManager is nulled afterwards, so no later tick
		// updates the removed view.
		handler.removeCallbacks(nt_update);
		removeNotification();
		windowManager.removeView(overlayText);
		windowManager = null;
	}

	/**
	 * Shows totals since boot taken from the last tick's snapshot; for example, 3,221,225,472
	 * received bytes give 3,145,728 KB and then 3072 MB, which is over 1024, so the GB value 3 is
	 * shown as "3.0 GB".
	 */
	private String DUTotals(String nt_updown_prefix) {
		// These are totals since boot taken from the last tick's snapshot, not fresh readings, so
		// on the first tick both are the totals at the service's start.
		nt_ub = nt_s;
		nt_dBytes = nt_rv;
		nt_kb_down = nt_dBytes / 1024;
		nt_kb_up = nt_ub / 1024;
		nt_mb_down = nt_kb_down / 1024;
		nt_mb_up = nt_kb_up / 1024;
		nt_gb_down = nt_mb_down / 1024;
		nt_gb_up = nt_mb_up / 1024;
		nt_units_up = "KB";
		nt_units_down = "KB";
		nt_dec_format_up = "0.0";
		nt_dec_format_down = "0.0";
		nt_out_up = nt_kb_up;
		nt_out_down = nt_kb_down;
		// The checks run in order, so a value over 1024 MB replaces the MB choice made just before
		// with GB.
		if (nt_kb_down > 1024) {
			nt_out_down = nt_mb_down;
			nt_units_down = "MB";
		}
		if (nt_mb_down > 1024) {
			nt_out_down = nt_gb_down;
			nt_units_down = "GB";
			nt_dec_format_down = "0.0#";
		}
		if (nt_kb_up > 1024) {
			nt_out_up = nt_mb_up;
			nt_units_up = "MB";
		}
		if (nt_mb_up > 1024) {
			nt_out_up = nt_gb_up;
			nt_units_up = "GB";
			nt_dec_format_up = "0.0#";
		}
		DecimalFormat downFormat = new DecimalFormat(nt_dec_format_down);
		DecimalFormat upFormat = new DecimalFormat(nt_dec_format_up);
		String nt_up_text = upFormat.format(nt_out_up);
		String nt_down_text = downFormat.format(nt_out_down);
		// Maps the prefix setting to a pair of labels; an unknown value keeps the pair from the
		// previous call, which starts as "U:" and "D:".
		if (nt_updown_prefix.equals("1")) {
			nt_uprefix = "U:";
			nt_dprefix = "D:";
		} else if (nt_updown_prefix.equals("2")) {
			nt_uprefix = "↗";
			nt_dprefix = "↙";
		} else if (nt_updown_prefix.equals("3")) {
			nt_uprefix = "↑";
			nt_dprefix = "↓";
		} else if (nt_updown_prefix.equals("4")) {
			nt_uprefix = "↖";
			nt_dprefix = "↘";
		} else if (nt_updown_prefix.equals("5")) {
			nt_uprefix = "⬆ ";
			nt_dprefix = "⬇";
		} else if (nt_updown_prefix.equals("6")) {
			nt_uprefix = "\uD83D\uDD3A";
			nt_dprefix = "\uD83D\uDD3B";
		}
		// With prefix "1" this produces text such as "D: 3.0 GB   U: 512.0 MB ", with three spaces
		// between the two halves.
		return String.format(nt_dprefix + " %s " + nt_units_down + "   " + nt_uprefix + " %s " + nt_units_up + " ", nt_down_text, nt_up_text);
	}

	/**
	 * Reads fresh mobile counters instead of the tick snapshot, with the same unit steps as
	 * DUTotals.
	 */
	private String DUTotalMobile(String nt_updown_prefix) {
		nt_ub = TrafficStats.getMobileTxBytes();
		nt_dBytes = TrafficStats.getMobileRxBytes();
		nt_dec_format_up = "0.0";
		nt_dec_format_down = "0.0";
		// TrafficStats returns a negative value when mobile statistics are unsupported, and only
		// the received count is checked here.
		if (nt_dBytes < 0) {
			return "No Mobile/Data Connection";
		} else {
			nt_kb_down = nt_dBytes / 1024;
			nt_kb_up = nt_ub / 1024;
			nt_mb_down = nt_kb_down / 1024;
			nt_mb_up = nt_kb_up / 1024;
			nt_gb_down = nt_mb_down / 1024;
			nt_gb_up = nt_mb_up / 1024;
			nt_units_up = "KB";
			nt_units_down = "KB";
			nt_out_up = nt_kb_up;
			nt_out_down = nt_kb_down;
			if (nt_kb_down > 1024) {
				nt_out_down = nt_mb_down;
				nt_units_down = "MB";
			}
			if (nt_mb_down > 1024) {
				nt_out_down = nt_gb_down;
				nt_units_down = "GB";
				nt_dec_format_down = "0.0#";
			}
			if (nt_kb_up > 1024) {
				nt_out_up = nt_mb_up;
				nt_units_up = "MB";
			}
			if (nt_mb_up > 1024) {
				nt_out_up = nt_gb_up;
				nt_units_up = "GB";
				nt_dec_format_up = "0.0#";
			}
			DecimalFormat downFormat = new DecimalFormat(nt_dec_format_down);
			DecimalFormat upFormat = new DecimalFormat(nt_dec_format_up);
			String nt_up_text = upFormat.format(nt_out_up);
			String nt_down_text = downFormat.format(nt_out_down);
			if (nt_updown_prefix.equals("1")) {
				nt_uprefix = "U:";
				nt_dprefix = "D:";
			} else if (nt_updown_prefix.equals("2")) {
				nt_uprefix = "↗";
				nt_dprefix = "↙";
			} else if (nt_updown_prefix.equals("3")) {
				nt_uprefix = "↑";
				nt_dprefix = "↓";
			} else if (nt_updown_prefix.equals("4")) {
				nt_uprefix = "↖";
				nt_dprefix = "↘";
			} else if (nt_updown_prefix.equals("5")) {
				nt_uprefix = "⬆ ";
				nt_dprefix = "⬇";
			} else if (nt_updown_prefix.equals("6")) {
				nt_uprefix = "\uD83D\uDD3A";
				nt_dprefix = "\uD83D\uDD3B";
			}
			return String.format(nt_dprefix + " %s " + nt_units_down + "   " + nt_uprefix + " %s " + nt_units_up + " ", nt_down_text, nt_up_text);
		}

	}

	/**
	 * Converts the byte growth since the last snapshot into kilo and mega units per second, in
	 * bits or bytes, and picks one unit per direction.
	 */
	private String DUSpeed(String bitsbytes, String nt_updown_prefix) {
		nt_recv = TrafficStats.getTotalRxBytes();
		nt_sent = TrafficStats.getTotalTxBytes();
		// The byte difference since the previous tick's snapshot, 1000 ms ago, is the per-second
		// rate, and the division by 1 leaves it unchanged. On the first tick nt_rv and nt_s are
		// the totals at the service's start.
		nt_bytesReceivedPerSecond = ((nt_recv - nt_rv) / 1);
		nt_bytesSentPerSecond = ((nt_sent - nt_s) / 1);
		nt_out_up = 0;
		nt_out_down = 0;
		nt_units_up = "0";
		nt_units_down = "0";
		nt_dec_format_up = "0";
		nt_dec_format_down = "0";
		if (bitsbytes.equals("bits")) {
			// 0.0078125 is 8/1024, turning bytes into kilobits, and 0.00000762939453125 is
			// 8/1048576, turning bytes into megabits.
			nt_down_kilo = nt_bytesReceivedPerSecond * 0.0078125f;
			nt_up_kilo = nt_bytesSentPerSecond * 0.0078125f;
			nt_down_mega = nt_bytesReceivedPerSecond * 0.00000762939453125f;
			nt_up_mega = nt_bytesSentPerSecond * 0.00000762939453125f;
		} else if (bitsbytes.equals("bytes")) {
			// Bytes use 1/1024 and roughly 1/1048576; for example, a change of 2,097,152 bytes
			// gives 2048 kilo, which is over 1024, so the mega value of about 2.0007 shows as "2
			// MB/s".
			nt_down_kilo = nt_bytesReceivedPerSecond * 0.0009765625f;
			nt_up_kilo = nt_bytesSentPerSecond * 0.0009765625f;
			nt_down_mega = nt_bytesReceivedPerSecond * 9.54e-07f;
			nt_up_mega = nt_bytesSentPerSecond * 9.54e-07f;
		}
		// At or under 1024 kilo, the kilo value is shown with pattern "0", so 100,000 bytes in
		// bits mode give 781.25 and display "781 Kbps".
		if (nt_down_kilo > 1024) {
			nt_out_down = nt_down_mega;
			if (bitsbytes.equals("bits")) {
				nt_units_down = "Mbps";
			} else if (bitsbytes.equals("bytes")) {
				nt_units_down = "MB/s";
			}
			nt_dec_format_down = "0.#";
			// Above 9 mega the decimal is dropped, so 12.34 shows "12", while 2.46 under "0.#"
			// shows "2.5".
			if (nt_down_mega > 9f) {
				nt_dec_format_down = "0";
			}
		} else {
			nt_out_down = nt_down_kilo;
			if (bitsbytes.equals("bits")) {
				nt_units_down = "Kbps";
			} else if (bitsbytes.equals("bytes")) {
				nt_units_down = "KB/s";
			}
		}
		if (nt_up_kilo > 1024) {
			nt_out_up = nt_up_mega;
			if (bitsbytes.equals("bits")) {
				nt_units_up = "Mbps";
			} else if (bitsbytes.equals("bytes")) {
				nt_units_up = "MB/s";
			}
			nt_dec_format_up = "0.#";
			if (nt_up_mega > 9f) {
				nt_dec_format_up = "0";
			}
		} else {
			nt_out_up = nt_up_kilo;
			if (bitsbytes.equals("bits")) {
				nt_units_up = "Kbps";
			} else if (bitsbytes.equals("bytes")) {
				nt_units_up = "KB/s";
			}
		}
		DecimalFormat upFormat = new DecimalFormat(nt_dec_format_up);
		DecimalFormat downFormat = new DecimalFormat(nt_dec_format_down);
		String nt_up_text = upFormat.format(nt_out_up);
		String nt_down_text = downFormat.format(nt_out_down);
		if (nt_updown_prefix.equals("1")) {
			nt_uprefix = "U:";
			nt_dprefix = "D:";
		} else if (nt_updown_prefix.equals("2")) {
			nt_uprefix = "↗";
			nt_dprefix = "↙";
		} else if (nt_updown_prefix.equals("3")) {
			nt_uprefix = "↑";
			nt_dprefix = "↓";
		} else if (nt_updown_prefix.equals("4")) {
			nt_uprefix = "↖";
			nt_dprefix = "↘";
		} else if (nt_updown_prefix.equals("5")) {
			nt_uprefix = "⬆ ";
			nt_dprefix = "⬇";
		} else if (nt_updown_prefix.equals("6")) {
			nt_uprefix = "\uD83D\uDD3A";
			nt_dprefix = "\uD83D\uDD3B";
		}
		return String.format(nt_dprefix + " %s " + nt_units_down + "   " + nt_uprefix + " %s " + nt_units_up + " ", nt_down_text, nt_up_text);
	}

	/**
	 * Returns link speed, RSSI and a 0 to 4 bar level, such as "72 Mbps @ -55 dBm (3/4)", or the
	 * no-connection text.
	 */
	private String getWiFiLinkSpeed() {
		Context context = getApplicationContext();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String nt_wlan = "No WiFi Connection";
		if (wifiManager.isWifiEnabled()) {
			// A network id of -1 means WiFi is on but not associated with any network.
			if (wifiManager.getConnectionInfo()
					.getNetworkId() == -1) {
				return nt_wlan;
			}
			int linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
			final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int linkStrength = wifiInfo.getRssi();
			// calculateSignalLevel with 5 levels yields 0 to 4, which matches the "/4" in the
			// text.
			int linkStrengthLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
			nt_wlan = String.format("%s Mbps @ %s dBm (%s/4)", linkSpeed, linkStrength, linkStrengthLevel);
		}
		return nt_wlan;
	}
	//添加通知
	private void addNotification() {
		// Builds an ongoing notification whose tap opens the NTP activity and reuses the existing
		// task entry through CLEAR_TOP and SINGLE_TOP.
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_traffic)
				.setContentTitle("Net Speed Monitor is running.");
		Intent notifyIntent = new Intent(this, NTP.class);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
		builder.setOngoing(true);
		builder.setContentText("Tap To Open Settings");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, builder.build());
		// The same notification is both posted and used for startForeground under one id, so
		// cancelling that id removes it.
		startForeground(notificationId, builder.build());
	}
	
	/**
	 * Cancels by the shared id; it does not call stopForeground.
	 */
	private void removeNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
}
