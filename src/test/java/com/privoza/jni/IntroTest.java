/*
 * Robolectric tests of the opening sequence. BaseLaunchActivity records the screen size and plays
 * the intro video. It moves on to CheckEnvActivity when the video completes, or, after a playback
 * error, only after showing MyView for a while. CheckEnvActivity then needs mounted storage to
 * reach GameActivity. The last test checks the numeric codes through which either activity hands
 * out strings, ids and named resources.
 */
package com.privoza.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.VideoView;

import com.fenvovio.xiangwan.liaozhai.R;
import com.privoza.view.CommonVal;
import com.privoza.view.MyView;

import dormenix.androidclient.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	/**
	 * Finds a thread by name and checks that it is alive. The tests use it to watch MyView's
	 * redraw thread start and stop.
	 */
	private static boolean threadAlive(String name) {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals(name) && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void introVideoCompletesToTheEnvironmentCheck() {
		BaseLaunchActivity intro = Robolectric.buildActivity(BaseLaunchActivity.class).setup().get();
		DisplayMetrics dm = intro.getResources().getDisplayMetrics();
		// CommonVal must hold the display size, because MyView scales the logo to it.
		assertEquals(dm.widthPixels, CommonVal.screenWidth);
		assertEquals(dm.heightPixels, CommonVal.screenHeight);
		VideoView video = intro.findViewById(R.id.video);
		// The video must be the raw open_480x320 resource, addressed through the app's package.
		assertEquals("android.resource://com.fenvovio.xiangwan.liaozhai/" + R.raw.open_480x320,
				shadowOf(video).getVideoURIString());

		// Completing the video must start CheckEnvActivity at once and finish the intro.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(CheckEnvActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void failedVideoShowsTheLogoThenGoesOn() throws Exception {
		ActivityController<BaseLaunchActivity> controller = Robolectric.buildActivity(BaseLaunchActivity.class).setup();
		BaseLaunchActivity intro = controller.get();
		VideoView video = intro.findViewById(R.id.video);
		// A player error must swap in MyView and start its redraw thread.
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		assertTrue(intro.findViewById(R.id.myview) instanceof MyView);
		assertTrue(threadAlive("MyView"));
		// After one second the intro must not have moved on yet, because the logo stays up for a
		// while first.
		Thread.sleep(1000);
		assertNull(shadowOf(intro).getNextStartedActivity());

		// Later the intro is expected to continue to CheckEnvActivity by itself.
		Launch.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
		assertEquals(CheckEnvActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		// Pausing and stopping the intro is expected to end the redraw thread.
		controller.pause().stop();
		Launch.await(() -> !threadAlive("MyView"));
	}

	@Test
	public void environmentCheckNeedsTheSdCard() {
		// The storage state is set before each build, because the check happens in onCreate.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CheckEnvActivity mounted = Robolectric.buildActivity(CheckEnvActivity.class).setup().get();
		assertEquals(GameActivity.class.getName(),
				shadowOf(mounted).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mounted.isFinishing());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CheckEnvActivity removed = Robolectric.buildActivity(CheckEnvActivity.class).setup().get();
		// Without storage nothing is started and the sdcarderror toast shows, yet the activity
		// still finishes.
		assertNull(shadowOf(removed).getNextStartedActivity());
		assertEquals(removed.getString(R.string.sdcarderror), ShadowToast.getTextOfLatestToast());
		assertTrue(removed.isFinishing());
	}

	@Test
	public void nativeGameGetsTheAppsStringsAndIds() {
		GameActivity game = Launch.start();
		BaseLaunchActivity intro = Robolectric.buildActivity(BaseLaunchActivity.class).setup().get();
		// Index 0 is a placeholder, so strings[code] lines up with codes 1 to 16. Code 11 holds a
		// layout id rather than a string id.
		int[] strings = {0, R.string.downurl, R.string.updateurl, R.string.soft_update_title,
				R.string.soft_update_info, R.string.soft_update_updatebtn, R.string.soft_update_later,
				R.string.soft_net_title, R.string.soft_net_info, R.string.soft_version_info,
				R.string.soft_updating, R.layout.softupdate_progress, R.string.soft_update_cancel,
				R.string.zipurl, R.string.resurl, R.string.freeError, R.string.up_info};
		for (int code = 1; code <= 16; code++) {
			assertEquals(game.getString(strings[code]), game.getStringValues(code));
			// The intro answers the same as the game, except for codes 13 to 15 (zipurl, resurl
			// and freeError), where it gives null.
			assertEquals(code >= 13 && code <= 15 ? null : game.getString(strings[code]), intro.getStringValues(code));
		}
		// Code 17, past the end of the table, gives null.
		assertNull(game.getStringValues(17));
		// getGenId maps 1 to the progress layout and 2 to the progress bar id. Other codes, such
		// as 0 and 3, give 0.
		assertEquals(R.layout.softupdate_progress, game.getGenId(1));
		assertEquals(R.id.update_progress, game.getGenId(2));
		assertEquals(0, game.getGenId(3));
		assertEquals(R.layout.softupdate_progress, intro.getGenId(1));
		assertEquals(R.id.update_progress, intro.getGenId(2));
		assertEquals(0, intro.getGenId(0));

		// getResourceId looks the name up in a type chosen by the first argument: 0 for string, 1
		// for drawable, 2 for id, 3 for layout, and 9 also for a drawable here. An unknown name
		// gives 0.
		assertEquals(R.string.app_name, game.getResourceId(0, "app_name"));
		assertEquals(R.drawable.icon, game.getResourceId(1, "icon"));
		assertEquals(R.id.myview, game.getResourceId(2, "myview"));
		assertEquals(R.layout.main, game.getResourceId(3, "main"));
		assertEquals(R.drawable.ic_launcher, game.getResourceId(9, "ic_launcher"));
		assertEquals(0, game.getResourceId(0, "no_such_string"));
	}
}
