/*
 * Stand-in for the channel SDK's account service: login answers with a new guest account, logout
 * answers the logout notifier, and switchAccount plays the channel's own account switch.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class User {
	private static final User INSTANCE = new User();
	private static final String TAG = "QuickSDK";
	private final AtomicInteger lastUid = new AtomicInteger(100000);

	public static User getInstance() {
		return INSTANCE;
	}

	/** Answers on the main looper, since the game sets its login notifier after this call. */
	public void login(Activity activity) {
		Log.i(TAG, "login");
		final UserInfo userInfo = guest();
		post(new Runnable() {
			public void run() {
				Log.i(TAG, "login answered: " + userInfo);
				QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
			}
		});
	}

	public void logout(Activity activity) {
		Log.i(TAG, "logout");
		post(new Runnable() {
			public void run() {
				QuickSDK.getInstance().logoutNotifier.onSuccess();
			}
		});
	}

	/** The player switches account in the channel's own window. */
	public void switchAccount(Activity activity) {
		final UserInfo userInfo = guest();
		Log.i(TAG, "switchAccount: " + userInfo);
		post(new Runnable() {
			public void run() {
				QuickSDK.getInstance().switchAccountNotifier.onSuccess(userInfo);
			}
		});
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		Log.i(TAG, "setGameRoleInfo " + roleInfo + " isCreateRole=" + isCreateRole);
	}

	private UserInfo guest() {
		UserInfo userInfo = new UserInfo();
		userInfo.setUID(String.valueOf(lastUid.incrementAndGet()));
		userInfo.setToken(UUID.randomUUID().toString().replace("-", ""));
		return userInfo;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
