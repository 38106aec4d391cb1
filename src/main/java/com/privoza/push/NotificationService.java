/*
 * Keeps a list of timed text messages and posts a status-bar notification when the clock's hour
 * and minute match a message's time. Bound clients add messages, or pause and resume checking,
 * through the binder stub. A background MessageThread scans the list about once a minute. The
 * stub, the delete helper and the thread all guard the list by locking the same service instance.
 * onStartCommand must run before any match is found, because it builds the notification, the
 * manager and the pending intent that the thread uses. Destroying the service stops the thread and
 * starts the service again.
 */
package com.privoza.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;

import com.privoza.jni.GameActivity;
import com.fenvovio.xiangwan.liaozhai.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 保存定时消息，并在到达时间时于通知栏提示。
 * */

public class NotificationService extends Service {

	/**
	 * Set only when serviceConnection reports a connection; it then holds the interface proxy made
	 * from the returned binder.
	 */
	private INotificationService iNotificationService = null;

	private MessageThread messageThread = null;

	private MyReceiver receiver;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private ArrayList<NotificationMessage> notificationMessageList = new ArrayList<NotificationMessage>();

	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Incremented after every post, so each notification gets its own ID and none replaces an
	 * earlier one still on screen.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificationManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("lv", "service create");
		messageThread = new MessageThread();
		// Set before start so the thread's first pass scans messages instead of sleeping 30
		// seconds.
		messageThread.isRunning = true;
		messageThread.start();
		// 注册广播接受者java代码
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("lv", "service destroy");
		// The thread is not interrupted; it sees isExit only after its current sleep, so it can
		// take up to a minute to stop.
		messageThread.isExit = true;
		unregisterReceiver(receiver);
		// 重启当前服务
		Intent localIntent = new Intent();
		localIntent.setClass(this, NotificationService.class);
		// A fresh service instance starts with its own new thread and an empty message list.
		startService(localIntent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.v("lv", "service bind");
		// Binding pauses checking and drops every stored message, so a bound client starts from an
		// empty list and must call invokeStartNotificationService to resume.
		messageThread.isRunning = false;
		synchronized (this) {
			notificationMessageList.clear();
		}
		return stub;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v("lv", "service unbind");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("lv", "start command");
		// 消息通知栏

		messageNotification = new Notification();
		messageNotification.icon = R.drawable.ic_launcher;
		messageNotification.tickerText = "新消息";
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotification.when = System.currentTimeMillis();// 设置时间发生时间
		messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		messageIntent = new Intent(this, GameActivity.class);

		// Tapping a posted notification opens GameActivity through this pending intent.
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);

