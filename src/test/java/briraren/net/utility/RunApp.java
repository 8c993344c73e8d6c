/*
 * Runs the app's whole start-up under Robolectric in one test and prints what it finds instead of
 * asserting it. The launcher class comes from the manifest's launch intent. It is built through
 * create, start and resume, then cast to BrirarenSplash so the test can reach its splashThread
 * field. Once that thread ends, the activity the splash started is built from its recorded intent,
 * and that screen's toolbar title and drawer items go to standard output.
 */
package briraren.net.utility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.google.firebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on its host, Robolectric: the launcher activity that the manifest names, then
 * the screen that the splash opens after its 4 s, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		BrirarenSplash splash = (BrirarenSplash) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Started " + launcher.getName() + " in " + RuntimeEnvironment.getApplication().getClass().getName());
		splash.splashThread.join();
		// Idling the main looper after the join runs any work the splash thread posted there, so
		// the started intent is recorded before it is read; Robolectric records started activities
		// but never launches them, hence the second buildActivity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<?> screen = Class.forName(next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		System.out.println("Screen: " + screen.getName() + ", toolbar title: " + toolbar.getTitle());
		Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Drawer item: " + menu.getItem(i).getTitle());
		}
	}
}
