/*
 * Looks up localized strings and messages in per-locale tables. The private locale is fixed at
 * Locale.CHINA and nothing shown changes it, so the Simplified Chinese tables are the ones read.
 */
package com.iflytek.localization;

import java.util.Locale;

final public class LocaleStrings
{
    public static final boolean isTraceEnabled()
    {
        return false;
    }

    public static final boolean isDebugEnabled()
    {
        return false;
    }

    public static final String getLocaleName()
    {
        return locale.toString();
    }

    public static String defaultLabel = null;

    public static final String getString(int id)
    {
    	String[] array = SimplifiedChineseStrings.strings; // 默认使用中文
    	if (locale.equals(Locale.US)) {
    		array = EnglishStrings.strings;
    	}
    	else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
    		array = TraditionalChineseStrings.strings;
    	}
        // Valid ids run from 1 to length-1, and id 0 or any out-of-range id falls back to message
        // 1.
        return (id > 0 && id < array.length) ? array[id] : getStringOrEmpty(1);
    }

    public static final String getStringOrEmpty(int id)
    {
    	String array[] = SimplifiedChineseStrings.messages;
    	if (locale.equals(Locale.US)) {
    		array = EnglishStrings.messages;
    	}
    	else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
    		array = TraditionalChineseStrings.messages;
    	}
        // Out-of-range ids, including negatives, give "" instead of throwing.
        return (id >= 0 && id < array.length) ? array[id] : "";
    }

    private static Locale locale = Locale.CHINA;
}
