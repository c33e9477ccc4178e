/*
 * Static lookup from an integer key code to a key name string, held in one shared StbKeyMap.
 */
package tv.yuyin.app.extend;

import java.util.Map;

public final class StbKeys {
    private static Map keys = new StbKeyMap();

    public static String getKey(int code) {
        return (String)keys.get(code);
    }
}
