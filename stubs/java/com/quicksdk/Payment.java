/*
 * Stand-in for the channel SDK's billing: pay answers unpaid through the pay notifier, unless a
 * test's own call to setPaid has made the player pay.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class Payment {
	private static final Payment INSTANCE = new Payment();
	private static final String TAG = "QuickSDK";
	private volatile boolean paid = false;
	private final AtomicInteger lastSdkOrder = new AtomicInteger();

	public static Payment getInstance() {
		return INSTANCE;
	}

	/** For tests only: whether the player pays the next orders. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** Answers on the main looper, since the game may set its pay notifier after this call. */
	public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.i(TAG, "pay " + orderInfo + " role " + roleInfo);
		final boolean isPaid = paid;
		final String sdkOrderID = "SDK" + lastSdkOrder.incrementAndGet();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (isPaid) {
					QuickSDK.getInstance().payNotifier.onSuccess(sdkOrderID, orderInfo.getCpOrderID(),
							orderInfo.getExtrasParams());
				} else {
					Log.i(TAG, "pay answered: unpaid");
					QuickSDK.getInstance().payNotifier.onCancel(orderInfo.getCpOrderID());
				}
			}
		});
	}
}