		return super.onStartCommand(intent, flags, startId);
	}

	// Binder，向管理客户机进程的客户机提供binder的接口

	INotificationService.Stub stub = new INotificationService.Stub() {

		@Override
		public void invokeStopNotificationService() throws RemoteException {
			messageThread.isRunning = false;
			// Passing -1 clears the whole list, so stopping also discards all pending messages.
			deleteNotificationMessage(-1);// 删除所有消息
		}

		@Override
		public void invokeStartNotificationService() throws RemoteException {
			messageThread.isRunning = true;
		}

		@Override
		public void invokeAddMessage(String sTime, String sText, int hours, boolean isCircle) throws RemoteException {
			addNotificationMessage(sTime, sText, hours, isCircle);
		}
	};

	private void addNotificationMessage(String sTime, String sText, int hours, boolean isCircle) {
		Log.v("lz", "add message");
		Date date = null;
		try {
			// If parsing fails, date stays null but the message is still stored; the thread's null
			// check then keeps it from ever firing.
			date = dateFormat.parse(sTime);

			Log.v("lv", date.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		NotificationMessage notificationMessage = new NotificationMessage();
		notificationMessage.date = date;
		notificationMessage.text = sText;
		notificationMessage.hours = hours;
		notificationMessage.isCircle = isCircle;
		// Uses the same monitor as the thread's synchronized (NotificationService.this) block, so
		// adds cannot interleave with a scan.
		synchronized (this) {
			Log.v("lv", "Add successful");
			notificationMessageList.add(notificationMessage);
		}

	}

	/**
	 * 删除服务器消息
	 * 
	 * @param index
	 *            删除第几个消息 -1表示删除所有
	 * */
	private void deleteNotificationMessage(int index) {
		// -1 always passes this check and clears the list; any other value must be a valid
		// position for remove to succeed.
		if (index <= notificationMessageList.size()) {
			synchronized (this) {
				if (index == -1) {
					notificationMessageList.clear();
				} else {
					notificationMessageList.remove(index);
				}
			}
		}

	}

	ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iNotificationService = INotificationService.Stub.asInterface(service);
		}
	};

	class MessageThread extends Thread {
		public boolean isRunning = true;
		public boolean isExit = false;

		@Override
		public void run() {
			while (!isExit) {
				if (!isRunning) {
					try {
						// While paused the thread only wakes every 30 seconds to recheck isRunning
						// and isExit.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				try {
					// 遍历，寻找是否该发送消息，如果发送消息，消息通知栏
					Time time = new Time();
					time.setToNow();
					int h = time.hour;
					int m = time.minute;
					Log.v("lz   ", h + "<>" + m);

					synchronized (NotificationService.this) {
						for (int i = 0; i < notificationMessageList.size(); i++) {
							// 取出某一条消息，判断是否该发送通知
							NotificationMessage notificationMessage = notificationMessageList.get(i);
							if (notificationMessage.date == null) {
								// Its time did not parse, so it is never due.
								continue;
							}
							Log.v("lz notify  ", notificationMessage.date.getHours() + "<>" + notificationMessage.date.getMinutes());
							// Only hour and minute are compared and the date is ignored, so a
							// message stored for 08:30 matches on any day the clock reads 08:30;
							// nothing here removes it after it fires.
							if (h == notificationMessage.date.getHours() && notificationMessage.date.getMinutes() == m) {
								Log.v("lz begin", "begin");
								messageNotification.when = System.currentTimeMillis();
								messageNotification.setLatestEventInfo(NotificationService.this,
										getApplication().getString(R.string.app_name), notificationMessage.text, messagePendingIntent);
								messageNotificationManager.notify(messageNotificationID, messageNotification);
								messageNotificationID++;
							}
						}
					}
					// An exception thrown earlier in the scan skips this sleep, and the loop scans
					// again at once.
					Thread.sleep(1 * 60000);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			super.run();
		}

		/**
		 * 取出已到时间的消息，循环消息顺延，单次消息删除
		 * 
		 * @return
		 *         已到时间的消息
		 * */
		public ArrayList<NotificationMessage> getServerMessage() {

			Log.v("lz", "get message");
			ArrayList<NotificationMessage> showNotificationMessageList = new ArrayList<NotificationMessage>();// 显示的服务器消息

			synchronized (NotificationService.this) {

				String str = String.format("message count: %d", notificationMessageList.size());
				Log.v("lz", str);
				// i advances only when an entry stays; removing at i shifts the next entry into
				// slot i, so it is not skipped.
				for (int i = 0; i < notificationMessageList.size();) {
					NotificationMessage notificationMessage = notificationMessageList.get(i);
					Date date = new Date();
					if (date.after(notificationMessage.date)) {
						showNotificationMessageList.add(notificationMessage);
						if (notificationMessage.isCircle) {// 循环消息
							// Repeating messages move forward by hours; Date normalizes overflow,
							// so 22 + 5 = 27 becomes 03 on the next day, and the entry can be
							// returned again once that time passes.
							int tempHour = notificationMessage.date.getHours() + notificationMessage.hours;
							notificationMessage.date.setHours(tempHour);
							i++;

						} else {// 单次消息
							// One-time messages are returned once and then dropped.
							notificationMessageList.remove(i);
						}
					} else {
						i++;
					}
				}
			}
			return showNotificationMessageList;
		}
	}
}
