/*
 * Tests HostChecker against a real HTTP server that the JDK runs on the loopback address, and also
 * tests the InternetSettings shortcut. check types an address, taps the button, polls until the
 * result list has rows, and returns them as strings. The first row is the status line and the rest
 * are headers. Once the server stops, the same address must report a refused connection.
 */
package dev.wanna.be.myactivity.tools.host;

import static dev.wanna.be.myactivity.Ui.shows;
import static dev.wanna.be.myactivity.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import dev.wanna.be.myactivity.utility.InternetSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostCheckerTest {

	/**
	 * After the first row appears, the 200 ms sleep and a second idle let the remaining rows
	 * arrive before they are copied.
	 */
	private static List<String> check(final HostChecker screen, String address) throws Exception {
		((EditText) screen.findViewById(R.id.host_address)).setText(address);
		screen.findViewById(R.id.host_btn_check).performClick();
		final ListAdapter list = ((ListView) screen.findViewById(R.id.listView_host)).getAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			lines.add(String.valueOf(list.getItem(i)));
		}
		return lines;
	}

	@Test
	public void listsStatusAndHeadersOrTheError() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().add("X-Check", "yes");
				// A length of -1 sends the headers with no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		int port = server.getAddress().getPort();
		HostChecker screen = Robolectric.buildActivity(HostChecker.class).setup().get();
		try {
			// The address has no scheme. The header shows as "X-check" because the JDK server's
			// header map stores names with only the first letter upper case.
			List<String> lines = check(screen, "127.0.0.1:" + port + "/");
			assertEquals("HTTP/1.1 200 OK", lines.get(0));
			assertTrue(lines.toString(), lines.contains("X-check: yes"));
		} finally {
			server.stop(0);
		}
		// The server is stopped by now, so connecting to its port is refused and the first row
		// reports it.
		assertTrue(check(screen, "http://127.0.0.1:" + port).get(0).contains("refused"));
	}

	@Test
	public void invalidAddressShowsItsMessage() {
		HostChecker screen = Robolectric.buildActivity(HostChecker.class).setup().get();
		((EditText) screen.findViewById(R.id.host_address)).setText("no such host!");
		screen.findViewById(R.id.host_btn_check).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(R.string.app_inv_host)));
	}

	@Test
	public void internetSettingsOpensApnSettingsAndFinishes() {
		// InternetSettings opens the system APN settings as soon as it is created and finishes
		// itself at once.
		Activity settings = Robolectric.buildActivity(InternetSettings.class).setup().get();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(Settings.ACTION_APN_SETTINGS, started.getAction());
		assertTrue(settings.isFinishing());
	}
}
