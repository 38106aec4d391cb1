/*
 * On start, checks whether external storage is mounted. If it is, GameActivity is started; if not,
 * the sdcarderror toast is shown. Either way the activity finishes itself right away.
 */
package com.privoza.jni;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.fenvovio.xiangwan.liaozhai.R;

/**
 * 检查运行环境：SD卡可用时进入游戏，否则提示后退出。
 */
public class CheckEnvActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent();
			intent.setClass(CheckEnvActivity.this, GameActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.sdcarderror, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
