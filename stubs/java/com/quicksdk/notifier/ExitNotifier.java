/*
 * Stand-in for the channel SDK's exit callback, as the game implements it.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String error, String trace);
}
