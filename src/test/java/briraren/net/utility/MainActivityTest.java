/*
 * Robolectric tests for the main screen and for app-wide behavior: the splash hand-off, drawer and
 * back-button handling, clearing data, the share and about menus, each drawer destination, the
 * crash handler chain, the event bus, and the release of a destroyed activity's views. settle and
 * shows from the test Ui helper are used after drawer moves and to look for messages on screen.
 */
package briraren.net.utility;

import static dev.wanna.be.myactivity.Ui.settle;
import static dev.wanna.be.myactivity.Ui.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.R;
import com.squareup.otto.Subscribe;

import briraren.net.utility.Main.MBBridge;
import dev.wanna.be.myactivity.tools.change.NTAC;
import dev.wanna.be.myactivity.tools.dg.Diagnostic;
import dev.wanna.be.myactivity.tools.host.HostChecker;
import dev.wanna.be.myactivity.tools.net.NTP;
import dev.wanna.be.myactivity.utility.InternetSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void splashOpensMainScreenAfterFourSecondsUnlessLeftWithBack() throws Exception {
		BrirarenSplash splash = Robolectric.buildActivity(BrirarenSplash.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MBBridge);
		assertFalse(splash.isFinishing());
		// Joining the thread takes the place of waiting out the delay.
		splash.splashThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// A second splash left with back and then destroyed must stop its thread within a second
		// and start nothing.
		ActivityController<BrirarenSplash> left = Robolectric.buildActivity(BrirarenSplash.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		left.get().splashThread.join(1000);
		assertFalse(left.get().splashThread.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void toggleOpensDrawerBackClosesItThenTwoBacksLeave() {
		MainActivity main = open();
		DrawerLayout drawer = main.findViewById(R.id.drawer);
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		// Clicking the toolbar's image buttons stands for tapping the drawer toggle.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// With the drawer open, back only closes it.
		main.onBackPressed();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(main.isFinishing());

		// With the drawer closed, the first back shows the exit prompt and the second finishes the
		// activity.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(main.getWindow().getDecorView(), "Please click BACK again to exit"));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void clearDataAsksThenUninstallsAndDeletesAllButLib() {
		MainActivity main = open();
		// lib is created beside the data folders to check that clearing spares it.
		File appDir = main.getCacheDir().getParentFile();
		File lib = new File(appDir, "lib");
		lib.mkdirs();
		File files = main.getFilesDir();
		assertTrue(files.exists());
		shadowOf(main).clickMenuItem(R.id.cd);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are You Sure You Want To Clear Data??", shadowOf(dialog).getMessage().toString());
		// Nothing is removed until the dialog is confirmed.
		assertTrue(files.exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming starts an uninstall request for the app's own package and deletes the files
		// folder, while lib remains.
		Intent uninstall = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:briraren.net.utility", uninstall.getDataString());
		assertTrue(lib.exists());
		assertFalse(files.exists());
	}

	@Test
	public void shareAndDeveloperInfoFromOptionsMenu() {
		MainActivity main = open();
		shadowOf(main).clickMenuItem(R.id.sh);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the app's store page link.
		assertEquals("https://play.google.com/store/apps/details?id=briraren.net.utility", send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(main).clickMenuItem(R.id.DevInfo);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		// The about dialog must name the app and contain version 1.0.
		assertTrue(shadowOf(about).getMessage().toString().contains("Net-Tool"));
		assertTrue(shadowOf(about).getMessage().toString().contains("1.0"));
	}

	@Test
	public void drawerItemsStartTheirScreensAndCloseTheDrawer() {
		MainActivity main = open();
		DrawerLayout drawer = main.findViewById(R.id.drawer);
		NavigationView navigation = main.findViewById(R.id.navigation_view);
		// items and targets are parallel arrays; a null target marks the share item, which is
		// checked by its chooser text instead of a component name.
		int[] items = {R.id.radionet, R.id.inetsettings, R.id.nsm, R.id.iphc, R.id.host, R.id.DD, R.id.web, R.id.sh};
		String[] targets = {"com.android.settings.RadioInfo", InternetSettings.class.getName(), NTP.class.getName(),
			NTAC.class.getName(), HostChecker.class.getName(), Diagnostic.class.getName(), "briraren.net.utility.Main.MBMain", null};
		for (int i = 0; i < items.length; i++) {
			drawer.openDrawer(GravityCompat.START);
			settle(drawer);
			assertTrue(drawer.isDrawerOpen(GravityCompat.START));
			navigation.getMenu().performIdentifierAction(items[i], 0);
			settle(drawer);
			Intent started = shadowOf(main).getNextStartedActivity();
			if (targets[i] == null) {
				Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals("https://play.google.com/store/apps/details?id=briraren.net.utility", send.getStringExtra(Intent.EXTRA_TEXT));
			} else {
				assertEquals(targets[i], started.getComponent().getClassName());
			}
			assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		}

		// From here only activities the app declares resolve, so the system RadioInfo screen is
		// missing and the app must show its fallback message.
		shadowOf(main.getApplication()).checkActivities(true);
		navigation.getMenu().performIdentifierAction(R.id.radionet, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shows(main.getWindow().getDecorView(), "Radio Info is not available on this device"));
	}

	/**
	 * Otto subscriber that records each String posted on the bus.
	 */
	public static class Listener {
		final List<String> got = new ArrayList<>();

		@Subscribe
		public void on(String event) {
			got.add(event);
		}
	}

	@Test
	public void crashesAreHandedToTheEarlierHandler() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handed = new ArrayList<>();
		// Stands in as the earlier default handler, so the test can see what MBBridge forwards to
		// it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable error) {
				handed.add(error);
			}
		});
		try {
			new MBBridge() {
				{
					// The base context is attached by hand because this MBBridge is created
					// outside the framework.
					attachBaseContext(RuntimeEnvironment.getApplication());
				}
			}.onCreate();
			RuntimeException crash = new RuntimeException("crash");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(crash, handed.get(0));
		} finally {
			// The original handler is restored so later tests run with it.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void busDeliversEventsAndDestroyedActivitiesAreCleanedUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Listener listener = new Listener();
		MBBridge.getBus(app).register(listener);
		// The event is already recorded on the next line, so post must deliver it before
		// returning.
		MBBridge.getBus(app).post("hello");
		assertEquals("hello", listener.got.get(0));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		InputMethodManager imm = (InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		Field next = InputMethodManager.class.getDeclaredField("mNextServedView");
		next.setAccessible(true);
		View view = controller.get().findViewById(R.id.toolbar);
		// The framework field is pointed at one of the activity's views; destroying the activity
		// must set it back to null.
		next.set(imm, view);
		controller.destroy();
		assertEquals(null, next.get(imm));
	}
}
