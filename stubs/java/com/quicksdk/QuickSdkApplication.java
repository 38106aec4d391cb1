/*
 * Stand-in for the channel SDK's Application (a sign-in and billing service, not rebuilt here).
 */
package com.quicksdk;

import android.app.Application;
import android.util.Log;

public class QuickSdkApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("QuickSDK", "application created");
	}
}
