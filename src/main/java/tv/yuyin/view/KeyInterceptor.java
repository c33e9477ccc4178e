/*
 * Contract for a view that can take key events while it is showing.
 */
package tv.yuyin.view;

import android.view.KeyEvent;
import android.view.View;

public abstract interface KeyInterceptor {
   public abstract boolean dispatchKey(KeyEvent event);

   public abstract View getView();

   public abstract boolean isShowing();
}
