/*
 * Checks an HTTP address. The button validates the input, clears the list and starts CheckTask on
 * the thread pool. The task opens the connection and reports, through the NTAI callback, the
 * status line and then each named header as a row, or the exception message when the connection
 * fails. CheckCallback receives these rows on the worker thread and moves each onto the UI thread
 * before adding it to the list.
 */
package dev.wanna.be.myactivity.tools.host;

import adrt.ADRTLogCatReader;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.R;

import dev.wanna.be.myactivity.tools.change.NTAI;
import dev.wanna.be.myactivity.tools.change.NTST;
import dev.wanna.be.myactivity.utility.MBUtils;
import dev.wanna.be.myactivity.utility.NTUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Opens an address over HTTP and lists the status line and each response header.
 */
public class HostChecker extends AppCompatActivity implements View.OnClickListener {
	private ArrayAdapter<String> adapter;
	private EditText address_edit;
	private Button btn_check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_checker);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("Host Checker");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		btn_check = findViewById(R.id.host_btn_check);
		btn_check.setOnClickListener(this);
		address_edit = findViewById(R.id.host_address);

		adapter = new ArrayAdapter<String>(this, R.layout.list_item_center);
		ListView listView = findViewById(R.id.listView_host);
		listView.setAdapter(adapter);
	}

	private void checkHost() {
		// An offline device is reported before the address is examined.
		if (!NTUtils.isOnline(this)) {
			MBUtils.showSnackbar(this, getString(R.string.app_online_fail));
			return;
		}
		String address = address_edit.getText().toString().trim();
		// Only the host part is validated, lowercased and stripped of scheme, path and port: for
		// Example.com:8080/x the check sees example.com, while the request keeps the address as
		// typed.
		if (!NTUtils.isValidAddress(NTUtils.clearHost(address.toLowerCase()))) {
			MBUtils.showSnackbar(this, getString(R.string.app_inv_host));
			return;
		}
		if (!address.contains("://")) {
			address = "http://" + address;
		}
		// Rows from the previous check are removed before the new task starts.
		adapter.clear();
		NTUtils.hideKeyBoard(this);
		new CheckTask(new CheckCallback()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_check) {
			checkHost();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return false;
	}

	class CheckCallback implements NTAI {
		@Override
		public void onUpdate(final Object result) {
			// onUpdate is called from doInBackground on a worker thread, and the adapter may only
			// change on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					adapter.add((String) result);
				}
			});
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Object object) {
		}
	}

	static class CheckTask extends AsyncTask<String, Integer, Object> {
		private final NTAI asyncInterface;

		CheckTask(NTAI asyncInterface) {
			this.asyncInterface = asyncInterface;
		}

		@Override
		protected void onPreExecute() {
			asyncInterface.onStart();
		}

		@Override
		protected Object doInBackground(String... params) {
			NTST.permitAll();
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(params[0]).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				// getHeaderField hides a failed connection as null; the response code reports it.
				connection.getResponseCode();
				// Header field 0 is the status line, such as HTTP/1.1 200 OK.
				asyncInterface.onUpdate(connection.getHeaderField(0));
				for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
					// The map also holds the status line under a null key; skipping it keeps it
					// from being listed twice. A repeated header becomes one row with its values
					// joined by commas.
					if (header.getKey() != null) {
						asyncInterface.onUpdate(header.getKey() + ": " + TextUtils.join(", ", header.getValue()));
					}
				}
			} catch (IOException e) {
				// A failure becomes a single row holding its message instead of the header list.
				asyncInterface.onUpdate(e.getMessage());
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			// The result is always null, so onFinish receives null.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			asyncInterface.onFinish(result);
		}
	}
}
