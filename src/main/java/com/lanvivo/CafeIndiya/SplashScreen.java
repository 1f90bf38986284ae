package com.lanvivo.CafeIndiya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {
      @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// A background thread waits 1000 ms, then opens the menu, unless the splash has finished
		// meanwhile (Home pressed). The finally block opens it even if the sleep is interrupted.
		Thread t=new Thread(){
			public void run(){
			try{
				sleep(1000);
				}catch(InterruptedException e){
					e.printStackTrace();
				}finally{
					if(!isFinishing()){
						Intent i=new Intent(SplashScreen.this,MenuNew.class);
						startActivity(i);
					}
					}
			}
		}; t.start();
      }
	  
	/**
	 * Finishing on pause removes the splash once the menu covers it, so Back from the menu does
	 * not return here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		finish();
	}
}
