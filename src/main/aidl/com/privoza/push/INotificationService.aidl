package com.privoza.push;

interface INotificationService {
	void invokeAddMessage(String sTime, String sText, int hours, boolean isCircle);
	void invokeStartNotificationService();
	void invokeStopNotificationService();
}
