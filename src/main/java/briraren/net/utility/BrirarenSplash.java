/*
 * Shows a splash layout, starts fade and slide animations on four of its views, then waits about
 * four seconds on a background thread before opening MainActivity and closing itself. The wait
 * runs in SplashThread, which onDestroy interrupts. An interrupted sleep skips the launch, and the
 * finally block finishes the splash on every path. The animations and the thread start together,
 * so the animation lengths and the fixed four-second wait are not tied to each other.
 */
package briraren.net.utility;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.R;

public class BrirarenSplash extends Activity {
	/**
	 * Kept as a field so onDestroy can interrupt the same thread that startAnimations started.
	 */
	Thread splashThread; 
	
	@Override    public void onAttachedToWindow() {
            super.onAttachedToWindow();
            Window window = getWindow();
            // Requests a 32-bit RGBA pixel format for the window once it is attached.
            window.setFormat(PixelFormat.RGBA_8888);
    }
	
    @Override
    public void onCreate(Bundle icicle) {
    	ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(icicle);
        setContentView(R.layout.briraren_splash);
        startAnimations(); 
    }
    
    /**
     * Loads alpha animations for the outer layout and the text, and translate animations for the
     * box and logo. It clears any running animation on each view before starting the new one, and
     * starts the timer thread only after all four.
     */
    private void startAnimations(){
         Animation layoutAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
         layoutAnim.reset();
         LinearLayout layout=(LinearLayout) findViewById(R.id.lin_lay);
         layout.clearAnimation();
         layout.startAnimation(layoutAnim);
        
         Animation boxAnim = AnimationUtils.loadAnimation(this, R.anim.translate);
         layoutAnim.reset();
         LinearLayout box = (LinearLayout) findViewById(R.id.briraren);
         box.clearAnimation();
         box.startAnimation(boxAnim);
         
         Animation logoAnim = AnimationUtils.loadAnimation(this, R.anim.translate);
         logoAnim.reset();
         ImageView logo = (ImageView) findViewById(R.id.splash);
         logo.clearAnimation();
         logo.startAnimation(logoAnim);
         
         Animation textAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
         logoAnim.reset();
         TextView text = (TextView) findViewById(R.id.marvzsplashTextView1);
         text.clearAnimation();
         text.startAnimation(textAnim);

         splashThread = new SplashThread();            splashThread.start(); 
         
    }
    
    // Leaving the splash, with back for one, interrupts the wait, so MainActivity is not opened.
    @Override
    protected void onDestroy() {
        splashThread.interrupt();
        super.onDestroy();
    }
    
    class SplashThread extends Thread{
            @Override
            public void run() {
        	// Counts 40 sleeps of 100 ms each, checking 0, 100, ... 3900 before the loop ends at
        	// 4000, so the launch comes after about 4000 ms; an interrupt during any sleep throws
        	// InterruptedException and jumps past the launch.
        	int timer=0;
          	   try {
          		   while(timer < 4000){
   	   				sleep(100);
   	   				timer = timer + 100;
          		   }
          		   
   	   			Intent i = new Intent(BrirarenSplash.this, MainActivity.class); 
   			   	i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
   					
   			   	startActivity(i);
   			   	BrirarenSplash.this.finish();
          	   }catch (InterruptedException e) {} finally {
          		   // Runs whether the wait completed or was interrupted, so the splash always
          		   // closes; after a normal launch finish is reached twice.
          		   BrirarenSplash.this.finish();
       	    }
          }
    }
}
