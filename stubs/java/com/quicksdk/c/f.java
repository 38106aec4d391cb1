/*
 * Stand-in for the channel SDK's exit dialog: its one button carries the game's m_2 listener,
 * and j() confirms the exit through the exit notifier.
 */
package com.quicksdk.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.quicksdk.QuickSDK;

public final class f {
	private final Activity activity;

	public f(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new m_2(this))
				.show();
	}

	final void j() {
		Log.i("QuickSDK", "exit confirmed");
		QuickSDK.getInstance().getExitNotifier().onSuccess();
	}
}
