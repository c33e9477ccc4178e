/*
 * Drives a single overlay window that takes an app install through confirm, progress and success
 * screens, held as a lazily created singleton. Callers report events through showInstallConfirm,
 * updateProgress, onInstallSuccess, onInstallFailed and dismiss. setState moves the state field
 * through 0 (no window), 16 (install auto-clicked, no window), 1 (confirm), 2 (progress) and 3
 * (success), and tells RecommendContainer which screen to build. Button clicks come back as
 * messages to ShowcaseHandler, which calls dismiss or forwards them to the InstallCallback
 * registered by the latest showInstallConfirm.
 */
package tv.yuyin.home.app.recommend;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import tv.yuyin.net.Logger;

public final class CustomRecommendShowcase
{
	private static CustomRecommendShowcase instance;
	private Context context;
	private Handler handler;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private View showcaseView = null;
	private InstallCallback installCallback;
	/**
	 * Current screen: 0, 1, 2, 3 or 16. isShowing is true for every value except 0.
	 */
	private int state = 0;
	/**
	 * Used only in log lines, here and in ShowcaseHandler.
	 */
	String appName;
	private boolean firstShow = true;

	private CustomRecommendShowcase(Context context) {
		this.context = context;
		// Handler's no-argument constructor binds to the current thread's Looper. The first
		// getInstance call must therefore come from a thread that has one, and every button
		// message is handled on that thread.
		this.handler = new ShowcaseHandler(this);
		
		if(layoutParams == null){
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// TYPE_PHONE places the window above ordinary application windows.
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.x = 0;
			// With CENTER gravity this lifts the window 50 pixels above the screen center. The
			// width of -1 is MATCH_PARENT.
			layoutParams.y = -50;
			layoutParams.width = -1;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.alpha = 1.0f;
		}
		if(windowManager == null){
			windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		}

		if(showcaseView == null){
			showcaseView = new RecommendContainer(context, this.handler);
		}
	}

	public final void afterCompletion() {
		if(installCallback != null)
			installCallback.onAfterCompletion();
	}

	public final void notifyInstall() {
		if(installCallback != null)
			installCallback.onInstall();
	}

	/**
	 * The first caller's Context is kept. Later calls return the same instance whatever context
	 * they pass.
	 */
	public static CustomRecommendShowcase getInstance(Context context) {
		if(instance == null)
			instance = new CustomRecommendShowcase(context);
		return instance;
	}

	private void setState(int flag) {
		Logger.error("CustomRecommendShowcome", this.appName + " rec this.flag:" + this.state + "  flag:" + flag);

		switch(flag){
		//显示推荐对话
		case 1:
			// showInstallConfirm clears firstShow before calling here, so from states 0, 1 or 16 this
			// branch runs: the install is clicked at once and the window stays detached until
			// progress arrives.
			if((this.state == 1 || this.state == 0 || this.state == 16) && !firstShow) {
				((RecommendContainer)showcaseView).switchView(16);
				state = 16;
			}else{
				((RecommendContainer)showcaseView).switchView(1);
				// Reached only when state is 2 or 3, so the window is already attached. Only its
				// content is switched back to the confirm screen.
				if(this.state == 0){
					windowManager.addView(showcaseView, layoutParams);
				}
				state = 1;
			}
			break;
		//显示进度条
		case 2:
			// Progress is ignored unless a confirm came first. For example, a report arriving
			// after success (state 3) leaves the success screen up.
			if(this.state != 1 && this.state != 16)
				break;
			
			((RecommendContainer)showcaseView).switchView(2);
			// Coming from 16, the window was never attached, so the first progress report is what
			// makes it appear.
			if(state == 16) {
				windowManager.addView(showcaseView, layoutParams);
			}
			state = 2;
			break;
		//显示安装成功对话
		case 3:
			((RecommendContainer)showcaseView).switchView(3);
			// Switches the content whatever the prior state was, and attaches nothing.
			state = 3;
			break;
		}

	}

	public final void dismiss() {
		Logger.error("CustomRecommendShowcome", this.appName + " rec dismiss");
		// Returning at state 0 makes a repeated dismiss, or one before anything was shown, a
		// no-op.
		if( this.windowManager == null ||
			this.showcaseView == null ||
			this.state == 0 )
				return;

		// state 16 installs without a window: no view was added
		if(this.state != 16)
			windowManager.removeView(showcaseView);
		// Resetting to 0 lets the next showInstallConfirm take the auto-install branch again.
		this.state = 0;
		if(installCallback != null) {
			InstallCallback callback = installCallback;
		}
	}

	public final void onInstallFailed(int reason) {
		Logger.error("CustomRecommendShowcome", this.appName + " rec onInstallFailed");

		// Reasons 17, 18 and 19 all close the window. 17 adds a network-check toast and 19 a
		// low-storage toast. Any other reason leaves the screen as it is.
		if(reason == 18)
			dismiss();
		
		if(reason == 17){
			dismiss();
			Toast.makeText(this.context, "安装失败，请检查您的网络", Toast.LENGTH_LONG).show();
		}
		
		if(reason == 19){
			dismiss();
			Toast.makeText(this.context, "存储空间可能不足，请清理后重试", Toast.LENGTH_LONG).show();
		}
	}

	public final void onInstallSuccess() {
		Logger.error("CustomRecommendShowcome", this.appName + " rec onInstallSuccess");
		setState(3);
	}

	public final void updateProgress(int progress) {
		// Only the first report of a run changes state. From 16, progress 5 attaches the progress
		// screen, and later reports of 6, 7 and so on only move the bar. From 3 the switch is
		// refused.
		if(this.state != 2)
			setState(2);
		((RecommendContainer)this.showcaseView).updateProgress(progress);
	}

	public final void showInstallConfirm(String title, String appName, String description, InstallCallback installCallback) {
		this.appName = appName;
		firstShow = false;
		Logger.error("CustomRecommendShowcome", appName + " rec onInstallConfirm");
		// The callback is replaced on every confirm, so click messages reach only the latest
		// caller.
		this.installCallback = installCallback;
		((RecommendContainer)this.showcaseView).setInfo(title, appName, description);
		// setInfo must run before this, because switchView reads the stored texts when it builds
		// the new screen.
		setState(1);
	}

	public final boolean isShowing() {
		return this.state != 0;
	}
}
