/*
 * Cocos2d-x host activity that loads the native game libraries and sets up device, voice,
 * file-check and analytics helpers. It creates a third-party platform object by reflection and
 * starts and binds a notification service. Lifecycle callbacks are relayed to that platform object
 * and to the analytics agent. Static methods reach the activity through the instance field set in
 * onCreate, mostly delegating to thirdPlat for login, payment, account and exit, so they depend on
 * onCreate having run. The notification methods do nothing until the service connection delivers
 * its interface. Other helpers resolve resources by name, produce a device id, fetch a URL as
 * text, back up game preferences, share text and keep the window full screen.
 */
package com.privoza.jni;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.privoza.push.INotificationService;
import com.privoza.push.NotificationService;
import com.privoza.thirdplat.IThirdPlat;
import com.privoza.util.GlobleDefine;
import com.umeng.analytics.game.UMGameAgent;
import com.util.game.DeviceUtil;
import com.util.game.FileCheck;
import com.util.game.VoiceRecordUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

    static {
        // Loaded once, when the class is initialized, so the native code is in memory before any
        // instance is created.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("iconv");
        System.loadLibrary("liaozhai_client");
    }

    protected static final String TAG = "huanxian";
    protected static GameActivity instance;
    public IThirdPlat thirdPlat;
    /**
     * Stays null until the first onCreate, so getContext returns null if called before that.
     */
    public static Context STATIC_REF = null;
    /**
     * Assigned only in onServiceConnected, which runs asynchronously after bindService. Until then
     * each notification method skips its call.
     */
    private INotificationService iNotificationService;

    public static Context getContext() {
        return STATIC_REF;
    }

    public Handler innerhandler = null;

    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // Wraps the binder in the AIDL proxy, so later calls are remote calls into the
            // notification service.
            iNotificationService = INotificationService.Stub.asInterface(service);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("xixihaha", "GameActivity" + this.toString());

        FileCheck.init(this);
        FileCheck.checkVersion();

        // Assigned after the FileCheck calls, so getContext still returns null while those two
        // calls run during the first creation.
        STATIC_REF = this;
        DeviceUtil.init(this);
        VoiceRecordUtil.init(this);
        UMGameAgent.init(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set before the reflective load because the platform constructor receives this instance
        // as its argument.
        instance = this;
        try {
            // Looks up the platform class by name and calls its constructor that takes a
            // GameActivity. A missing class, a missing constructor or a failed cast is caught and
            // logged, and thirdPlat is then left unassigned.
            Class<?> c1 = Class.forName("dormenix.androidclient.ThirdPlatImpl");
            Class<?>[] argsClass = new Class[]{GameActivity.class};
            Object[] args = new Object[]{instance};
            Constructor<?> con = c1.getConstructor(argsClass);
            thirdPlat = (IThirdPlat) con.newInstance(args);
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }

        // The service is started before it is bound, so it keeps running after onDestroy unbinds
        // it.
        Intent intent = new Intent(this, NotificationService.class);
        // Both calls use the application context, so the binding is held by the application rather
        // than by the activity. onDestroy therefore unbinds through the same context.
        getApplicationContext().startService(intent);
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 推送服务
     *
     * @param startTime   已经格式好的启动时间
     * @param showMessage 显示信息
     * @param hours       时间参数
     * @param isCircle    是否循环
     */
    public void addNotificationMessage(String startTime, String showMessage, int hours,
            boolean isCircle) {
        // Does nothing before the service is bound. Any exception from the remote call is caught
        // and only logged.
        if (iNotificationService != null) {
            Log.v("lz", "invoke add message");
            try {
                iNotificationService.invokeAddMessage(startTime, showMessage, hours, isCircle);
            } catch (Exception e) {
                Log.v("lz", "interface is null");
            }
        }
    }

    /**
     * 推送服务
     */
    public void startNotificationService() {
        if (iNotificationService != null) {
            Log.v("lz", "invoke start service");
            try {
                iNotificationService.invokeStartNotificationService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 推送服务
     */
    public void stopNotificationService() {
        if (iNotificationService != null) {
            Log.v("lz", "invoke stop service");
            try {
                iNotificationService.invokeStopNotificationService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites rpgliaozhai/bak/bak.properties on external storage with one line per entry in the
     * Cocos2dx preferences file. Each line is the key, "=", and the value converted to a string,
     * so an int entry k holding 3 is written as "k=3". Any I/O failure, including a directory that
     * could not be created, is printed and swallowed.
     */
    public void writePre() {
        try {
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File savePath = new File(sdPath + "/rpgliaozhai/bak/");
            if (!savePath.exists() && !savePath.isDirectory()) {
                savePath.mkdirs();
            }
            File file = new File(savePath.getPath() + File.separator + "bak.properties");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened with append set to false, so each backup replaces the previous file instead
            // of adding to it.
            FileOutputStream foutputStream = new FileOutputStream(file, false);
            OutputStreamWriter osw = new OutputStreamWriter(foutputStream, "utf-8");
            try {
                SharedPreferences app = this
                        .getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                if (app != null) {
                    Map<String, ?> entries = app.getAll();
                    Iterator<String> it = entries.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        osw.write(key + "=" + entries.get(key));
                        osw.write("\n");
                        osw.flush();
                    }
                }
            } finally {
                // The writer is closed before the underlying stream so its buffered encoder output
                // reaches the file first.
                osw.close();
                foutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type codes are 0 for string, 1 for drawable, 2 for id and 3 for layout; any other code falls
     * back to drawable. getIdentifier returns 0 when no resource of that name and type exists.
     */
    public int getResourceId(int resType, String name) {
        String resTypeStr = "drawable";
        switch (resType) {
            case 0:
                resTypeStr = "string";
                break;
            case 1:
                resTypeStr = "drawable";
                break;
            case 2:
                resTypeStr = "id";
                break;
            case 3:
                resTypeStr = "layout";
                break;
        }

        return getResources().getIdentifier(name, resTypeStr, getPackageName());
    }

    public int getResourceId(String name) {
        return getResources().getIdentifier(name, "string", getPackageName());
    }

    /**
     * Uses the telephony device id when the system provides one. Otherwise it draws random
     * non-negative ints until one has exactly 9 decimal digits and appends the first 6 digits of
     * the current time in milliseconds, giving 15 digits in all. Math.abs(Integer.MIN_VALUE) stays
     * negative at 11 characters, so the length check rejects it. The fallback is not stored, so
     * each call yields a new value.
     */
    public String getDeviceId_2() {
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        if (deviceId == null) {
            Random seed = new Random(System.currentTimeMillis());
            String time = String.valueOf(System.currentTimeMillis());
            int digits = 9;
            do {
                deviceId = "" + Math.abs(seed.nextInt());
            } while (deviceId.length() != digits);
            deviceId += time.substring(0, 6);
            Log.i(TAG, "deviceId:" + deviceId);
        }
        Log.i(TAG, "deviceId:" + deviceId);
        return deviceId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override calls super first and then relays the same event to the platform
        // object.
        thirdPlat.onResume();
        UMGameAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        thirdPlat.onPause();
        UMGameAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        thirdPlat.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        thirdPlat.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        thirdPlat.onRestart();
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        thirdPlat.onNewIntent(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        thirdPlat.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs only when the debug flag in GlobleDefine is on.
     */
    public static void print(String msg) {
        if (GlobleDefine.isDebug) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Asks the system to open the file as an Android package archive via ACTION_VIEW.
     * FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
     */
    public void openFile(File file) {
        print(file.getName());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Static entry point; it calls into instance, so onCreate must have run.
     */
    public static String getDid() {
        return instance.getDeviceId_2();
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it strips a single trailing
     * slash, so "/mnt/sdcard/" becomes "/mnt/sdcard".
     */
    public static String getSDPath() {
        String sdDir = null;

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录
        }
        if (sdDir != null && sdDir.substring(sdDir.length() - 1).equals("/")) {
            sdDir = sdDir.substring(0, (sdDir.length() - 1));
        }
        return sdDir;
    }

    /**
     * The message text joins three string resources in the order share_title, app_name,
     * share_body. The platform extra is added only when a platform name is given.
     */
    protected Intent getShareIntent(boolean silent, String platform) {
        Intent i = new Intent();
        i.putExtra("notif_icon", getResourceId(1, "ic_launcher"));
        i.putExtra("notif_title", getString(getResourceId("app_name")));
        i.putExtra("text",
                getString(getResourceId("share_title")) + getString(getResourceId("app_name"))
                        + getString(getResourceId("share_body")));
        if (platform != null) {
            i.putExtra("platform", platform);
        }
        i.putExtra("silent", silent);
        return i;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the platform object and unbinds the service through the application context
        // that created the binding.
        instance.thirdPlat.onDestroy();
        getApplicationContext().unbindService(serviceConnection);
    }

    public static void shareToWeibo(String uid) {
        // Shares as a visible (non-silent) request, tagged with the SinaWeibo platform name.
        instance.showShare(false, "SinaWeibo");
    }

    private void showShare(boolean silent, String platform) {
        Intent i = getShareIntent(silent, platform);
        // A plain ACTION_SEND of text/plain; the composed text is copied into EXTRA_TEXT, the
        // standard extra that receiving apps read.
        i.setAction(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, i.getStringExtra("text"));
        startActivity(i);
    }

    /**
     * This and the static wrappers that follow forward straight to instance.thirdPlat. They
     * require onCreate to have run and the reflective load to have succeeded.
     */
    public static void doLogin() {
        instance.thirdPlat.doLogin();
    }

    public static void Logout() {
        instance.thirdPlat.Logout();
    }

    public static void goBBS(String uid, String token) {
        instance.thirdPlat.goBBS(uid, token);
    }

    public static void goUserTick(String uid, String token) {
        instance.thirdPlat.goUserTick(uid, token);
    }

    public static void goShequ(String uid, String token) {
        instance.thirdPlat.goShequ(uid, token);
    }

    public static void goPay(int money, int serverId, int type) {
        instance.thirdPlat.goPay(money, serverId, type);
    }

    public static void goPay(String url) {
        instance.thirdPlat.goPay(url);
    }

    /**
     * Performs a blocking request on the caller's thread and decodes the body with the platform
     * default charset. Each line is followed by "\r", so the body "a\nb\n" becomes "a\rb\r". Any
     * failure, including an HTTP error status that makes getInputStream throw, returns the empty
     * string. The connection is disconnected in every case.
     */
    public static String requestHttp(String url) {
        String result = "";
        HttpURLConnection conn = null;
        try {
            print("url:" + url);
            URL ur = new URL(url);
            conn = (HttpURLConnection) ur.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                buffer.append(line);
                buffer.append("\r");
            }
            in.close();
            result = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    public static void exit() {
        instance.thirdPlat.exit();
    }

    public static String getAuthCode() {
        return instance.thirdPlat.getToken();
    }

    public static int getMid() {
        return instance.thirdPlat.getUid();
    }

    public static void clearAuthCode() {
        instance.thirdPlat.clearAuthCode();
    }

    public static int getMarkLogout() {
        return instance.thirdPlat.getMarkLogout();
    }

    public static void setMarkLogout() {
        instance.thirdPlat.setMarkLogout();
    }

    public static void setTokenAndUid(String token, String platuid) {
        instance.thirdPlat.setTokenAndUid(token, platuid);
    }

    public static void sTplatFormPay(int moneyCount, String productID) {
    }

    /**
     * level is also reported to analytics as the player level. The platform call takes the
     * arguments in a different order: roleName, level, serverId, serverName, createTime.
     */
    public static void getUserInfo(String roleName, String serverName, String createTime, int level,
            int serverId) {
        // The level goes to analytics first, then to the platform along with the other values.
        UMGameAgent.setPlayerLevel(level);
        instance.thirdPlat.getUserInfo(roleName, level, serverId, serverName, createTime);
    }

    public static boolean getIsNeedExit() {
        return instance.thirdPlat.getIsNeedExit();
    }

    /**
     * 获得R.java中的string值
     *
     * @param id
     * @return
     */
    public String getStringValues(int id) {
        String value = null;
        switch (id) {
            case 1:
                value = getString(getResourceId("downurl"));
                break;
            case 2:
                value = getString(getResourceId("updateurl"));
                break;
            case 3:
                value = getString(getResourceId("soft_update_title"));
                break;
            case 4:
                value = getString(getResourceId("soft_update_info"));
                break;
            case 5:
                value = getString(getResourceId("soft_update_updatebtn"));
                break;
            case 6:
                value = getString(getResourceId("soft_update_later"));
                break;
            case 7:
                value = getString(getResourceId("soft_net_title"));
                break;
            case 8:
                value = getString(getResourceId("soft_net_info"));
                break;
            case 9:
                value = getString(getResourceId("soft_version_info"));
                break;
            case 10:
                value = getString(getResourceId("soft_updating"));
                break;
            case 11:
                value = getString(getResourceId(3, "softupdate_progress"));
                break;
            case 12:
                value = getString(getResourceId("soft_update_cancel"));
                break;
            case 13:
                value = getString(getResourceId("zipurl"));
                break;
            case 14:
                value = getString(getResourceId("resurl"));
                break;
            case 15:
                value = getString(getResourceId("freeError"));
                break;
            case 16:
                value = getString(getResourceId("up_info"));
                break;
        }
        return value;
    }

    /**
     * 获得R.java中的gen值
     *
     * @param id
     * @return
     */
    public int getGenId(int id) {
        // Resolves ids by name: code 1 is the progress layout, code 2 is the progress view, and
        // any other code returns 0.
        int value = 0;
        switch (id) {
            case 1:
                value = getResourceId(3, "softupdate_progress");
                break;
            case 2:
                value = getResourceId(2, "update_progress");
                break;
        }
        return value;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 屏蔽返回键
                value = true;
                break;
            default:
                value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, because the system can clear these flags
        // while another window has focus.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    @SuppressLint("NewApi")
    private void hideNavigationBar() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // IMMERSIVE_STICKY requires KitKat, so older versions keep their normal system bars.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                            // navigation
                            // bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Passes the configuration change on to the platform object after the engine has handled
        // it.
        instance.thirdPlat.onConfigurationChanged(newConfig);
    }

}
