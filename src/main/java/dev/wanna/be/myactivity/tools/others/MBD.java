/*
 * Turns a WebView download into a DownloadManager request saved to the public Downloads folder,
 * sent with the page's user agent and cookies, and tells the user with a snackbar.
 */
package dev.wanna.be.myactivity.tools.others;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import dev.wanna.be.myactivity.utility.MBUtils;

/**
 * Hands a browser download to the system's download manager.
 */
public class MBD {

	public static void onDownloadStart(Activity activity, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		// The name comes from the URL, the Content-Disposition and the MIME type; a URL ending in
		// /files/report.pdf gives report.pdf.
		String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
		request.addRequestHeader("User-Agent", userAgent);
		// Cookies are copied so the download manager's separate request carries the same session
		// as the page.
		String cookies = CookieManager.getInstance().getCookie(url);
		if (cookies != null) {
			request.addRequestHeader("Cookie", cookies);
		}
		// The MIME type is set only when one was given.
		if (!TextUtils.isEmpty(mimeType)) {
			request.setMimeType(mimeType);
		}
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		MBUtils.showSnackbar(activity, "Downloading " + filename);
	}
}
