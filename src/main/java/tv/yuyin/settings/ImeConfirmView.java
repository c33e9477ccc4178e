/*
 * Shows one overlay confirmation window through the system WindowManager, asking the user to
 * confirm the input method choice, with a cancel button that counts down. show attaches the window
 * and posts CountdownRunnable on a main-looper Handler. ImeConfirmKeyListener handles both
 * buttons, calls the stored CancelCallback on cancel, and then detaches the window and clears
 * every pending post. The fields are package-visible so these helper classes can share the state.
 */
package tv.yuyin.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import tv.yuyin.R;
import tv.yuyin.net.Logger;

public final class ImeConfirmView {
   private Context packageContext;
   private WindowManager.LayoutParams layoutParams;
   WindowManager windowManager;
   View rootView;
   private Button confirmButton;
   Button cancelButton;
   /**
    * Built by the first getInstance call; later calls reuse it and ignore their context.
    */
   private static ImeConfirmView instance;
   Handler handler;
   /**
    * True while rootView is attached; show and the key listener check it so the view is never
    * added twice or removed when absent.
    */
   boolean showing;
   int countdown;
   Runnable countdownTask;
   private View.OnKeyListener keyListener;
   CancelCallback cancelCallback;

   static {
      ImeConfirmView.instance = null;
   }

   private ImeConfirmView(Context context) {
      super();
      this.packageContext = null;
      this.layoutParams = null;
      this.windowManager = null;
      this.rootView = null;
      this.confirmButton = null;
      this.cancelButton = null;
      // Bound to the main looper, so countdown ticks run on the UI thread whichever thread calls
      // show.
      this.handler = new Handler(Looper.getMainLooper());
      this.showing = false;
      this.countdown = 8;
      this.countdownTask = new CountdownRunnable(this);
      this.keyListener = new ImeConfirmKeyListener(this);
      this.cancelCallback = null;
      try {
         this.packageContext = context.createPackageContext("tv.yuyin", 2);
      } catch (PackageManager.NameNotFoundException ex) {
         ex.printStackTrace();
      }

      // Inflated with the package context, so the layout resource is resolved against that
      // package.
      this.rootView = LayoutInflater.from(this.packageContext).inflate(R.layout.ime_confirm_view, null, false);
      this.layoutParams = new WindowManager.LayoutParams();
      this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      // TYPE_PHONE gives the view its own system-level window instead of placing it inside an
      // activity.
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
      this.layoutParams.format = PixelFormat.RGBA_8888;
      this.layoutParams.gravity = Gravity.CENTER;
      this.layoutParams.y = 0;
      this.layoutParams.x = 0;
      this.layoutParams.alpha = 1.0f;
      this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.windowManager = (WindowManager) this.packageContext.getSystemService("window");
      this.confirmButton = (Button) this.rootView.findViewById(R.id.imeconfirm_btn);
      this.cancelButton = (Button) this.rootView.findViewById(R.id.imecancel_btn);
      this.confirmButton.setOnKeyListener(this.keyListener);
      this.cancelButton.setOnKeyListener(this.keyListener);
      TextView imeview = (TextView) this.rootView.findViewById(R.id.imeconfirm_tip);
      imeview.setText("请确认是否保持星河语音管家作为默认输入法？（如按键失效，8秒钟后会自动恢复）");
   }

   public static ImeConfirmView getInstance(Context context) {
      if (ImeConfirmView.instance == null) {
         ImeConfirmView.instance = new ImeConfirmView(context);
      }

      return ImeConfirmView.instance;
   }

   /**
    * Does nothing while a window is already shown, so the current callback and countdown stay.
    * Otherwise the count is reset to 8 on every showing.
    */
   public final void show(CancelCallback imCallback) {
      if (!this.showing) {
         Logger.debug("IMEConfirmView", "IMEConfirmView show");
         this.cancelCallback = imCallback;
         this.windowManager.addView(this.rootView, this.layoutParams);
         this.showing = true;
         this.confirmButton.requestFocus();
         this.countdown = 8;
         this.cancelButton.setText("取消 (" + this.countdown + ")");
         this.handler.postDelayed(this.countdownTask, 1000L);
      }
   }
}
