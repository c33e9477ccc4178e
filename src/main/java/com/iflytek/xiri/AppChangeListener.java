/*
 * Callback given a package name, install true for added, false for removed.
 */
package com.iflytek.xiri;

public interface AppChangeListener {
     public void onAppChanged(boolean install, String pkg);
}
