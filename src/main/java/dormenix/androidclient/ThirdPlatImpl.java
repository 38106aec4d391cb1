/*
 * Connects a game activity to the QuickSDK channel SDK. It initialises the SDK and registers its
 * notifiers, runs login and logout, builds a server order before each payment, reports role data,
 * and forwards activity lifecycle events. Most calls are posted to the activity's UI thread. Login
 * and account switch store a composite token and then call into native code through nativeOnLogin
 * or nativeOnLogout. Payment shares state through fields: sBuilder holds the order request,
 * order_id is filled by a worker thread, goodsId is set by the amount switch, and is_paying marks
 * an open purchase. roleInfo is filled by getUserInfo and passed to both Payment.pay calls.
 */
package dormenix.androidclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.util.LogcatScannerService;
import com.privoza.jni.GameActivity;
import com.privoza.thirdplat.IThirdPlat;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.umeng.analytics.game.UMGameAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThirdPlatImpl extends IThirdPlat {

	/**
	 * Form-encoded order request, rebuilt by each goPay call and read by Runner on its own thread.
	 */
	private StringBuilder sBuilder;
	/**
	 * Besides role reporting, this object is passed to Payment.pay, so a purchase made before the
	 * first getUserInfo sends it unfilled.
	 */
	private GameRoleInfo roleInfo=new GameRoleInfo();// 角色信息，用作上报用户信息时使用

	private GameActivity instance;
	private Context context;

	private boolean isAppForeground=true;

	/**
	 * Empty until login. After login or an account switch it holds token;UID;channelType, and the
	 * logout notifier clears it back to empty.
	 */
	private String token="";
	private int uid=0;
	/**
	 * Bare SDK UID from login or setTokenAndUid. It is sent as user_name in the order request and
	 * set as the game role id.
	 */
	private String userid = "";
	private String serverName = "";
	/**
	 * Reset to empty at the start of each goPay and written by Runner with the result of
	 * CreateOrder.doPost.
	 */
	private String order_id = "";
	/**
	 * Set when a purchase starts and cleared by every pay notifier callback or by the delayed
	 * order check.
	 */
	private boolean is_paying = false;

	/**
	 * The constructor calls initSDK, so the SDK is initialised and its notifiers are registered as
	 * soon as the object exists.
	 */
	public ThirdPlatImpl( GameActivity activity){

		instance = activity;
		context = activity;
		initSDK();
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public int getUid() {
		return uid;
	}

	@Override
	public void initSDK() {
		// On the UI thread this starts the log scanning service and hands the activity to the SDK,
		// calling onCreate before init. It then registers the init, logout, switch-account and
		// exit notifiers.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				//注册日志扫描服务
				instance.startService(new Intent(instance, LogcatScannerService.class));
				Sdk.getInstance().onCreate(instance);
				Sdk.getInstance().init(instance);

				QuickSDK.getInstance().setIsLandScape(true);//设置游戏方向   true:横屏  false:竖屏
				QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

					@Override
					public void onSuccess() {
						Log.i("quick init", "初始化成功");
					}
					@Override
					public void onFailed(String error, String trace) {
						Log.e("quick init", "初始化失败" + error);
					}
				});
				QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

					@Override
					public void onSuccess() {

						// The token is cleared before the native callback, so getToken returns
						// empty while native code handles the logout.
						token="";
						nativeOnLogout();
					}

					@Override
					public void onFailed(String error, String trace) {
					}
				});

				QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

					@Override
					public void onSuccess(UserInfo userInfo) {

						int channelid = Extend.getInstance().getChannelType();
						// This stores the new account in the same token;UID;channel form as login,
						// yet it signals nativeOnLogout, not nativeOnLogin.
						token=userInfo.getToken()+";"+userInfo.getUID()+";"+channelid;
						nativeOnLogout();
					}

					@Override
					public void onFailed(String error, String trace) {
					}

					@Override
					public void onCancel() {
					}
				});

				QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

					@Override
					public void onSuccess() {
						// Once the SDK confirms exit, the activity is finished and System.exit(0)
						// ends the process.
						instance.finish();
						System.exit(0);
					}

					@Override
					public void onFailed(String error, String trace) {

					}
				});
			}
		});

	}

	@Override
	public void doLogin() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				User.getInstance().login(instance);
				// The login notifier is registered again on every doLogin call and replaces the
				// previous one.
				QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

					@Override
					public void onSuccess(UserInfo userInfo) {
						if (userInfo != null) {
							Log.i("quick login", "登录成功");

							userid = userInfo.getUID();
							// Only the composite value assigned two lines below is kept in token.
							// userid keeps the bare UID for order requests.
							token = userInfo.getToken();
							int channelid = Extend.getInstance().getChannelType();
							// With token t, UID 42 and channel type 16, token becomes "t;42;16".
							token=userInfo.getToken()+";"+userInfo.getUID()+";"+channelid;

							nativeOnLogin();


						}
					}
					@Override
					public void onCancel() {
						Log.i("quick login", "取消登录");
					}
					@Override
					public void onFailed(String error, String trace) {
						Log.e("quick login", "登录失败" + error);
					}
				});

			}
		});

	}

	/**
	 * This only asks the SDK to log out. The token is cleared when the logout notifier reports
	 * success.
	 */
	public void Logout() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				User.getInstance().logout(instance);
			}
		});

	}


	/**
	 * Posts the current sBuilder through CreateOrder.doPost on its own thread and stores the
	 * result, which may be null, in order_id for the delayed check.
	 */
	class Runner implements Runnable {
		public void run() {
			order_id = CreateOrder.doPost(sBuilder);
		}
	};

	/**
	 * Builds the order request, starts Runner to post it, and maps the amount to a goods id. After
	 * 500 ms it passes the order to Payment.pay if a usable id has arrived. money is the fee and
	 * money*10 the in-game count, so 30 gives 300.
	 */
	@Override
	public void goPay(final int money, final int serverId,final int type) {
		order_id = "";
		// A call made while a purchase is marked open does not pay. It only clears the flag, so
		// the call after it starts a new purchase.
		if(is_paying) {
			is_paying = false;
		}else {
			is_paying = true;

			Log.i("goodsId", "channel :     "+Extend.getInstance().getChannelType());

			// Channel type 16 builds the order on its own Looper thread. Every other
			// channel does the same work on the UI thread.
			if(Extend.getInstance().getChannelType()==16) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						// The Looper lets this thread create the Handler below. Looper.loop at the
						// end blocks here so the delayed check can run on this thread.
						Looper.prepare();
						sBuilder = new StringBuilder();
						sBuilder.append("app_id=").append("YOUR_APP_ID");
						sBuilder.append("&platform=").append("quick_android");
						sBuilder.append("&mer_id=").append("YOUR_MER_ID");
						sBuilder.append("&server_id=").append(serverId);
						sBuilder.append("&user_name=").append(userid);
						sBuilder.append("&pay_fee=").append(money);
						sBuilder.append("&pay_point=").append(money * 10);
						sBuilder.append("&recharge_type=").append(type);
						Runner runner = new Runner();
						Thread s = new Thread(runner);
						s.start();
						// Maps amount to goods id. 30 gives "2", or "11" when type is 6. For 328
						// and 648, type 1 gives "5" or "6" and any other type gives "8" or "9". An
						// unlisted amount leaves goodsId as the last purchase set it, which is "1"
						// at first.
						switch (money) {
							case 6:
								goodsId = "1";
								break;
							case 30:
								goodsId = "2";
								if (type == 6)
									goodsId = "11";
								break;
							case 88:
								goodsId = "3";
								break;
							case 98:
								goodsId = "12";
								break;
							case 128:
								goodsId = "7";
								break;
							case 198:
								goodsId = "4";
								break;
							case 328:
								if (type == 1)
									goodsId = "5";
								else
									goodsId = "8";
								break;
							case 648:
								if (type == 1)
									goodsId = "6";
								else
									goodsId = "9";
								break;
							case 1980:
								goodsId = "10";
								break;
							case 5980:
								goodsId = "13";
								break;
							default:
								break;
						}
						// 等待下单线程返回订单号后再发起支付
						Handler handler = new Handler();
						// The Handler is bound to this thread's Looper, so r runs here 500 ms
						// after Runner starts, whether or not the post has finished.
						final Runnable r = new Runnable() {
							public void run() {
								// This is checked once, 500 ms after the request starts, and never
								// retried. A failed order (null), or an id shorter than 5
								// characters, including the empty one left when the request is
								// still pending, drops the payment and clears the flag.
								if(order_id == null || order_id.length()<5) {
									is_paying = false;
									return ;
								}
								Log.i("goodsId", String.valueOf(money)+"     "+goodsId);
								OrderInfo info = new OrderInfo();
								info.setCpOrderID(order_id);
								info.setGoodsName("元宝");
								// The count matches the request's pay_point, so 88 gives 880.
								info.setCount(money*10);
								info.setAmount(money);
								info.setGoodsID(goodsId); // 必填项
								info.setExtrasParams(order_id); // 下单象征透传参数
								Payment.getInstance().pay(instance, info, roleInfo);

							}
						};
						handler.postDelayed(r, 500);




						// The notifier is set after the delayed pay is scheduled but before it
						// runs. Each callback clears is_paying, and only onSuccess reports the
						// purchase to UMGameAgent with money and money*10.
						QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

							@Override
							public void onSuccess(String sdkOrderID, String cpOrderID, String extraParams) {
								UMGameAgent.pay(money, money*10, 2);
								Log.i("quick pay", "支付成功,quick订单号" + sdkOrderID + "游戏订单号:" + cpOrderID);
								is_paying = false;
							}

							@Override
							public void onCancel(String cpOrderID) {
								is_paying = false;
							}

							@Override
							public void onFailed(String sdkOrderID, String cpOrderID, String extraParams) {
								is_paying = false;
							}
						});
						Looper.loop();
					}
				}).start();
			}
			else {

				// This does the same request and goods mapping as the branch above, but on the UI
				// thread, so the Handler here binds to the main Looper.
				instance.runOnUiThread(new Runnable() {
					public void run() {
						sBuilder = new StringBuilder();
						sBuilder.append("app_id=").append("YOUR_APP_ID");
						sBuilder.append("&platform=").append("quick_android");
						sBuilder.append("&mer_id=").append("YOUR_MER_ID");
						sBuilder.append("&server_id=").append(serverId);
						sBuilder.append("&user_name=").append(userid);
						sBuilder.append("&pay_fee=").append(money);
						sBuilder.append("&pay_point=").append(money * 10);
						sBuilder.append("&recharge_type=").append(type);
						Runner runner = new Runner();
						Thread s = new Thread(runner);
						s.start();
						switch (money) {
							case 6:
								goodsId = "1";
								break;
							case 30:
								goodsId = "2";
								if (type == 6)
									goodsId = "11";
								break;
							case 88:
								goodsId = "3";
								break;
							case 98:
								goodsId = "12";
								break;
							case 128:
								goodsId = "7";
								break;
							case 198:
								goodsId = "4";
								break;
							case 328:
								if (type == 1)
									goodsId = "5";
								else
									goodsId = "8";
								break;
							case 648:
								if (type == 1)
									goodsId = "6";
								else
									goodsId = "9";
								break;
							case 1980:
								goodsId = "10";
								break;
							case 5980:
								goodsId = "13";
								break;
							default:
								break;
						}
						// 等待下单线程返回订单号后再发起支付
						Handler handler = new Handler();
						final Runnable r = new Runnable() {
							public void run() {
								if (order_id == null || order_id.length() < 5) {
									is_paying = false;
									return;
								}
								OrderInfo info = new OrderInfo();
								// Channel 306 differs only in the goods description string. All
								// other OrderInfo fields match the else branch.
								if (Extend.getInstance().getChannelType() == 306) {
									Log.i("goodsId", String.valueOf(money) + "     " + goodsId);
									info.setCpOrderID(order_id);
									info.setGoodsName("元宝");
									info.setCount(money * 10);
									info.setAmount(money);
									info.setGoodsID(goodsId); // 必填项
									info.setGoodsDesc("聊斋OL ");
									info.setExtrasParams(order_id); // 下单象征透传参数
								} else {

									Log.i("goodsId", String.valueOf(money) + "     " + goodsId);
									info.setCpOrderID(order_id);
									info.setGoodsName("元宝");
									info.setCount(money * 10);
									info.setAmount(money);
									info.setGoodsID(goodsId); // 必填项
									info.setGoodsDesc("元宝");
									info.setExtrasParams(order_id); // 下单象征透传参数
								}
								Payment.getInstance().pay(instance, info, roleInfo);

							}

						};
						handler.postDelayed(r, 500);


						QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

							@Override
							public void onSuccess(String sdkOrderID, String cpOrderID, String extraParams) {
								UMGameAgent.pay(money, money * 10, 2);
								Log.i("quick pay", "支付成功,quick订单号" + sdkOrderID + "游戏订单号:" + cpOrderID);
								is_paying = false;
							}

							@Override
							public void onCancel(String cpOrderID) {
								is_paying = false;
							}

							@Override
							public void onFailed(String sdkOrderID, String cpOrderID, String extraParams) {
								is_paying = false;
							}
						});
					}

				});
			}
		}


	}


	/**
	 * Opens the URL in whichever activity handles ACTION_VIEW for it. No package or flags are set
	 * on the intent.
	 */
	public void goPay(String url)
	{
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		instance.startActivity(it);
	}

	boolean is_first = false;
	int lv=0;
	/**
	 * Written by goPay's amount switch and read by the delayed pay task. It keeps its value
	 * between purchases.
	 */
	String goodsId = "1";


	@Override
	public void exit() {

		instance.runOnUiThread(new Runnable() {
			public void run() {
				// When the SDK wants its own exit dialog, Sdk.exit shows it and the exit notifier
				// ends the process. Otherwise the process exits at once.
				if (QuickSDK.getInstance().isShowExitDialog()) {
					Sdk.getInstance().exit(instance);
				}
				else {
					System.exit(0);
				}

			}
		});
	}


	@Override
	public void goBBS(String uname, String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The looper is prepared and run so this worker thread can start the browser
				// activity; it quits once that is done, so the thread ends.
				Looper.prepare();
				Uri uri = Uri.parse("http://bbs.example/forum.php");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				instance.startActivity(it);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	@Override
	public void goUserTick(String uname, String pwd) {
	}

	@Override
	public void goShequ(String uname, String pwd) {
	}

	@Override
	public void onStop() {
		// Each lifecycle hook is forwarded to the SDK through runOnUiThread. It runs at once when
		// called on the UI thread and is queued otherwise.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().onStop(instance);
			}
		});
	}

	@Override
	public void onPause() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().onPause(instance);
			}
		});
	}

	@Override
	public void onResume() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().onResume(instance);
			}
		});
	}

	@Override
	public void onDestroy() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().onDestroy(instance);
			}
		});
	}

	@Override
	public void onStart() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().onStart(instance);
			}
		});
		// Here the superclass onStart runs after the SDK call is posted, while onRestart,
		// onNewIntent and onActivityResult call the superclass first.
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().onRestart(instance);
			}
		});
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().onNewIntent(intent);
			}
		});
	}

	@Override
	public void  onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().onActivityResult(instance, requestCode,resultCode, data);
			}
		});
	}

	public void clearAuthCode()
	{

	}

	/**
	 * Sets userid and token directly without a login. The token is stored exactly as given, not in
	 * the token;UID;channel form.
	 */
	public void setTokenAndUid(String token,String uid) {
		this.userid = uid;
		this.token = token;
	}

	public int getMarkLogout() {
		return 0;
	}

	public void setMarkLogout() {}


	/**
	 * Parses with a new SimpleDateFormat on each call, using the default locale and time zone.
	 * Input that does not match throws ParseException.
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException
	{
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}


	/**
	 * Sets the UMGameAgent level, then records the role in roleInfo and reports it to the SDK.
	 * Level 0 passes true to setGameRoleInfo and any other level passes false. Both branches set
	 * the same fields.
	 */
	@Override
	public void getUserInfo(final String uname, final int level, final int serverID, final String server_name,final String time) {
		// 当前用户信息，上传用户角色信息至渠道服务器。
		instance.runOnUiThread(new Runnable() {
			public void run() {
		UMGameAgent.setPlayerLevel(level);
		try {
			// A blank server_name keeps the previous serverName.
			if((!server_name.trim().equals(""))&&( server_name.trim()!=null))
				serverName = server_name;
			Date d=null;
			// With an empty time only the UMGameAgent level is set and no role is reported.
			if((!time.equals(""))&&( time != null)) {
				try {
					d = stringToDate(time, "yyyy-MM-dd HH:mm:ss");
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Date gives milliseconds, so dividing by 1000 sends epoch seconds: 1500000000000
				// ms becomes 1500000000.
				long lt = d.getTime() / 1000;
				if (level == 0) {
					roleInfo.setServerID(String.valueOf(serverID));
					roleInfo.setServerName(serverName);
					roleInfo.setGameRoleName(uname);
					roleInfo.setGameRoleID(userid);
					roleInfo.setGameUserLevel(String.valueOf(level));
					roleInfo.setVipLevel("0");
					roleInfo.setGameBalance("0");//元宝数
					roleInfo.setPartyName("0");
					roleInfo.setRoleCreateTime(String.valueOf(lt));
					User.getInstance().setGameRoleInfo(instance, roleInfo, true);
				} else {
					roleInfo.setServerID(String.valueOf(serverID));
					roleInfo.setServerName(serverName);
					roleInfo.setGameRoleName(uname);
					roleInfo.setGameRoleID(userid);
					roleInfo.setGameUserLevel(String.valueOf(level));
					roleInfo.setVipLevel("0");
					roleInfo.setGameBalance("0");//元宝数
					roleInfo.setPartyName("0");
					roleInfo.setRoleCreateTime(String.valueOf(lt));
					User.getInstance().setGameRoleInfo(instance, roleInfo, false);
				}
			}
		} catch (Exception e) {

		}
			}
		});

	}


	/**
	 * 初始化判断是否需要显示退出界面Dialog
	 */
	@Override
	public boolean getIsNeedExit() {
		return QuickSDK.getInstance().isShowExitDialog();
	}

	// C++回调Java函数
	private static native void nativeOnLogin();

	/**
	 * Called from the logout and switch-account notifiers. Its body is supplied by native code.
	 */
	private static native void nativeOnLogout();


}
