package com.yunos.tv.lib.ali_tvsharelib.all.utils;

/**
 * Checks of the library's own logic: a false condition is a bug and throws.
 */
public class AssertEx {

  public static void logic(boolean condition) {
    logic("logic check failed", condition);
  }

  public static void logic(String msg, boolean condition) {
    if (!condition) {
      throw new IllegalStateException(msg);
    }
  }
}
