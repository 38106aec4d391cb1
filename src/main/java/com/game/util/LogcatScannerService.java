/*
 * Runs logcat as a child process on a background thread named LogcatScanner, which starts in
 * onCreate. Each line of its output goes to handleLog, which appends it to the SD card log under
 * the tag logcat. The process is kept in a field so that onDestroy can end it.
 */
package com.game.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.util.game.DeviceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 日志扫描服务：逐行读取设备 logcat 的输出，交给 handleLog 写入SD卡日志。
 */
public class LogcatScannerService extends Service implements LogcatObserver {

	private Process process;

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// redirectErrorStream merges logcat's error output into the same stream, so
					// its errors are copied too. If the process fails to start, control lands in
					// the catch, which only logs the failure.
					process = new ProcessBuilder("logcat").redirectErrorStream(true).start();
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						handleLog(line);
					}
					reader.close();
				} catch (Exception e) {
					Log.e("LogcatScanner", "logcat is not available: " + e.getMessage());
				}
			}
		}, "LogcatScanner").start();
	}

	@Override
	public void handleLog(String value) {
		DeviceUtil.writeFileToSD("logcat", value);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is offered, so the service is only used by starting it.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the logcat process, which ends the reading thread.
		if (process != null) {
			process.destroy();
		}
	}
}
