/*
 * Stand-in for the channel SDK's login callback, as the game implements it.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
	void onSuccess(UserInfo userInfo);

	void onCancel();

	void onFailed(String error, String trace);
}
