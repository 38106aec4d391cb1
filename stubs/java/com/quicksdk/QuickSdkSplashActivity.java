/*
 * Stand-in for the channel SDK's splash screen: shows getBackgroundColor() for a moment, then
 * calls onSplashStop().
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
	public static final long SPLASH_MILLIS = 1000;

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);
		Log.i("QuickSDK", "splash shown");
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				Log.i("QuickSDK", "splash stopped");
				onSplashStop();
			}
		}, SPLASH_MILLIS);
	}
}
