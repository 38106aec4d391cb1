package com.privoza.push;

import java.util.Date;

/**
 * 定时消息
 */
public class NotificationMessage {
	// Null when the time given to the service did not parse.
	public Date date;
	public String text;
	// 循环消息的间隔小时数
	public int hours;
	public boolean isCircle;
}
