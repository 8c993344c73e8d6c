/*
 * Runs a small web browser screen: a toolbar, an address bar whose suggestions come from the
 * stored web_history list, and a WebView. Text entered in the address bar is turned into a URL and
 * loaded. Each finished page puts its title on the toolbar and its URL back in the address bar.
 * Received page icons go to MBIcon on the IO executor, and downloads go to MBDLR. addItemToHistory
 * writes a URL on the IO executor and, when the store reports a change, adds it to the suggestions
 * on the main looper; subclasses decide through isIncognito whether anything is written.
 */
package briraren.net.utility.Substance;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.firebase.R;

import briraren.net.utility.Main.MBBridge;

import dev.wanna.be.myactivity.tools.change.NTLP;

/**
 * The browser screen: a toolbar, an address bar with the history as suggestions, and a WebView.
 */
@SuppressWarnings("deprecation")
public abstract class MBrowser extends AppCompatActivity {
	private Toolbar toolbar;
	private AutoCompleteTextView addressBar;
	private WebView webView;
	private ArrayAdapter<String> historyAdapter;
	/**
	 * Built on the main looper, so the IO-thread callback in addItemToHistory can change
	 * historyAdapter on the UI thread, where adapters must be changed.
	 */
	private final MBS mainThread = new MBT(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		updateCookiePreference();

		addressBar = (AutoCompleteTextView) findViewById(R.id.address_bar);
		// Suggestions are read from web_history once, at creation; later entries reach them only
		// through historyAdapter.add.
		historyAdapter = new ArrayAdapter<>(this, R.layout.autocomplete, new NTLP(this, "web_history").getList());
		addressBar.setAdapter(historyAdapter);
		addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// guessUrl turns bare input into a full URL, so example.com gains a scheme and a
				// trailing slash; returning true marks the editor action as handled.
				webView.loadUrl(URLUtil.guessUrl(v.getText().toString().trim()));
				return true;
			}
		});

		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				updateHistory(view.getTitle(), url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				// The current page URL and the icon are handed to MBIcon on the IO executor, off
				// the UI thread.
				MBBridge.getIOThread().execute(new MBIcon(Uri.parse(view.getUrl()), icon, getApplication()));
			}
		});
		webView.setDownloadListener(new MBDLR(this));
	}

	public abstract boolean isIncognito();

	/**
	 * Makes the cookie setting take effect.
	 */
	public void updateCookiePreference() {
		// Below Lollipop cookies are written out through CookieSyncManager; from Lollipop on
		// CookieManager.flush does it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		} else {
			CookieManager.getInstance().flush();
		}
	}

	public void updateHistory(String title, String url) {
		toolbar.setTitle(title);
		addressBar.setText(url);
	}

	/**
	 * Saves the url once in web_history and adds it to the address bar's suggestions.
	 */
	public void addItemToHistory(String title, final String url) {
		// In incognito nothing is stored, neither in web_history nor in the suggestions.
		if (isIncognito()) {
			return;
		}
		MBBridge.getIOThread().execute(new Runnable() {
			@Override
			public void run() {
				// The adapter is touched only when updateList reports a change, so a URL already
				// stored is not suggested twice.
				if (new NTLP(MBrowser.this, "web_history").updateList(url)) {
					mainThread.execute(new Runnable() {
						@Override
						public void run() {
							historyAdapter.add(url);
						}
					});
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.back) {
			webView.goBack();
		} else if (id == R.id.forward) {
			webView.goForward();
		} else if (id == R.id.reload) {
			webView.reload();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
