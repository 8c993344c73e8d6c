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
	Thread splashTread; 
	
	/**
	 * Requests a 32-bit window surface so the alpha animations blend at full colour depth.
	 */
	@Override    public void onAttachedToWindow() {
            super.onAttachedToWindow();
            Window window = getWindow();
            window.setFormat(PixelFormat.RGBA_8888);
    }
	
    @Override
    public void onCreate(Bundle icicle) {
    	ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(icicle);
        setContentView(R.layout.briraren_splash);
        StartAnimations(); 
    }
    
    private void StartAnimations(){
         Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
         anim.reset();
         LinearLayout l=(LinearLayout) findViewById(R.id.lin_lay);
         l.clearAnimation();
         l.startAnimation(anim);
        
         Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.translate);
         anim.reset();
         LinearLayout iv = (LinearLayout) findViewById(R.id.briraren);
         iv.clearAnimation();
         iv.startAnimation(anim1);
         
         Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.translate);
         anim2.reset();
         ImageView iv1 = (ImageView) findViewById(R.id.splash);
         iv1.clearAnimation();
         iv1.startAnimation(anim2);
         
         Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.alpha);
         anim2.reset();
         TextView tv = (TextView) findViewById(R.id.marvzsplashTextView1);
         tv.clearAnimation();
         tv.startAnimation(anim3);

         // SplashThread is the only path to MainActivity.
         splashTread = new SplashThread();            splashTread.start(); 
         
    }
    
    // Leaving the splash, with back for one, interrupts the wait, so MainActivity is not opened.
    @Override
    protected void onDestroy() {
        splashTread.interrupt();
        super.onDestroy();
    }
    
    class SplashThread extends Thread{
            @Override
            public void run() {
        	// Waits 4000 ms in 100 ms steps, i.e. 40 sleeps, then opens MainActivity without a
        	// transition.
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
          		   // Runs on every exit path, so an interrupted wait closes the splash without
          		   // ever starting MainActivity.
          		   BrirarenSplash.this.finish();
       	    }
          }
    }
}
