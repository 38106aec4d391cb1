package com.privoza.util;

import com.fenvovio.xiangwan.liaozhai.BuildConfig;

/**
 * 全局定义
 */
public class GlobleDefine {
	// Debug output follows the build type.
	public static boolean isDebug = BuildConfig.DEBUG;
}
