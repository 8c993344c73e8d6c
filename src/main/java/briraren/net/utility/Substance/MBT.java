package briraren.net.utility.Substance;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Posts each runnable to a Handler bound to the given Looper, so tasks run on that looper's thread
 * in the order they were posted.
 */
class MBT implements MBS
{
	@NonNull
	private final Handler handler;

	MBT(Looper looper)
	{
		this.handler = new Handler(looper);
	}

	@Override
	public void execute(Runnable runnable)
	{
		synchronized (this)
		{
			handler.post(runnable);
		}
	}
}
