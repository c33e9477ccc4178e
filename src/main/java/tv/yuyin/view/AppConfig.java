/*
 * Holds one app's voice-view routing entry: package name, a result code defaulting to 4096, and
 * the activities that qualify; both constructors start from these defaults.
 */
package tv.yuyin.view;

import java.util.ArrayList;
import java.util.List;

public final class AppConfig {
    String packageName;
    int code;
    List activities;
    final VoiceViewController manager;

    AppConfig(VoiceViewController controller, byte ignored) {
        this(controller);
    }

    private AppConfig(VoiceViewController controller) {
        manager = controller;
        packageName = null;
        code = 4096;
        activities = new ArrayList();
    }
}
