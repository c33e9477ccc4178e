/*
 * Registers an accessibility service that only logs when the system connects it and when each
 * accessibility event arrives; the event itself is never read.
 */
package com.iflytek.xiri;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import tv.yuyin.net.Logger;

public class XiriAccessibilityService extends AccessibilityService {
    @Override
    protected void onServiceConnected() {
        Logger.debug("XiriAccessibilityService","onServiceConnected");
        super.onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        Logger.debug("XiriAccessibilityService","onAccessibilityEvent");
    }

    /**
     * Left empty, so an interrupt from the system has no effect.
     */
    @Override
    public void onInterrupt() {

    }
}
