/*
 * Robolectric tests of the push service. Messages queued through GameActivity are posted by
 * NotificationService's poll thread when they come due, and stopping the service drops the queued
 * messages. A screen-off broadcast, or the service's own destruction, starts the service again.
 * Because the poll sleeps between rounds, the tests interrupt it through wakeMessageThread instead
 * of waiting out its period.
 */
package com.privoza.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvovio.xiangwan.liaozhai.R;
import com.privoza.jni.GameActivity;

import dormenix.androidclient.Launch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/** Wakes the service's poll, which sleeps between rounds, without changing its timing. */
	private static void wakeMessageThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NotificationService.MessageThread) {
				thread.interrupt();
			}
		}
	}

	@Test
	public void messageDueNowIsPostedAndStopClearsAll() throws Exception {
		GameActivity game = Launch.start();
		ShadowNotificationManager bar = shadowOf((NotificationManager)
				game.getSystemService(Context.NOTIFICATION_SERVICE));
		// The due time is the current minute with the seconds zeroed, in the same pattern the
		// service parses, so the message is due at once.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(ShadowSystem.currentTimeMillis()));

		// A time that does not parse must not lead to a notification.
		game.addNotificationMessage("not a time", "never", 0, false);
		// A repeating message, with 0 hours, that is due now.
		game.addNotificationMessage(now, "text", 0, true);
		game.startNotificationService();
		// Interrupting the poll makes it check the queue now instead of after its sleep.
		wakeMessageThread();
		Launch.await(() -> bar.size() == 1);
		Notification posted = bar.getAllNotifications().get(0);
		assertEquals(R.drawable.ic_launcher, posted.icon);
		// The notification must use the launcher icon, the app name as its title and the message
		// as its text.
		assertEquals(game.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// After a stop and a fresh start the queue is empty. The repeating message is not posted
		// again, so the count stays at 1.
		game.stopNotificationService();
		game.startNotificationService();
		wakeMessageThread();
		Thread.sleep(500);
		assertEquals(1, bar.size());
	}

	@Test
	public void screenOffOrDestroyStartsTheServiceAgain() throws Exception {
		Launch.start();
		// Clears the services that Launch.start recorded, so the next one seen comes from the
		// broadcast.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so it is idled before checking.
		ShadowLooper.idleMainLooper();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

		// A destroyed service starts itself again, and its own poll ends.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		Thread poll = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NotificationService.MessageThread && !before.contains(thread)) {
				poll = thread;
			}
		}
		// Destroying the service is expected to start it again.
		service.destroy();
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		// Waking the poll lets it see that its service is gone and return; the test allows 5 s for
		// that.
		wakeMessageThread();
		poll.join(5000);
		assertFalse(poll.isAlive());
	}
}
