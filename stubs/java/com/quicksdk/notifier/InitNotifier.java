/*
 * Stand-in for the channel SDK's init callback, as the game implements it.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String error, String trace);
}
