/*
 * Robolectric tests of GameActivity's helper jobs and of DeviceUtil. They cover cache clearing on
 * a version url change, device and build facts, the dated SD card log fed by the logcat scanner,
 * preference backup, plain HTTP requests, started intents, key and focus handling, and lifecycle
 * forwarding. Most tests first bring the game up through Launch.start, then read files under the
 * emulated external storage through the sd and sdLogSince helpers.
 */
package com.privoza.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.util.game.DeviceUtil;

import dormenix.androidclient.Launch;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelperJobsTest {
	/**
	 * Fixed path of the game's log file. Tests note its length before acting so that only the
	 * bytes they cause are checked.
	 */
	private static final File SD_LOG = new File("/sdcard/liaozhai.log");

	private static File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/**
	 * Creates missing parent directories first, because Files.write does not. An existing file is
	 * replaced, not appended to.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the bytes added after the given offset. For example, a log of 120 bytes when the test
	 * began and 180 bytes now gives a seek to 120 and a decode of the 60 new bytes. This relies on
	 * the file only having grown.
	 */
	private static String sdLogSince(long length) throws Exception {
		try (RandomAccessFile log = new RandomAccessFile(SD_LOG, "r")) {
			byte[] added = new byte[(int) (log.length() - length)];
			log.seek(length);
			log.readFully(added);
			return new String(added, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void cacheIsDeletedOnFirstRunAndWhenTheVersionUrlChanges() throws Exception {
		// A leftover file in the cache folder: on first run the whole rpgliaozhai folder is
		// expected to be gone.
		write(sd("rpgliaozhai/old/cache.dat"), "old");
		Launch.start();
		assertFalse(sd("rpgliaozhai").exists());

		// With a version url saved, a new GameActivity keeps the cache.
		write(sd("rpgliaozhai/quick/config/version.xml"), "<config><url>http://update.example/client/res/</url></config>");
		Robolectric.buildActivity(GameActivity.class).create();
		assertTrue(sd("rpgliaozhai/quick/config/version.xml").exists());

		// An empty url counts as no change, so the cache survives.
		write(sd("rpgliaozhai/quick/config/version.xml"), "<config><url></url></config>");
		Robolectric.buildActivity(GameActivity.class).create();
		assertTrue(sd("rpgliaozhai/quick/config/version.xml").exists());

		// A url different from the earlier one makes the next create delete the whole folder.
		write(sd("rpgliaozhai/quick/config/version.xml"), "<config><url>http://update.example/client/v2/</url></config>");
		Robolectric.buildActivity(GameActivity.class).create();
		assertFalse(sd("rpgliaozhai").exists());
	}

	@Test
	public void deviceFactsComeFromTheManifestAndTheDevice() {
		Launch.start();
		// Both device ids are expected to be exactly 15 digits.
		assertTrue(GameActivity.getDid(), GameActivity.getDid().matches("\\d{15}"));
		assertTrue(DeviceUtil.getDeviceId_czy().matches("\\d{15}"));
		// Two calls to getDeviceId are expected to give different values.
		assertNotEquals(DeviceUtil.getDeviceId(), DeviceUtil.getDeviceId());
		// The version code and name come from the test build's manifest.
		assertEquals(1, DeviceUtil.getVersionCode());
		assertEquals("1.0", DeviceUtil.getVersionName());
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertEquals(sdPath, DeviceUtil.getSDPath());
		assertEquals(sdPath, GameActivity.getSDPath());
		assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir, DeviceUtil.getAPKPath());
	}

	@Test
	public void sdLogTakesDatedLinesAndTheLogcatScannersOutput() throws Exception {
		long length = SD_LOG.length();
		Launch.start();
		DeviceUtil.writeFileToSD("test", "a line");
		// The expected logcat lines are read from the file named by the LOGCAT_FILE environment
		// variable.
		List<String> logcat = Files.readAllLines(new File(System.getenv("LOGCAT_FILE")).toPath());
		// The scanner copies lines on its own thread, so the test polls until the last expected
		// line has reached the SD log.
		Launch.await(() -> {
			try {
				return sdLogSince(length).contains(logcat.get(logcat.size() - 1));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		String added = sdLogSince(length);
		// Each entry is a timestamp, five spaces, the tag, a run of '=' signs, then the text. The
		// optional leading part lets entries written by other code come first.
		assertTrue(added, added.matches("(?s)(.*\n)?\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d     test============a line\n.*"));
		// Every logcat line must appear as its own entry under the logcat tag, newline included.
		for (String line : logcat) {
			assertTrue(added, added.contains("     logcat============" + line + "\n"));
		}
	}

	@Test
	public void settingsAreBackedUpAsKeyValueLines() throws Exception {
		GameActivity game = Launch.start();
		game.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("name", "hero").putInt("level", 12).commit();
		// writePre is expected to write one key=value line per stored preference, whether string
		// or int. The two values here give exactly two lines; their order is not checked.
		game.writePre();
		List<String> lines = Files.readAllLines(sd("rpgliaozhai/bak/bak.properties").toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.containsAll(Arrays.asList("name=hero", "level=12")));
	}

	@Test
	public void httpRequestEndsEachLineWithCarriageReturn() throws Exception {
		Launch.start();
		HttpServer server = Launch.serve(200, "a\nb\n");
		try {
			// Each newline in the body is expected to become a carriage return, so "a\nb\n" comes
			// back as "a\rb\r".
			assertEquals("a\rb\r", GameActivity.requestHttp(Launch.url(server)));
		} finally {
			server.stop(0);
		}
		// With the server stopped the request fails, and the expected result is an empty string.
		assertEquals("", GameActivity.requestHttp(Launch.url(server)));
	}

	@Test
	public void installPayPageForumAndShareStartTheirActivities() throws Exception {
		GameActivity game = Launch.start();
		File apk = new File("/sdcard/update.apk");
		// openFile is expected to start a package-archive view of the file as a new task.
		game.openFile(apk);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// goPay with a single url argument opens that page in a view intent.
		GameActivity.goPay("http://pay.example/order?id=1");
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://pay.example/order?id=1", page.getDataString());

		GameActivity.goBBS("1", "token");
		// goBBS is expected to start its activity later, so the test waits for it before taking
		// the intent.
		Launch.await(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent forum = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, forum.getAction());
		assertEquals("http://bbs.example/forum.php", forum.getDataString());

		GameActivity.shareToWeibo("1");
		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("我正在玩游戏，快来一起玩吧！", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("SinaWeibo", share.getStringExtra("platform"));
	}

	@Test
	public void backIsConsumedAndFocusHidesTheNavigationBar() {
		GameActivity game = Launch.start();
		// Back is consumed: onKeyDown returns true and the activity keeps running. Other keys such
		// as A return false.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(game.isFinishing());
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		// Regaining focus must set both hide-navigation and immersive-sticky. Other visibility
		// bits are masked out before comparing.
		game.onWindowFocusChanged(true);
		int flags = game.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
				flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	}

	@Test
	public void lifecycleReachesTheChannelAndAnalytics() {
		// Drives a full lifecycle round, including restart, a new intent and a configuration
		// change, and then delivers an activity result.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().pause().stop().restart()
				.start().resume().newIntent(new Intent("again"))
				.configurationChange(new Configuration()).get();
		shadowOf(game).callOnActivityResult(1, 0, new Intent());
		String[] calls = {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
				"onActivityResult"};
		for (String call : calls) {
			// Each callback is expected to be forwarded to the channel SDK, which logs the
			// callback's name under its tag.
			assertNotNull(call, Launch.logged("QuickSDK", call));
		}
		assertNotNull(Launch.logged("UMGameAgent", "onResume"));
		assertNotNull(Launch.logged("UMGameAgent", "onPause"));
		// Analytics must log exactly one onPause for the single pause in this round.
		assertEquals(1, ShadowLog.getLogsForTag("UMGameAgent").stream().filter(l -> l.msg.equals("onPause")).count());
	}
}
