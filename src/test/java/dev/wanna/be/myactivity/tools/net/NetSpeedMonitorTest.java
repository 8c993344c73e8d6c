/*
 * Tests the two traffic monitors: the NTS overlay service, and the NTServices service, which shows
 * the meter as a foreground notification. Each test sets byte totals on ShadowTrafficStats, writes
 * the "select_monitor" and "updown_prefix" preferences, then moves the main looper clock so the
 * services take a sample. The expected text comes from the change in the counters since the last
 * tick. The boot receiver, the NTP settings screen and its switches start and stop these services.
 */
package dev.wanna.be.myactivity.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import dev.wanna.be.myactivity.utility.NTServices;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NetSpeedMonitorTest {
	private Application app;
	private SharedPreferences settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		settings = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The overlay is the first view the service added through the window manager.
	 */
	private static List<View> views(WindowManager wm) {
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private void select(String monitor, String prefix) {
		// commit writes at once, so the service reads the new choices on its next tick.
		settings.edit().putString("select_monitor", monitor).putString("updown_prefix", prefix).commit();
	}

	@Test
	public void overlayShowsSpeedEachTickAndGoesAwayWithItsNotification() {
		// Mode "2" with prefix style "1" shows "D:" and "U:" rates in KB/s.
		select("2", "1");
		ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024);
		ShadowTrafficStats.setTotalTxBytes(2048);
		ServiceController<NTS> controller = Robolectric.buildService(NTS.class).create();
		WindowManager wm = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
		TextView overlay = (TextView) views(wm).get(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 77801 comes with the overlay, and tapping it opens NTP.
		Notification notification = shadowOf(nm).getNotification(77801);
		assertEquals(NTP.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		tick(500);
		// The counters have not changed since the service was created, so the first sample is
		// zero.
		assertEquals("D: 0 KB/s   U: 0 KB/s ", overlay.getText().toString());
		// 500 KiB more received over the next second reads "500 KB/s".
		ShadowTrafficStats.setTotalRxBytes(3 * 1024 * 1024 + 500 * 1024);
		tick(1000);
		assertEquals("D: 500 KB/s   U: 0 KB/s ", overlay.getText().toString());

		// Destroying the service removes the overlay view and cancels its notification.
		controller.destroy();
		assertTrue(views(wm).isEmpty());
		assertNull(shadowOf(nm).getNotification(77801));
	}

	@Test
	public void overlayModesAndPrefixStyles() {
		select("1", "3");
		ShadowTrafficStats.setTotalRxBytes(0);
		ShadowTrafficStats.setTotalTxBytes(0);
		ServiceController<NTS> controller = Robolectric.buildService(NTS.class).create();
		TextView overlay = (TextView) views((WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE)).get(0);
		// 262144 bytes is 256 KiB, and times 8 that is 2048 Kbit, shown as "2 Mbps"; 1024 bytes
		// times 8 is 8 Kbit, shown as "8 Kbps".
		ShadowTrafficStats.setTotalRxBytes(262144);
		ShadowTrafficStats.setTotalTxBytes(1024);
		tick(500);
		assertEquals("↓ 2 Mbps   ↑ 8 Kbps ", overlay.getText().toString());

		// Mode "3" shows totals, not rates: 1536 MiB reads "1.5 GB" and 1024 bytes reads "1.0 KB".
		// The prefix changes to style "6" before the tick that is checked.
		select("3", "4");
		ShadowTrafficStats.setTotalRxBytes(1536 * 1024 * 1024);
		tick(1000);
		select("3", "6");
		tick(500);
		assertEquals("\uD83D\uDD3B 1.5 GB   \uD83D\uDD3A 1.0 KB ", overlay.getText().toString());

		select("4", "2");
		// A mobile counter of -1 gives the no-data message instead of totals.
		ShadowTrafficStats.setMobileRxBytes(-1);
		tick(500);
		assertEquals("No Mobile/Data Connection", overlay.getText().toString());
		// 1536 KiB reads "1.5 MB" and 512 bytes reads "0.5 KB", both in style "2".
		ShadowTrafficStats.setMobileRxBytes(1536 * 1024);
		ShadowTrafficStats.setMobileTxBytes(512);
		tick(500);
		assertEquals("↙ 1.5 MB   ↗ 0.5 KB ", overlay.getText().toString());

		select("5", "5");
		tick(500);
		// Mode "5" shows the WiFi link, so either the no-WiFi message or a speed, a signal
		// strength and a level out of 4 is accepted.
		assertTrue(overlay.getText().toString().matches("No WiFi Connection|-?\\d+ Mbps @ -?\\d+ dBm \\(\\d/4\\)"));
		controller.destroy();
	}

	@Test
	public void notificationMeterUpdatesEachSecond() {
		settings.edit().putString("select_monitor", "1").putString("updown_prefix", "1").commit();
		// Over one second the totals rise by 2,000,000 received and 1024 sent bytes. Times 8 and
		// divided by 1024 twice, the received rise is about 15.26, shown as "15 Mbps"; the sent
		// rise gives 8192 bits, shown as "8 Kbps".
		ShadowTrafficStats.setTotalRxBytes(5000000);
		ShadowTrafficStats.setTotalTxBytes(4096);
		ServiceController<NTServices> controller = Robolectric.buildService(NTServices.class).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 318 is posted as soon as the service is created.
		assertNotNull(shadowOf(nm).getNotification(318).getSmallIcon());
		ShadowTrafficStats.setTotalRxBytes(7000000);
		ShadowTrafficStats.setTotalTxBytes(5120);
		tick(1000);
		Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
		assertEquals("D: 15 Mbps   U: 8 Kbps ", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches("APN: .* \\| Type: (WiFi|2G|3G|4G|Unknown)"));
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString().matches("IP Adrress: .+ \\| Carrier: .*"));
		// A second tick with the counters unchanged shows zero rates.
		tick(1000);
		notification = shadowOf(controller.get()).getLastForegroundNotification();
		assertEquals("D: 0 Kbps   U: 0 Kbps ", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// The switch is turned off before destroy; three seconds later notification 318 must be
		// gone.
		settings.edit().putBoolean("Briraren_On_Off", false).commit();
		controller.destroy();
		tick(3000);
		assertNull(shadowOf(nm).getNotification(318));
	}

	@Test
	public void bootStartsTheMeterUnlessAutoStartIsOff() {
		// The preference is unset here, so the boot broadcast starts NTServices; tick(0) runs the
		// posted delivery.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		tick(0);
		assertEquals(NTServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// With auto-start off, the same broadcast starts no service.
		settings.edit().putBoolean("nt_auto_start", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		tick(0);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void settingsStartBothMonitorsAndASwitchStopsOne() {
		NTP screen = Robolectric.buildActivity(NTP.class).setup().get();
		// Opening the settings screen starts NTS, then NTServices, and each read takes the next
		// recorded start in that order.
		assertEquals(NTS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(NTServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		((SwitchPreference) screen.findPreference("Briraren_On_Off")).setChecked(false);
		assertEquals(NTServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		((SwitchPreference) screen.findPreference("show_monitor")).setChecked(false);
		assertEquals(NTS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
