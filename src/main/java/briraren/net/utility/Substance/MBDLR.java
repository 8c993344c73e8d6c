/*
 * Download listener that asks the user to confirm before anything is downloaded. When the WebView
 * reports a download, a file name is guessed from the URL, content disposition and MIME type, then
 * shown as the title of a confirm dialog. Each dialog gets its own DownloadDialogListener holding
 * that request's parameters. Only the positive button forwards them to MBD.onDownloadStart, and
 * cancelling just closes the dialog.
 */
package briraren.net.utility.Substance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.google.firebase.R;

import dev.wanna.be.myactivity.tools.others.MBD;

public class MBDLR implements DownloadListener
{
	private Activity mActivity;
	
	MBDLR(Activity activity)
	{
		mActivity = activity;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
		DownloadDialogListener dialogListener = new DownloadDialogListener(url, userAgent, contentDisposition, mimetype, contentLength);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity)
			.setTitle(filename)
			.setMessage(mActivity.getResources().getString(R.string.dialog_download))
			.setPositiveButton(mActivity.getResources().getString(R.string.action_download), dialogListener)
			.setNegativeButton(mActivity.getResources().getString(R.string.action_cancel), dialogListener);
		alertDialogBuilder.show();
		// Logged as soon as the dialog is shown, before the user has chosen either button.
		Log.i("Net-Tool", "Downloading" + filename);
	}
	
	/**
	 * Holds a copy of one request's parameters so the click handler forwards exactly the download
	 * this dialog was shown for.
	 */
	class DownloadDialogListener implements DialogInterface.OnClickListener
	{
		private String url;
		private String userAgent;
		private String contentDisposition;
		private String mimeType;
		private long contentLength;
		
		DownloadDialogListener(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
		{
			this.url = url;
			this.userAgent = userAgent;
			this.contentDisposition = contentDisposition;
			this.mimeType = mimeType;
			this.contentLength = contentLength;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
				// The negative button has no case here, so it only dismisses the dialog.
				case DialogInterface.BUTTON_POSITIVE:
					MBD.onDownloadStart(mActivity, url, userAgent, contentDisposition, mimeType, contentLength);
					break;
			}
		}
	}
}
