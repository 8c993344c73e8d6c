/*
 * Runnable that saves a favicon bitmap as a PNG in the app's cache directory. The file name is the
 * hash of the URI's host, so icons from any page on the same host overwrite one file. Since it
 * does file I/O, it is meant to be run off the UI thread.
 */
package briraren.net.utility.Substance;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import dev.wanna.be.myactivity.utility.MBUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class MBIcon implements Runnable
{
	private final Bitmap icon;
	private final Uri uri;
	private final Application app;

	public MBIcon(final Uri uri, final Bitmap icon, final Application app)
	{
		this.uri = uri;
		this.icon = icon;
		this.app = app;
	}

	@Override
	public void run()
	{
		// icons are cached as "<host hash>.png" in the app cache directory
		final String hash = String.valueOf(uri.getHost().hashCode());
		Log.d("Net-Tool", "Caching icon for " + uri.getHost());
		FileOutputStream outputStream = null;

		try
		{
			// String.hashCode can be negative, so a name such as "-123.png" is possible.
			final File image = new File(app.getCacheDir(), hash + ".png");
			outputStream = new FileOutputStream(image);

			// PNG is lossless, so the quality value 100 is ignored.
			icon.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on both success and failure, and is also reached when the stream was never
			// opened and is still null.
			MBUtils.close(outputStream);
		}
	}
}
