/*
 * Stand-in for the channel SDK's channel facts: the channel type comes from the system property
 * quicksdk.channelType (default 1), so that every channel's path can run.
 */
package com.quicksdk;

public class Extend {
	private static final Extend INSTANCE = new Extend();

	public static Extend getInstance() {
		return INSTANCE;
	}

	public int getChannelType() {
		return Integer.getInteger("quicksdk.channelType", 1);
	}
}
