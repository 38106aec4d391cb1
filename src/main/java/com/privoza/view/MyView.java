/*
 * Draws the logo bitmap stretched to the screen size kept in CommonVal. The constructor starts the
 * view's own thread, which asks for a redraw every 100 ms until stopThread clears the flag or the
 * thread is interrupted.
 */
package com.privoza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenvovio.xiangwan.liaozhai.R;

/**
 * 视频播放失败时显示的logo，按屏幕尺寸缩放，由自己的线程不断刷新。
 */
public class MyView extends View implements Runnable {

	private Bitmap logo;
	/**
	 * Volatile so that the redraw thread sees the false written by stopThread from another thread.
	 */
	private volatile boolean isRunning = true;

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		logo = BitmapFactory.decodeResource(getResources(), R.raw.logo);
		new Thread(this, "MyView").start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(logo, null, new Rect(0, 0, CommonVal.screenWidth, CommonVal.screenHeight), null);
	}

	@Override
	public void run() {
		while (isRunning) {
			postInvalidate();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Ends the redraw thread after its current sleep.
	 */
	public void stopThread() {
		isRunning = false;
	}
}
