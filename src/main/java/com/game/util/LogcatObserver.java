/*
 * Callback contract through which an implementer receives log output one string at a time.
 */
package com.game.util;

public interface LogcatObserver {
	public void handleLog(String value);
}
