/*
 * Pairs an overlay view with the window layout parameters it is added with, as kept on
 * ViewManager's stack.
 */
package tv.yuyin.app.epg;

import android.view.WindowManager;

public class OsdView { 
   public OsdView(OsdBaseView v, WindowManager.LayoutParams p) { 
    view = v; 
     params = p; 
  } 
   public WindowManager.LayoutParams params;
   public OsdBaseView view; 
}
