/*
 * Lets the user type a host name or IP address, resolves it on a background task and lists what
 * comes back, keeping each newly entered host in a stored history that feeds the field's
 * autocomplete. The start button or Enter/Go in the field calls convertAddress. It checks
 * connectivity, clears old results, normalizes and validates the input, records it, then starts
 * NTIHT with a ResolveCallback. The callback shows a progress view in the action bar during the
 * task, posts each result to the list and reports a failed lookup. Tapping a result opens a share
 * dialog for its text.
 */
package dev.wanna.be.myactivity.tools.change;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.R;

import dev.wanna.be.myactivity.utility.MBUtils;
import dev.wanna.be.myactivity.utility.NTUtils;

@SuppressWarnings({"all"})
public class NTAC extends AppCompatActivity implements View.OnClickListener {
	private Toolbar toolbar;
	private ArrayAdapter<String> adapter, hostname_adapter;	
	private AutoCompleteTextView hostname_edit;	
	private Button btn_start;
	private View progress_bar;	
	private AdView mAdView;
	private ActionBar actionBar; 
	private NTLP listPrefs;
	private String host_addr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        // Inflated here so it can become the action bar's custom view below; showProgress only
        // toggles its visibility.
        progress_bar = View.inflate(getApplicationContext(), R.layout.action_progress, null);
		setContentView(R.layout.converter);
    
		 // Initialize the Mobile Ads SDK.
    	MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
    
    	// admob
    	mAdView = findViewById(R.id.cons_adView);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mAdView.loadAd(adRequest);
    	
        
        // Иньект "тулбара" в активити
 		toolbar = findViewById(R.id.toolbar);
	 	// Must run before getSupportActionBar, which returns the bar installed here.
	 	setSupportActionBar(toolbar);

	 	toolbar.setTitle("Ip Host Converter");
	
	 	// The up arrow arrives in onOptionsItemSelected as android.R.id.home.
	 	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		actionBar = getSupportActionBar();	
		actionBar.setDisplayShowCustomEnabled(true);
	 	actionBar.setCustomView(progress_bar);	
		
        
    
	    
        // кнопка
		btn_start = findViewById(R.id.converter_btn_start);
        if (btn_start != null) {
			btn_start.setOnClickListener(this);
        }
        
        // список результатов
		adapter = new ArrayAdapter<String>(this, R.layout.list_item_center); 
        ListView listView = findViewById(R.id.listView_converter);
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ItemClickListener());
        }
        
		hostname_edit = findViewById(R.id.converter_hostname);
		hostname_edit.setOnEditorActionListener(new EditorActionListener());
		
		// prefs
		listPrefs = new NTLP(this, "conv_history");
		
		// Autocomplete suggestions start from the history loaded by NTLP.
		hostname_adapter = new ArrayAdapter<>(this, R.layout.autocomplete, listPrefs.getList());
		hostname_edit.setAdapter(hostname_adapter); 
        
        
    }
    
    @Override
	public void onBackPressed() {
        close();
    }
    
    private void showProgress(boolean show) {
		progress_bar.setVisibility(show?View.VISIBLE:View.GONE);
	}
    
    private void convertAddress(){
        if (NTUtils.isOnline(this)) {
			// Old results are cleared before validation, so an invalid entry also empties the
			// list.
			adapter.clear(); 
			adapter.notifyDataSetChanged();
	
			// Example: "  Example.COM " becomes "example.com" before clearHost and validation.
			String host = hostname_edit.getText().toString().trim().toLowerCase();
			host = NTUtils.clearHost(host);
			if (NTUtils.isValidAddress(host)) {
				NTUtils.hideKeyBoard(this);
				host_addr = host; 
	 			// updateList returns true only for a host not yet in the history, so each host is
	 			// added to the suggestions once.
	 			if (listPrefs.updateList(host)){
	 				hostname_adapter.add(host);
	 				hostname_adapter.notifyDataSetChanged();
	 			}
				ResolveCallback resolveCallback = new ResolveCallback();
				// executeParallel runs the task on the pool executor, so a new lookup does not
				// queue behind one still running.
				AsyncTaskCompat.executeParallel(new NTIHT(resolveCallback), host);
			} else {
				MBUtils.showSnackbar(this, getString(R.string.app_inv_host));
            }
		} else {
			MBUtils.showSnackbar(this, getString(R.string.app_online_fail));
        }
    }
    
    private void close() {finish();}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home){
        	close();
        	return true;
        }
		return false;
    }

	@Override
	public void onClick(View v) {
		if (v == btn_start) {
            convertAddress();
        } 
    }
    
    @Override
	public void onPause() {
		// The ad view is paused before the activity and resumed after it, and destroyed before
		// super.onDestroy.
		if (mAdView != null) {mAdView.pause();}
		super.onPause();
    }
    
    @Override
	public void onResume(){
		super.onResume();
		if (mAdView != null) {mAdView.resume();}
    }
	
	@Override
	public void onDestroy() {
		if (mAdView != null) {mAdView.destroy();}
		super.onDestroy();
    }
	
	// Lets the keyboard start a lookup, the same as the start button.
	class EditorActionListener implements TextView.OnEditorActionListener {
		private final NTAC activity = NTAC.this;

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Returns true for every action, so the editor never falls back to its default
			// handling. A keyboard's Enter comes with its key event, once down and once up.
			if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
				(event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
				event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
				activity.convertAddress();
			}
			return true;
		}
	}
		
	// onUpdate is called from the task's background thread, so it hands the list change to
	// runOnUiThread; onStart and onFinish come from onPreExecute and onPostExecute, already on the
	// UI thread.
	class ResolveCallback implements NTAI {
		private final NTAC activity = NTAC.this;

		@Override
		public void onUpdate(Object args) {
			if (args != null) {
				final String result = (String) args;
				activity.runOnUiThread(new UpdateRunnable(result));
			}
		}

		@Override
		public void onFinish(Object args) {
			activity.showProgress(false);
			// A non-null value is the UnknownHostException returned by NTIHT; null means the
			// lookup finished normally.
			if (args != null) {
				MBUtils.showSnackbar(activity, activity.getString(R.string.app_inv_host));
			}
		}

		@Override
		public void onStart() {
			activity.showProgress(true);
		}

		class UpdateRunnable implements Runnable {
			private final String result;

			UpdateRunnable(String result) {
				this.result = result;
			}

			public void run(){
				activity.adapter.add(result);
				activity.adapter.notifyDataSetChanged();
			}  
		}	

	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener {
		private final NTAC activity = NTAC.this;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is the text added by UpdateRunnable, which may be an address and the
			// entered name on two lines.
			String address = (String) parent.getItemAtPosition(position);
			NTUtils.showShareDialog(activity, address, false);
		}
	}	
    
}
