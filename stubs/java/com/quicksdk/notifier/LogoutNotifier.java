/*
 * Stand-in for the channel SDK's logout callback, as the game implements it.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String error, String trace);
}
