/*
 * Activity lifecycle helpers: an ActivityLifecycleCallbacks base with empty methods, and a
 * reflective clear of the view the input method manager holds for the next focus, so that a
 * destroyed activity's view is let go.
 */
package dev.wanna.be.myactivity.utility;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Static helpers only; no state is held.
 */
public class MBMU {

	/**
	 * Empty lifecycle callbacks, so subclasses override only what they need.
	 */
	public static class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityResumed(Activity activity) {}

		@Override
		public void onActivityPaused(Activity activity) {}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	}

	/**
	 * The input method manager keeps the next served view, which may belong to a destroyed
	 * activity. Where the field exists it is cleared; where it does not, nothing happens.
	 */
	public static void clearNextServedView(Activity activity, Application application) {
		InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// The field is private to the framework, so it is reached by reflection; where the
			// lookup or access throws, the method returns without any change.
			Field field = InputMethodManager.class.getDeclaredField("mNextServedView");
			field.setAccessible(true);
			Object view = field.get(imm);
			// Only a view whose root is this activity's decor view is cleared, so a view of
			// another window stays.
			if (view instanceof View && ((View) view).getRootView() == activity.getWindow().getDecorView()) {
				field.set(imm, null);
			}
		} catch (NoSuchFieldException | IllegalAccessException ignored) {
		}
	}
}
