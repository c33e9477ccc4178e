package com.yunos.tv.lib.ali_tvsharelib.all.utils;

/**
 * String checks the packets use: valid means not null and not empty.
 */
public class StrUtil {

  public static boolean isValidStr(String s) {
    return s != null && s.length() > 0;
  }

  public static boolean isValidCharSequence(CharSequence s) {
    return s != null && s.length() > 0;
  }
}
