/*
 * Static helpers shared by the screen tests, which run on Robolectric's paused main looper, where
 * posted work runs only when a test idles it. shows searches a view tree for a text. settle,
 * waitFor and drain each advance that looper: in fixed frames, in polled tries, or around a queued
 * marker task.
 */
package dev.wanna.be.myactivity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/** Test helpers: find shown text, and wait for work on other threads. */
public class Ui {
	/**
	 * Searches depth first and stops at the first TextView whose text equals the string exactly,
	 * case included; visibility is not checked, so hidden views match too.
	 */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs a second of frames, drawing the window each time, so that its animations settle. */
	public static void settle(View view) {
		view = view.getRootView();
		// The root must already be laid out, because a width or height of zero makes createBitmap
		// throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 60; frame++) {
			// Sixty frames of 17 ms move the clock on by 1020 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			view.draw(canvas);
		}
	}

	/**
	 * Makes up to 200 tries with 50 ms sleeps, about ten seconds, idling the main looper before
	 * each check so results posted back from worker threads are counted.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int tries = 0; tries < 200; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * The marker is queued behind earlier tasks, so on an in-order executor its countdown means
	 * they ran; after ten seconds the wait simply ends, with no error.
	 */
	public static void drain(Executor executor) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		final CountDownLatch latch = new CountDownLatch(1);
		executor.execute(new Runnable() {
			public void run() {
				latch.countDown();
			}
		});
		latch.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
