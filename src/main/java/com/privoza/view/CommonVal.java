package com.privoza.view;

/**
 * 公共数值，屏幕尺寸由 BaseLaunchActivity 记录。
 */
public class CommonVal {
	public static int screenWidth;
	public static int screenHeight;
}
