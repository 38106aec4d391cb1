/*
 * Dialog click listener that calls j() on the f it was built with, whichever button is pressed.
 */
package com.quicksdk.c;

import android.content.DialogInterface;

/**
 * 对话框点击事件监听器
 */
final class m_2 implements DialogInterface.OnClickListener {
	final f a;

	m_2(f owner) {
		this.a = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.a.j();
	}
}
