/*
 * Shows the splash layout in portrait, then finishes once MainActivity.SPLASH_LOCK is notified or
 * MAX_SPLASH_TIME milliseconds pass, whichever comes first.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

public class SplashActivity extends Activity {
    /**
     * Upper bound on the wait, in milliseconds.
     */
    private final int MAX_SPLASH_TIME = 8000;
    
    
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);	
        
        // Both branches set the same layout and orientation.
        if(!Constant.isTablet(this)){
        	setContentView(R.layout.activity_splash);
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
        	setContentView(R.layout.activity_splash);
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
        // Wait until the lock is notified or the timeout passes, then finish
        Thread splashTimer = new Thread() {
            @Override
            public void run() {
                synchronized(MainActivity.SPLASH_LOCK) {
                    try {
                        // wait releases the lock while blocked; a notify sent before this wait
                        // begins is not remembered, so in that case the full 8000 ms pass.
                        MainActivity.SPLASH_LOCK.wait(MAX_SPLASH_TIME);
                    } catch (InterruptedException e) {}
                }
                // Called from the timer thread rather than the UI thread.
                finish();
            }
        };
               
        splashTimer.start();
    }
}
