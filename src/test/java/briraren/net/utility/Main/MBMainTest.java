/*
 * Robolectric tests that drive the browser activity MBMain through its views: loading from the
 * address bar, keeping history, the cookie setting, back, forward and reload, the download prompt,
 * and icon caching. Work handed to the IO executor is drained before the asserts, so that its
 * effects can be seen.
 */
package briraren.net.utility.Main;

import static dev.wanna.be.myactivity.Ui.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;

import com.google.firebase.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MBMainTest {

	/**
	 * Each call builds and fully starts a fresh activity.
	 */
	private MBMain open() {
		return Robolectric.buildActivity(MBMain.class).setup().get();
	}

	@Test
	public void goLoadsTheAddressAndFinishedPagesGoIntoHistory() throws Exception {
		MBMain browser = open();
		AutoCompleteTextView address = browser.findViewById(R.id.address_bar);
		ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.web_view));
		// Makes the shadow WebView fire the client's page callbacks on each load, so loads reach
		// onPageFinished.
		web.performSuccessfulPageLoadClientCallbacks();
		// The same address is loaded twice, to check that history keeps a single entry.
		for (int load = 0; load < 2; load++) {
			address.setText("example.com");
			address.onEditorAction(EditorInfo.IME_ACTION_GO);
			drain(MBBridge.getIOThread());
		}
		// The bare host comes back with a scheme and a trailing slash, on the WebView, the toolbar
		// title and the address bar alike.
		assertEquals("http://example.com/", web.getLastLoadedUrl());
		assertEquals("http://example.com/", ((Toolbar) browser.findViewById(R.id.toolbar)).getTitle().toString());
		assertEquals("http://example.com/", address.getText().toString());
		assertEquals(1, address.getAdapter().getCount());

		// A new activity reads the stored list, which shows the entry was saved and not only added
		// to one adapter.
		AutoCompleteTextView reopened = open().findViewById(R.id.address_bar);
		assertEquals("http://example.com/", reopened.getAdapter().getItem(0));
	}

	@Test
	public void cookiesSettingTakesEffectOnOpening() {
		open();
		assertTrue(CookieManager.getInstance().acceptCookie());
		// An activity is opened here only to reach the settings preferences; the next opening must
		// apply the stored false value.
		open().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("cookies", false).commit();
		open();
		assertFalse(CookieManager.getInstance().acceptCookie());
	}

	@Test
	public void backForwardAndReloadActOnThePage() {
		MBMain browser = open();
		ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.web_view));
		// Two entries give back and forward a page to move to.
		web.pushEntryToHistory("http://localhost/a");
		web.pushEntryToHistory("http://localhost/b");
		shadowOf(browser).clickMenuItem(R.id.back);
		shadowOf(browser).clickMenuItem(R.id.forward);
		shadowOf(browser).clickMenuItem(R.id.reload);
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());
	}

	@Test
	public void downloadsAskFirst() {
		MBMain browser = open();
		ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.web_view));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE));
		web.getDownloadListener().onDownloadStart("http://localhost/files/report.pdf", "TestAgent", null, null, 10);
		// Declining the prompt must queue nothing; idling the main looper runs any posted work
		// before the count is taken.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, downloads.getRequestCount());

		web.getDownloadListener().onDownloadStart("http://localhost/files/report.pdf", "TestAgent", null, "application/pdf", 10);
		// Accepting must queue one request, saved as Download/report.pdf, with the page's user
		// agent and the given MIME type.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, downloads.getRequestCount());
		Cursor queued = ((DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
		queued.moveToNext();
		DownloadManager.Request request = downloads.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/report.pdf"));
		assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("User-Agent", "TestAgent")));
		assertEquals("application/pdf", shadowOf(request).getMimeType());
	}

	@Test
	public void receivedIconsAreCachedUnderTheHostHash() throws Exception {
		MBMain browser = open();
		WebView view = browser.findViewById(R.id.web_view);
		view.loadUrl("http://localhost/page.html");
		shadowOf(view).getWebChromeClient().onReceivedIcon(view, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		drain(MBBridge.getIOThread());
		// The file name is the host's String.hashCode followed by .png, in the cache directory.
		assertTrue(new File(browser.getCacheDir(), "localhost".hashCode() + ".png").length() > 0);
	}
}
