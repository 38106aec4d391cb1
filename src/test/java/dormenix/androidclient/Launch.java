package dormenix.androidclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;

import com.privoza.jni.GameActivity;
import com.quicksdk.QuickSdkSplashActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the Android host's part, and no more, on Robolectric's phone. Run with
 * mvn -q test -Dtest=Launch; tests start the game through start() too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	static Activity splash;

	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		start();
	}

	/** Launcher to resumed GameActivity, with the services it started created and bound. */
	public static GameActivity start() {
		// A phone's clock reads the real time, and its storage is mounted.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		step("application " + app.getClass().getName());

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		step("launcher starts " + launcher.getComponent().getClassName());
		splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
		shadowMainLooper().idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
		Intent next = shadowOf(splash).getNextStartedActivity();
		step("splash ran out, finishing=" + splash.isFinishing() + ", starts " + next.getComponent().getClassName());

		GameActivity game = (GameActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();
		shadowMainLooper().idle();
		step("GameActivity resumed, screen kept on: "
				+ ((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)
				+ ", thirdPlat " + game.thirdPlat.getClass().getName());

		// Robolectric lists a bound service among the started ones: the first intent for a service
		// creates and starts it, a later one for the same service is the bind.
		Map<ComponentName, Service> services = new HashMap<>();
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			ComponentName name = started.getComponent();
			Service service = services.get(name);
			if (service == null) {
				services.put(name, Robolectric.buildService(serviceClass(started), started).create()
						.startCommand(0, 1).get());
				step("service created and started: " + name.getClassName());
				continue;
			}
			IBinder binder = service.onBind(started);
			for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
				connection.onServiceConnected(name, binder);
			}
			step("service bound: " + name.getClassName());
		}
		shadowMainLooper().idle();
		return game;
	}

	/** Waits, idling the main looper, until the condition holds; 10 s at the most. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowMainLooper().idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** A server on this machine that answers every request with the status and the body. */
	public static HttpServer serve(int status, String body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(status, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Where a server that serve() started answers. */
	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The newest message logged under the tag that starts with the text, or null. */
	public static String logged(String tag, String start) {
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(start)) {
				found = item.msg;
			}
		}
		return found;
	}

	private static void step(String text) {
		Log.i("Launch", text);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		return (Class<? extends Activity>) load(intent);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(Intent intent) {
		return (Class<? extends Service>) load(intent);
	}

	private static Class<?> load(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
