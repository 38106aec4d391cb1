/*
 * Application class that only defers startup to the QuickSdkApplication base.
 */
package dormenix.androidclient;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
