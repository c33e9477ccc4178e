package tv.yuyin.view;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives each test a new Application but keeps static fields: the singletons the voice
 * UI uses are dropped before each test so they are built again on its Application.
 */
public final class Singletons {
    private static final String[] CLASSES = {
        "com.iflytek.xiri.XiriCore", "tv.yuyin.util.TopActivityMonitor", "tv.yuyin.net.TopActivityManager",
        "tv.yuyin.view.DongleTipsView", "tv.yuyin.view.SceneExitTip", "tv.yuyin.view.MultiAppPopup",
        "tv.yuyin.view.ConfirmSceneView", "tv.yuyin.view.TipToast", "tv.yuyin.view.GuideOverlay",
        "tv.yuyin.view.WindowConfirmView", "tv.yuyin.settings.QrGuiderWindow",
        "tv.yuyin.view.translate.TranslateModeManager",
    };

    public static void reset() {
        try {
            for (String name : CLASSES) {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
