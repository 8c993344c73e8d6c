/*
 * Application subclass that holds process-wide shared state: an event bus, the application context
 * kept in a static field, a single-thread executor and a cached thread pool. onCreate builds the
 * bus, wraps the existing default uncaught-exception handler, stores the context and registers
 * callbacks that call MBMU.clearNextServedView whenever an activity is destroyed. The static
 * getters only return what onCreate or class loading set, so getAppContext is null until onCreate
 * has run.
 */
package briraren.net.utility.Main;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.squareup.otto.Bus;

import dev.wanna.be.myactivity.utility.MBMU;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class MBBridge extends Application 
{
	/**
	 * Assigned directly in onCreate, so each Application instance owns one bus, which other code
	 * reaches through getBus.
	 */
	@Inject Bus mBus;
	
	private static Context context;
    private static String TAG = MBBridge.class.getSimpleName();
	/**
	 * One worker thread, so tasks submitted here run one at a time in submission order.
	 */
	private static final Executor mIOThread = Executors.newSingleThreadExecutor();
    /**
     * Creates threads on demand and reuses idle ones, so tasks here may run in parallel.
     */
    private static final Executor mTaskThread = Executors.newCachedThreadPool();
	
	@Override
	public void onCreate() 
	{
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate();
		mBus = new Bus();
		
		// The previous handler is captured before being replaced so the wrapper can still delegate
		// to it.
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerWrapper(defaultHandler));
		
		context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityCleanupCallbacks());
    }
	
	@NonNull
    public static MBBridge get(Context context) 
	{
		// The cast succeeds only when the manifest's application class is MBBridge; otherwise it
		// throws ClassCastException.
		return (MBBridge) context.getApplicationContext();
    }
	
	public static Context getAppContext() 
	{
        return context;
    }
	
	@NonNull
    public static Executor getIOThread() 
	{
        return mIOThread;
    }
	
	@NonNull
    public static Executor getTaskThread() 
	{
        return mTaskThread;
    }
	
	public static Bus getBus(Context context) 
	{
        return MBBridge.get(context).mBus;
    }
	
	class ActivityCleanupCallbacks extends MBMU.LifecycleAdapter 
	{
        @Override
        public void onActivityDestroyed(Activity activity) 
		{
            Log.d(TAG, "Cleaning up after the Android framework");
			//remove reference to next view
            MBMU.clearNextServedView(activity, MBBridge.this);
        }
    }
	
    class UncaughtExceptionHandlerWrapper implements Thread.UncaughtExceptionHandler 
	{
        private final Thread.UncaughtExceptionHandler defaultHandler;

        @Override
        public void uncaughtException(Thread t, Throwable e) 
		{
            // Crashes are passed on to the earlier handler when one existed.
            if (defaultHandler != null)
            {
                defaultHandler.uncaughtException(t, e);
            }
			else
            {
                // With no earlier handler, the process exits with status 2 rather than carrying on
                // after an uncaught error.
                System.exit(2); 
            }
        }

        UncaughtExceptionHandlerWrapper(Thread.UncaughtExceptionHandler defaultHandler) 
		{
            this.defaultHandler = defaultHandler;
        }
    }
}
