/*
 * Static helpers that read version and identity data for the installed app and device, resolve the
 * external storage root, open the package installer for an APK, and append timestamped lines to a
 * log file on external storage. Methods that query packages, system services or start activities
 * read the shared static Context, so init must be called before them.
 */
package com.util.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/*
 * 设备工具类
 * 文件IO工具类  sd卡路径 sd卡文件
 */
public class DeviceUtil {
    /**
     * Set only by init and null until then; getVersionCode and getDeviceId touch it outside their
     * try blocks, so calling them earlier throws.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * Falls back to 1 when the package lookup throws.
     */
    public static int getVersionCode() {

        ApplicationInfo ai = sContext.getApplicationInfo();
        int version = 1;
        try {
            PackageInfo pi = sContext.getPackageManager().getPackageInfo(ai.packageName,
                    0);
            version = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    
    /**
     * The result differs on every call, because a fresh random UUID string is always appended to
     * the telephony id, else ANDROID_ID, else "Sample"; for example ANDROID_ID "abc" yields "abc"
     * followed by 36 UUID characters.
     */
    public static String getDeviceId() {
        String deviceId = null;
        try {
        	// Any failure here, including a missing permission, leaves deviceId null so the next
        	// source is tried.
        	TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        	deviceId = tm.getDeviceId();
        } catch (Throwable e ) {
        	
        }
        if (deviceId == null || deviceId.equals("")) {
        	deviceId = Settings.System.getString(sContext.getContentResolver(),Settings.System.ANDROID_ID);
        }
        if (deviceId == null || deviceId.equals("")) {
            deviceId = "Sample";
        }
        return deviceId+UUID.randomUUID().toString();
    }
    
    /*
     * 获取deviceID, 获取不到时生成随机数字串
     */
    public static String getDeviceId_czy() {
        String deviceId = null;
        try {
        	TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        	deviceId = tm.getDeviceId();
        } catch (Throwable e ) {
        	
        }
        // Only null triggers the fallback, so an empty telephony id is returned as is; random ints
        // are drawn until the absolute value has exactly 9 digits, and the first 6 digits of the
        // current time are appended, e.g. 123456789 and time "1234567890123" give
        // "123456789123456".
        if (deviceId == null) {
        	Random rand = new Random(System.currentTimeMillis());
        	int digits = 9;
        	String time = ""+System.currentTimeMillis();
        	do {
        		deviceId = ""+Math.abs(rand.nextInt());
            } while(deviceId.length() != digits);
        	deviceId += time.substring(0,6);
        }
        return deviceId;
    }

    /**
     * 获取sd卡路径
     */
    public static String getSDPath() {
        // When storage is not mounted, a fixed path is used instead of null; a trailing slash is
        // removed so callers can append "/" plus a name.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // 判断sd卡是否存在

        String path = null;
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取根目录
        }
        
		if (path == null) {
			path = "/storage/emulated/0";
		}
		else 
        if (path.substring(path.length() - 1).equals("/")) {
			path = path.substring(0, path.length()-1);
		} 
        return path;
    }
    
	public static String getAPKPath() {
		ApplicationInfo ai = sContext.getApplicationInfo();
		return ai.sourceDir;
	}

	/**
	 * A missing file makes this a no-op; otherwise the installer view is started in a new task and
	 * the current process is killed right after, so nothing after the call runs.
	 */
	private static void installApk(String apk_file_name) {
		File apkfile = new File(apk_file_name);
		if (!apkfile.exists()) {  
			return;  
		}
		Intent i = new Intent(Intent.ACTION_VIEW);  
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apk_file_name),  
				 "application/vnd.android.package-archive");  
		sContext.startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns "" when the lookup throws.
	 */
	public static String getVersionName() {
	    String versionName = "";
	    
	    try {
	            PackageManager pkm = sContext.getPackageManager();
	            PackageInfo packInfo = pkm.getPackageInfo(sContext.getPackageName(), 0);
	            
	            versionName = packInfo.versionName;
	    } catch (Exception e) {
	            e.printStackTrace();
	    }
	 
	    return versionName;
	}

	/**
	 * Appends one line to liaozhai.log under the fixed /sdcard/ path, not getSDPath: timestamp,
	 * five spaces, name, twelve '=' signs, content, newline; any exception is only logged and the
	 * line is dropped.
	 */
	public static void writeFileToSD(String name, String content) {
		String status = android.os.Environment.getExternalStorageState();

		if (!status.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
 
		try {
			String pathName = "/sdcard/";
			String fileName = "liaozhai.log";
			File path = new File(pathName);
			File file = new File(pathName + fileName);
 
			//如果文件夹不存在，则创建文件夹
			if (!path.exists()) {
				Log.d("TestFile", "Create the path:" + pathName);
				path.mkdir();
			}

			//如果文件不存在，则创建新的文件
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + fileName);
				file.createNewFile();
			}
 
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Seeking to the current length turns every write into an append instead of
			// overwriting the file start.
			raf.seek(file.length());
 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			// writeBytes keeps only the low byte of each char, while content is encoded with the
			// platform default charset.
			raf.writeBytes(""+df.format(new Date()) + "     ");  
			raf.writeBytes(name+"============");
			raf.write(content.getBytes());
			raf.writeBytes("\n");

			//关闭RandomAccessFile
			raf.close();
		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
		}
	}
}
