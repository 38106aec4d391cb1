/*
 * Stand-in for the channel SDK's account switch callback, as the game implements it.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String error, String trace);

	void onCancel();
}
