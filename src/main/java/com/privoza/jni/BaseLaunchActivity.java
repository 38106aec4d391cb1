/*
 * Launch screen that plays a bundled intro video and then hands off to CheckEnvActivity. When the
 * video finishes, its completion listener calls forwardTo directly. When playback fails, the
 * screen switches to a logo layout, waits two seconds on a background thread, and then calls
 * forwardTo. The static instance is set in onCreate so the handler can rebuild the screen with
 * message code 1. onStop calls stopThread on the logo view, if one was created, and finishes the
 * activity. The class also maps small integer codes to string, layout and view ids.
 */
package com.privoza.jni;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.VideoView;

import com.privoza.view.CommonVal;
import com.privoza.view.MyView;
import com.fenvovio.xiangwan.liaozhai.R;

public class BaseLaunchActivity extends Activity {
	public static final String TAG = "huanxian";
	public static BaseLaunchActivity instance;

	public MyView myView = null;
	private VideoView videoView;
	/**
	 * Built by a field initializer with the no-argument constructor, so it binds to the looper of
	 * the thread that creates the activity. Message code 1 re-runs initMain on the static
	 * instance; every other code is ignored.
	 */
	public Handler myhandler = new Handler(){
		
		public void handleMessage(Message msg) { //当接收到消息后更新UI
			switch (msg.what) {
			case 1:
				instance.initMain();
				break;
			default:
				break;
			}
			
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		instance.initMain();
		
	}

	/**
	 * Stores the screen size in the shared CommonVal fields before setting the main layout and
	 * starting the video. Both listeners registered below end up in forwardTo: completion calls it
	 * directly, and an error calls it through the logo runnable.
	 */
	public void initMain(){
	    DisplayMetrics dm = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(dm); //得到屏幕信息
	    CommonVal.screenWidth = dm.widthPixels;
	    CommonVal.screenHeight = dm.heightPixels;
		setContentView(R.layout.main);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);//设置透明显示 
		videoView = (VideoView)this.findViewById(R.id.video);   
		// The android.resource scheme combined with the package name and the raw resource id
		// addresses the video packed inside the app.
		String uri = "android.resource://" + getPackageName() + "/" + R.raw.open_480x320;
		    
		videoView.setVideoURI(Uri.parse(uri));  
		videoView.requestFocus();   
		videoView.start(); 
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { //视频播放完毕
			   
		    @Override   
		    public void onCompletion(MediaPlayer mp) {  
		    	forwardTo();
		    }   
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() { //视频播放失败
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Replaces the video layout with the logo layout and keeps a reference to its view
				// so onStop can later call stopThread on it.
				setContentView(R.layout.logo);
				myView = (MyView) BaseLaunchActivity.this.findViewById(R.id.myview);
				new Thread(logo).start();
				return false;
			}
		});
	}
	
    /**
     * Runs off the UI thread: it sleeps 2000 ms and then forwards. If interrupted, it restores the
     * interrupt flag and still forwards.
     */
    Runnable logo = new Runnable() {
		
		@Override
		public void run() {
			try {
		        Thread.sleep(2000);
		    } catch (InterruptedException e) {
		        Thread.currentThread().interrupt();
		        e.printStackTrace();
		    }
			forwardTo();
		}
	};
	
	/**
	 * Finishing right after starting CheckEnvActivity removes the launch screen from the back
	 * stack, so pressing back there does not return to the intro.
	 */
	public void forwardTo(){
        Intent intent = new Intent();
        intent.setClass(BaseLaunchActivity.this, CheckEnvActivity.class);
        startActivity(intent);      
        finish();   
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(myView != null){
			myView.stopThread();
		}
		// The activity closes as soon as it is no longer visible instead of staying paused behind
		// the next screen.
		finish();
	}
	
	/**
	 * 获得R.java中的string值
	 * @param id
	 * @return
	 */
	public String getStringValues(int id) {
		// Unlisted codes, including 13 to 15 and anything above 16, return null. Case 11 passes a
		// layout id rather than a string id to getString.
		String value = null;
		switch (id) {
		case 1:
			value = getString(R.string.downurl);
			break;
		case 2:
			value = getString(R.string.updateurl);
			break;
		case 3:
			value = getString(R.string.soft_update_title);
			break;
		case 4:
			value = getString(R.string.soft_update_info);
			break;
		case 5:
			value = getString(R.string.soft_update_updatebtn);
			break;
		case 6:
			value = getString(R.string.soft_update_later);
			break;
		case 7:
			value = getString(R.string.soft_net_title);
			break;
		case 8:
			value = getString(R.string.soft_net_info);
			break;
		case 9:
			value = getString(R.string.soft_version_info);
			break;
		case 10:
			value = getString(R.string.soft_updating);
			break;
		case 11:
			value = getString(R.layout.softupdate_progress);
			break;
		case 12:
			value = getString(R.string.soft_update_cancel);
			break;
		case 16:
			value = getString(R.string.up_info);
			break;
		}
		return value;
	}

	/**
	 * 获得R.java中的gen值
	 * @param id
	 * @return
	 */
	public int getGenId(int id) {
		// Code 1 returns the progress layout id, code 2 the progress view id, and any other code
		// returns 0.
		int value=0;
		switch(id){
			case 1: value = R.layout.softupdate_progress;break;
			case 2: value = R.id.update_progress;break;
		}
		return value;
	}
}
