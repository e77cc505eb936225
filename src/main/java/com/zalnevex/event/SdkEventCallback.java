package com.zalnevex.event;

import android.os.Bundle;

/**
 * Receives SDK events relayed by SdkEventForwarder.
 */
public interface SdkEventCallback {
    /**
     * @param eventType : 事件类型
     * @param eventExtras : 事件参数
     */
    void onEvent(int eventType, Bundle eventExtras);
}
