/*
 * Checks the Diagnostic screen, which rewrites a text block of device and network facts once a
 * second and feeds traffic rates to a BrirarenSpeedGraph. The tests move the main looper clock a
 * second at a time to run each refresh. Between refreshes they change the active network, the
 * installer package or the traffic counters. Closing the activity must end the refreshes, and the
 * graph is drawn into a bitmap to look for its line colour.
 */
package dev.wanna.be.myactivity.tools.dg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.R;

import dev.wanna.be.myactivity.graph.views.BrirarenSpeedGraph;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * Native graphics mode makes drawing put real pixels into a bitmap; Robolectric's older mode draws
 * none, so the pixel count would stay at zero.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagnosticTest {

	/**
	 * Replaces the active network with a connected one of the given ConnectivityManager type.
	 */
	private static void setNetwork(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void showsDeviceAndNetworkFactsEachSecondUntilClosed() {
		ActivityController<Diagnostic> controller = Robolectric.buildActivity(Diagnostic.class).setup();
		Diagnostic screen = controller.get();
		setNetwork(screen, ConnectivityManager.TYPE_WIFI);
		TextView text = screen.findViewById(R.id.diagnostic);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String shown = text.getText().toString();
		assertTrue(((View) text.getParent()).getHeight() > 0);
		// "Connected: No" is expected while the network is WiFi and "Yes" once it is mobile; "Play
		// Store: No" holds until an installer package is set.
		for (String label : new String[]{"Net-Tool: 1.0/1", "Android: ", "Brand (Manufacturer): ", "Model: ", "Device: ",
			"Fingerprint: ", "Root: No", "Play Store: No", "ABI: ", "Connected: No", "WiFi: ", "Type: ", "APN: ", "IP address: "}) {
			assertTrue(label + " in " + shown, shown.contains(label));
		}

		// Marking the app as installed by this package makes the next refresh read "Play Store:
		// Yes".
		screen.getPackageManager().setInstallerPackageName(screen.getPackageName(), "com.android.vending");
		setNetwork(screen, ConnectivityManager.TYPE_MOBILE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shown = text.getText().toString();
		assertTrue(shown, shown.contains("Play Store: Yes"));
		assertTrue(shown, shown.contains("Connected: Yes"));

		controller.pause().stop().destroy();
		// The text is blanked after destroy and two more seconds pass; if it is still empty, no
		// refresh ran after the screen closed.
		text.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", text.getText().toString());
	}

	@Test
	public void graphDrawsTheSampledRates() {
		Diagnostic screen = Robolectric.buildActivity(Diagnostic.class).setup().get();
		BrirarenSpeedGraph graph = screen.findViewById(R.id.BrirarenGraph);
		for (int second = 1; second <= 3; second++) {
			// Received totals of 1000, 4000 and 9000 bytes give per-second rises of 3000 and 5000;
			// sent totals rise by 10 each second.
			ShadowTrafficStats.setTotalRxBytes(second * second * 1000);
			ShadowTrafficStats.setTotalTxBytes(second * 10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
		graph.draw(new Canvas(bitmap));
		int green = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Only exact matches count, so blended edge pixels are ignored; one pixel drawn in
				// this colour is enough.
				if (bitmap.getPixel(x, y) == Color.rgb(76, 175, 80)) {
					green++;
				}
			}
		}
		assertNotEquals(0, green);
	}
}
