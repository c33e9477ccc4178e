package tv.yuyin.app.extend;

import java.util.Map;

public final class StbKeys {
    private static Map keys = new ShowcomeOperator$STB_KEY$1();

    public static String getKey(int code) {
        return (String)keys.get(code);
    }
}
