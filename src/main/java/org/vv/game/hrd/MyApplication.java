/*
 * Initializes the Fresco image library once when the app process starts, before any activity runs.
 */
package org.vv.game.hrd;

import android.app.Application;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application {
	
	public MyApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("", "Application onCreate()");
		Fresco.initialize(this);
		
	}
}
