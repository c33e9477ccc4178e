/*
 * Static native functions that pass name/value strings to native code and return int codes or
 * strings.
 */
package com.iflytek.xiri.lsopen;

public class LSOpen {
    
    public static native int lsopenInit(String config);
    public static native int lsopenSet(String name, String value);
    public static native String lsopenProcess(String name, String value);
    public static native int lsopenFini();
    
}
