package com.util.game;

import android.content.Context;

/*
 * 语音录制工具类
 */
public class VoiceRecordUtil {
    private static Context sContext;

    /**
     * Keeps the context for the recording calls, as DeviceUtil.init does.
     */
    public static void init(Context context) {
        sContext = context;
    }
}
