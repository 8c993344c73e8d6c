/*
 * Exercises the NTAC host and address converter through its widgets, together with its helpers
 * NTLP and NTAT. convert types an entry, taps start and polls with Ui.waitFor until the result
 * list is non-empty, and most tests build on it. Lookups run off the main thread, so every check
 * either polls or idles the main looper first. The tests also cover the invalid-entry and offline
 * messages, the entry history kept under "conv_history", the copy dialog, and the broadcast
 * address worked out from WiFi DHCP data.
 */
package dev.wanna.be.myactivity.tools.change;

import static dev.wanna.be.myactivity.Ui.shows;
import static dev.wanna.be.myactivity.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.firebase.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NTACTest {

	private NTAC open() {
		return Robolectric.buildActivity(NTAC.class).setup().get();
	}

	/**
	 * The wait only needs a non-empty list, so on a screen that already shows a result it returns
	 * at once, before the new lookup has finished.
	 */
	private ListView convert(NTAC screen, String entry) throws Exception {
		((AutoCompleteTextView) screen.findViewById(R.id.converter_hostname)).setText(entry);
		screen.findViewById(R.id.converter_btn_start).performClick();
		final ListView list = screen.findViewById(R.id.listView_converter);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		return list;
	}

	@Test
	public void resolvesAHostAndAnAddress() throws Exception {
		NTAC screen = open();
		ListView list = convert(screen, "http://LocalHost:8080/index.html");
		// The scheme, port and path are stripped and the host is lowercased; the result is the
		// address, a newline, then the name, with whichever loopback form the resolver returns.
		assertTrue(list.getAdapter().getItem(0).toString().matches("(127\\.0\\.0\\.1|0:0:0:0:0:0:0:1)\nlocalhost"));
		// Idling lets the list lay out its rows, which the height and child checks need.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);

		AutoCompleteTextView edit = screen.findViewById(R.id.converter_hostname);
		edit.setText("127.0.0.1");
		// The keyboard's Go action starts the same lookup as the button. An address gives a single
		// line with no newline, which is how the wait tells the new result from the old two-line
		// one.
		edit.onEditorAction(EditorInfo.IME_ACTION_GO);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 && !list.getAdapter().getItem(0).toString().contains("\n");
			}
		});
		assertFalse(list.getAdapter().getItem(0).toString().isEmpty());
	}

	@Test
	public void invalidEntryAndNoNetworkShowTheirMessages() throws Exception {
		NTAC screen = open();
		((AutoCompleteTextView) screen.findViewById(R.id.converter_hostname)).setText("bad_host!");
		screen.findViewById(R.id.converter_btn_start).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.app_inv_host)));

		ListView list = convert(screen, "localhost");
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tap shows the offline message and leaves the earlier result
		// in the list.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(R.id.converter_btn_start).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.app_online_fail)));
		assertTrue(list.getAdapter().getCount() > 0);
	}

	@Test
	public void validEntriesAreRememberedOnceAndOfferedAgain() throws Exception {
		NTAC screen = open();
		convert(screen, "localhost");
		// The same valid entry is converted twice, yet the history adapter on a freshly opened
		// screen holds it only once.
		convert(screen, "localhost");
		NTAC again = open();
		AutoCompleteTextView edit = again.findViewById(R.id.converter_hostname);
		assertEquals(1, edit.getAdapter().getCount());
		assertEquals("localhost", edit.getAdapter().getItem(0));

		// Clearing the "conv_history" preference leaves a newly read NTLP list empty.
		NTLP.clearPref(again, "conv_history");
		assertTrue(new NTLP(again, "conv_history").getList().isEmpty());
	}

	@Test
	public void tappingAResultOffersCopyAndShare() throws Exception {
		NTAC screen = open();
		ListView list = convert(screen, "localhost");
		String result = list.getAdapter().getItem(0).toString();
		// Tapping the first row opens a dialog whose message is the row's text; its positive
		// button puts that text on the clipboard.
		shadowOf(list).performItemClick(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(result, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(result, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void wifiBroadcastAddressComesFromDhcp() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x1701A8C0;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		assertEquals("192.168.1.255", NTAT.getBroadcastAddress(context));
	}
}
