/*
 * Shows the SDK splash screen on a white background, then opens GameActivity and finishes itself
 * so Back does not return to the splash.
 */
package dormenix.androidclient;

import android.content.Intent;
import android.graphics.Color;

import com.privoza.jni.GameActivity;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
        finish();
    }
}
