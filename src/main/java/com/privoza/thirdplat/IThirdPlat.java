/*
 * Platform SDK hooks whose every method has an empty body or returns a fixed value (null, 0 or
 * false). A plain instance therefore does nothing for login, payment, community and lifecycle
 * calls, and any behaviour must come from overriding these methods.
 */
package com.privoza.thirdplat;

import android.content.Intent;
import android.content.res.Configuration;

public class IThirdPlat {
	
	//sdk初始化 
	public void initSDK() {
	}
	//登入平台账号
	public void doLogin() {
	}
	//支付
	public void goPay(int money, int serverId, int type) {
	}
	//区别于上面的支付接口
	public void goPay( String url ) {
	}
	//得到user token
	public String getToken() {
		// Callers must handle null, since the base class has no token to give.
		return null;
	}
	//得到uid
	public int getUid() {
		return 0;
	}
	//调出自己平台sdk的退出
	public void exit() {
	}
	//调出论坛
	public void goBBS(String uname, String pwd) { }
	//调出用户签到
	public void goUserTick(String uname, String pwd) {}
	//调出社区sdk
	public void goShequ(String uname, String pwd) {}
	
	public void clearAuthCode() { }

	public void setTokenAndUid(String token, String uid) { }
	//保存用户信息
	public void getUserInfo(String uname, int level, int serverID,
			String server_name, String time) { }

	//用户的退出标记
	public int getMarkLogout() {
		return 0;
	}

	public void setMarkLogout() {}

	//Activity生命周期的接口
	public void onStop() {}

	public void onPause() {}

	public void onResume() {}

	public void onDestroy() {}

	public void onStart() {}

	public void onRestart() {}

	public void onNewIntent(Intent intent)  {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * By default a caller is never told to exit.
	 */
	public boolean getIsNeedExit() {
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) { }
	//用户注销
	public void Logout() {
	}
}
