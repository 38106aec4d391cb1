/*
 * Starts NotificationService for every broadcast received, whatever its action. Starting a service
 * that is already running only delivers another start command.
 */
package com.privoza.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕点亮或关闭时重新启动推送服务，使其保持运行。
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent localIntent = new Intent();
		localIntent.setClass(context, NotificationService.class);
		context.startService(localIntent);
	}
}
