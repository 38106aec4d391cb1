/*
 * Stand-in for the channel SDK's payment callback, as the game implements it.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderID, String cpOrderID, String extraParams);

	void onCancel(String cpOrderID);

	void onFailed(String sdkOrderID, String cpOrderID, String extraParams);
}
