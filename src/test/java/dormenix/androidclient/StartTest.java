/*
 * Drives the app from its launcher under Robolectric and checks the start-up chain in one pass:
 * the splash hands over and finishes, analytics and the channel init report through the log, the
 * game window keeps the screen on, and the expected services are started and bound.
 */
package dormenix.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.game.util.LogcatScannerService;
import com.privoza.jni.GameActivity;
import com.privoza.push.NotificationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsTheGameThroughTheSplash() {
		GameActivity game = Launch.start();

		assertTrue(Launch.splash instanceof SplashActivity);
		assertTrue(Launch.splash.isFinishing());
		assertNotNull(Launch.logged("UMGameAgent", "onResume"));
		// FLAG_KEEP_SCREEN_ON is one bit of the window flags, so the masked value is non-zero only
		// when that bit is set, whatever other flags are on.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(game.thirdPlat instanceof ThirdPlatImpl);
		assertNotNull(Launch.logged("quick init", "初始化成功"));
		List<String> started = new ArrayList<>();
		// Only component class names are compared, so extras or actions on these intents don't
		// matter.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			started.add(intent.getComponent().getClassName());
		}
		assertTrue(started.contains(LogcatScannerService.class.getName()));
		assertTrue(started.contains(NotificationService.class.getName()));
		// Exactly one binding: a missing bind or a second one both fail.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}
}
