/*
 * Robolectric tests of the channel SDK binding, driven through GameActivity's static entry points.
 * Login and logout set the auth code. A payment first posts an order form to a local OrderServer
 * and only then asks the channel. Role reports reach the channel and analytics, and exit goes
 * through the channel's dialog. Each test gets a fresh OrderServer, whose address reaches the code
 * through the createOrder.url property. That property, the channel type and the paid flag are
 * reset after each test.
 */
package com.privoza.thirdplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privoza.jni.GameActivity;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.sun.net.httpserver.HttpServer;

import dormenix.androidclient.Launch;
import dormenix.androidclient.ThirdPlatImpl;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

import orderserver.OrderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	private OrderServer orderServer;
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port.
		orderServer = new OrderServer(0);
		System.setProperty("createOrder.url", orderServer.url());
		game = Launch.start();
	}

	@After
	public void tearDown() {
		orderServer.stop();
		System.clearProperty("createOrder.url");
		// Tests may switch the channel type; clearing it brings back the default of 1 assumed by
		// login.
		System.clearProperty("quicksdk.channelType");
		// The paid flag lives on the SDK singleton, so it would carry over into the next test.
		Payment.getInstance().setPaid(false);
	}

	/** Logs in and gives the account the channel answered, "token;uid;channelType". */
	private String login() {
		GameActivity.doLogin();
		// The login answer arrives through the main looper. The uid and token are then cut out of
		// the logged answer.
		shadowMainLooper().idle();
		String answered = Launch.logged("QuickSDK", "login answered: ");
		String uid = answered.replaceAll(".*uid=(\\w+).*", "$1");
		String token = answered.replaceAll(".*token=(\\w+).*", "$1");
		// The expected auth code joins token, uid and channel type with ';', using type 1 unless
		// the property says otherwise.
		return token + ";" + uid + ";" + System.getProperty("quicksdk.channelType", "1");
	}

	/** Pays as the native game does, and gives what the channel was asked to pay, or null. */
	private String pay(int money, int serverId, int type) throws Exception {
		// Clears the log so that logged finds only this payment's request.
		ShadowLog.clear();
		GameActivity.goPay(money, serverId, type);
		// order_id is read by reflection. The wait ends once it is no longer empty.
		Field orderId = ThirdPlatImpl.class.getDeclaredField("order_id");
		orderId.setAccessible(true);
		Launch.await(() -> {
			try {
				return !"".equals(orderId.get(game.thirdPlat));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		});
		// The main looper then runs 500 ms of posted work, a real pause lets a separate pay thread
		// finish, and the looper is idled again. This way a channel call made from either thread
		// gets logged.
		shadowMainLooper().idleFor(Duration.ofMillis(500));
		Thread.sleep(200);
		shadowMainLooper().idle();
		// Gives null when no pay request reached the channel.
		return Launch.logged("QuickSDK", "pay OrderInfo");
	}

	@Test
	public void loginGivesTheChannelAccountAndSetTokenReplacesIt() {
		String account = login();
		assertEquals(account, GameActivity.getAuthCode());

		GameActivity.setTokenAndUid("token", "42");
		assertEquals("token", GameActivity.getAuthCode());
	}

	@Test
	public void logoutClearsTokenAndSwitchGivesNewAccount() {
		String first = login();
		GameActivity.Logout();
		shadowMainLooper().idle();
		assertEquals("", GameActivity.getAuthCode());

		User.getInstance().switchAccount(game);
		shadowMainLooper().idle();
		assertTrue(GameActivity.getAuthCode().matches("\\w+;\\d+;1"));
		assertNotEquals(first, GameActivity.getAuthCode());
	}

	@Test
	public void payOrdersThenAsksTheChannel() throws Exception {
		String uid = login().split(";")[1];
		// Reports the role before paying, so the pay request carries the role and server.
		GameActivity.getUserInfo("role", "server", "2026-12-16 10:00:00", 1, 3);
		String asked = pay(30, 3, 6);
		Map<String, String> form = orderServer.forms.get(0);
		assertEquals("3", form.get("server_id"));
		assertEquals(uid, form.get("user_name"));
		assertEquals("30", form.get("pay_fee"));
		// pay_point is ten times the money, so 30 gives 300.
		assertEquals("300", form.get("pay_point"));
		assertEquals("6", form.get("recharge_type"));
		// The goods count equals the points, and the amount is the money as a float: 300 and 30.0.
		assertTrue(asked, asked.contains("goodsID=11, goodsName=元宝, goodsDesc=元宝, count=300, amount=30.0"));
		// The cp order id is the server id, then the uid, then eight digits. For example, server 3
		// and uid 7 give 37 followed by eight digits.
		assertTrue(asked, asked.matches("pay OrderInfo\\{cpOrderID=3" + uid + "\\d{8}, .*"));
		assertTrue(asked, asked.contains(" role GameRoleInfo{serverID=3, serverName=server, gameRoleName=role, gameRoleID=" + uid));
		// Nothing is reported to analytics while the payment is unpaid.
		assertNull(Launch.logged("UMGameAgent", "pay "));

		// Unpaid cleared the flag: this call orders again, and paid is reported to analytics.
		Payment.getInstance().setPaid(true);
		// The goods id depends on amount and type: 328 with type 1 gives goods 5, 328 with type 2
		// gives goods 8, and 30 with type 1 gives goods 2.
		assertTrue(pay(328, 3, 1).contains("goodsID=5,"));
		// Analytics gets the money and the points as floats, 328.0 and 3280.0, followed by 2.
		assertEquals("pay 328.0 3280.0 2", Launch.logged("UMGameAgent", "pay "));
		assertTrue(pay(328, 3, 2).contains("goodsID=8,"));
		assertTrue(pay(30, 3, 1).contains("goodsID=2,"));
	}

	@Test
	public void channel306HasItsOwnDescriptionAndChannel16PaysOnItsOwnThread() throws Exception {
		login();
		System.setProperty("quicksdk.channelType", "306");
		// Channel 306 is expected to use its own goods description.
		assertTrue(pay(30, 3, 1).contains("goodsDesc=聊斋OL ,"));

		System.setProperty("quicksdk.channelType", "16");
		// Channel 16 leaves the description null and is paid from its own thread, which the pay
		// helper's real pause covers.
		String asked = pay(648, 5, 1);
		assertTrue(asked, asked.contains("goodsID=6, goodsName=元宝, goodsDesc=null, count=6480, amount=648.0"));
		// forms.get(1) is this second order; 648 gives 6480 points.
		assertEquals("6480", orderServer.forms.get(1).get("pay_point"));
	}

	@Test
	public void secondCallWhilePayingOnlyClearsTheFlag() throws Exception {
		login();
		// This call is still in progress when pay calls goPay again. That second call only clears
		// the flag, so one order form is posted in all.
		GameActivity.goPay(30, 3, 6);
		pay(6, 3, 0);
		assertEquals(1, orderServer.forms.size());
	}

	@Test
	public void shortOrFailedOrderDropsThePayment() throws Exception {
		// A four-character id counts as too short and a 500 answer counts as failed; in both cases
		// the channel is not asked.
		HttpServer shortIds = Launch.serve(200, "1234");
		HttpServer failing = Launch.serve(500, "error");
		try {
			login();
			System.setProperty("createOrder.url", Launch.url(shortIds));
			assertNull(pay(30, 3, 6));
			System.setProperty("createOrder.url", Launch.url(failing));
			assertNull(pay(30, 2, 1));
			System.setProperty("createOrder.url", orderServer.url());
			// Pointing back at the order server lets the same payment through, so a dropped
			// payment does not block the next one.
			assertNotNull(pay(30, 2, 1));
		} finally {
			shortIds.stop(0);
			failing.stop(0);
		}
	}

	@Test
	public void roleReportGoesToTheChannel() {
		TimeZone zone = TimeZone.getDefault();
		// With UTC as the default zone, roleCreateTime is the given time as epoch seconds in UTC,
		// whatever zone the machine uses.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			String uid = login().split(";")[1];
			// A level of 0 is reported as a newly created role, and analytics gets setPlayerLevel
			// 0.
			GameActivity.getUserInfo("role", "server", "2026-12-16 10:00:00", 0, 3);
			assertEquals("setGameRoleInfo GameRoleInfo{serverID=3, serverName=server, gameRoleName=role, gameRoleID="
					+ uid + ", gameUserLevel=0, vipLevel=0, gameBalance=0, partyName=0, roleCreateTime=1797415200}"
					+ " isCreateRole=true", Launch.logged("QuickSDK", "setGameRoleInfo"));
			assertEquals("setPlayerLevel 0", Launch.logged("UMGameAgent", "setPlayerLevel"));

			// A blank server name keeps the name reported before, and a nonzero level is not
			// reported as a creation.
			GameActivity.getUserInfo("role", " ", "2026-12-16 10:00:00", 7, 3);
			String reported = Launch.logged("QuickSDK", "setGameRoleInfo");
			assertTrue(reported, reported.contains("serverName=server,") && reported.endsWith("isCreateRole=false"));

			int reports = ShadowLog.getLogsForTag("QuickSDK").size();
			// An empty or unparsable create time reports nothing; the count of channel log entries
			// must not change.
			GameActivity.getUserInfo("role", "server", "", 8, 3);
			GameActivity.getUserInfo("role", "server", "yesterday", 8, 3);
			assertEquals(reports, ShadowLog.getLogsForTag("QuickSDK").size());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void exitConfirmedInTheChannelDialogEndsTheGame() {
		// The channel is expected to need its own exit flow, shown as a dialog.
		assertTrue(GameActivity.getIsNeedExit());
		GameActivity.exit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		final int[] status = {-1};
		SecurityManager previous = System.getSecurityManager();
		// Throwing in checkExit turns System.exit into an exception the test can catch, with the
		// status recorded, while the test JVM keeps running. The empty checkPermission allows
		// everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowMainLooper().idle();
			// Reached only if confirming the dialog does not call System.exit.
			fail("the process should end");
		} catch (SecurityException expected) {
			// Exit status 0 is expected.
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(previous);
		}
		// The activity must also be finishing.
		assertTrue(game.isFinishing());
	}
}
