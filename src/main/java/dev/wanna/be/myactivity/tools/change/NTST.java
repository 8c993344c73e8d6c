package dev.wanna.be.myactivity.tools.change;

import android.os.StrictMode;

/**
 * Sets the StrictMode thread policy for the calling thread only.
 */
public class NTST {
    
	/**
	 * Permits all operations, including network access, on the calling thread.
	 */
	public static void permitAll() {
	
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
    }
    
    /**
	 * Turns on detection of all thread policy violations.
	 */
    public static void detectAll() {
		
        // Detects every thread-policy violation on the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        
    }
	
	
}
