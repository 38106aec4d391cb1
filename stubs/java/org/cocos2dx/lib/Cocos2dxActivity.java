/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain Activity, so
 * that GameActivity runs. The engine and the game's native libraries are not part of this project.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
