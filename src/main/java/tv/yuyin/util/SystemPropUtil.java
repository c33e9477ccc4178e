package tv.yuyin.util;

import java.lang.reflect.Method;

/** Reads android.os.SystemProperties (hidden API) by reflection. */
public final class SystemPropUtil {

	public static String get(String key, String def) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method m = c.getMethod("get", String.class, String.class);
			return (String) m.invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
