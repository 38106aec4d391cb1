/*
 * Stand-in for the channel SDK's lifecycle and init calls: each logs what it got; init answers
 * the init notifier and exit shows the channel's exit dialog.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.c.f;

public class Sdk {
	private static final Sdk INSTANCE = new Sdk();
	private static final String TAG = "QuickSDK";

	public static Sdk getInstance() {
		return INSTANCE;
	}

	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
	}

	/** Answers on the main looper, since the game sets its init notifier after this call. */
	public void init(Activity activity) {
		Log.i(TAG, "init " + activity.getClass().getSimpleName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i(TAG, "init answered");
				QuickSDK.getInstance().initNotifier.onSuccess();
			}
		});
	}

	public void exit(Activity activity) {
		Log.i(TAG, "exit: showing the exit dialog");
		new f(activity).show();
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent " + intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
