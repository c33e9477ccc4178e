/*
 * Offers to download and install the com.zbmv package when it is absent, then drives that install
 * and shows its progress and outcome. recommend shows a confirmation, and the install callback
 * creates an InstallManager whose results arrive as messages on a main-looper handler. After a
 * successful download, a silent install starts along with a timer that reports progress from 81 up
 * to 99. Success or failure messages stop the timer. If the silent install fails after a complete
 * download, the system installer is launched, and checkInstalled later reports the result, deletes
 * the apk and calls the completion listener.
 */
package tv.yuyin.app.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.xiri.XiriAppChangeBroadcastReceiver;

import java.util.Timer;
import java.util.TimerTask;

import tv.yuyin.collect.Collector;
import tv.yuyin.utility.MyLog;
import tv.yuyin.utility.XiriUtil;

/**
 * 推荐秀控视频工具类
 */
public class ShowcomeRecommender {
	private final String TAG = "RecommendShowcome";
	private final String COLLECTORTAG = "recommendShowcome";
	private  static ShowcomeRecommender recommender = null;
	static public final String downloadShowComeURL = "http://download.vendor.example/download/app/Video.apk";
	private boolean systeminstalling = false;
	private Timer timer;
	private MyTask task;
	/**
	 * Shared between the timer thread and the handler; each new MyTask resets it to 81.
	 */
	private int progress = 81;
	
	private String appName;
	
	InstallManager manager = null;
	private Context mContext;
	private RecommandCompletedListener completelistener;
	
	private boolean mNeedRecommendShowcome = true;
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 1 to 3 all end in the same failure screen, code 17.
			case 1:
			case 2:
			case 3:
				MyLog.logE(TAG, "Download Failed!");
				RecommendShow.getInstance(mContext).onInstallFailedShow(17);
				break;
			case 0:
				MyLog.logD(TAG, "Download Success!");
				//设置该应用为静默安装
				XiriAppChangeBroadcastReceiver.setInstallType("com.zbmv", 268435457);
				if(manager != null){
					manager.silentInstall();
					//开启定时器，定时刷新安装进度
					timer = new Timer();
					task = new MyTask();
					// The first tick comes after 1.1 seconds, and then one follows every 1.1
					// seconds.
					timer.schedule(task, 1100, 1100);
				}
				break;
			case 4097:
			case 4098:
				MyLog.logE(TAG, "ADB Install Failed: "+msg.what);
				// If the download had finished, the silent install itself failed, so the timer is
				// stopped and the system installer takes over; otherwise only the failure screen
				// is shown.
				if(manager.isDownloadComplete()){
					timer.cancel();
					onSilentlyInstallFailed();
				}else{
					RecommendShow.getInstance(mContext).onInstallFailedShow(17);
				}
				break;
			case 4100:
				RecommendShow.getInstance(mContext).onInstallingShow(
						Integer.valueOf(msg.obj.toString()));
				break;
			case 4096:
				MyLog.logD(TAG, "Install Succeed!");
				timer.cancel();
				RecommendShow.getInstance(mContext).onInstallingShow(100);
				silenceInstalled();
			}
		}
	};

	class MyTask extends TimerTask{
		MyTask(){
			progress = 81;
		}

		@Override
		public void run() {
			RecommendShow.getInstance(mContext)
					.onInstallingShow(
							progress);
			MyLog.logE(TAG, "Showcome progress = "+progress);
			// Progress stops at 99, so 100 appears only on message 4096; 81 reaches 99 after 18
			// ticks, about 20 seconds.
			if(progress < 99){
				progress += 1;
			}
		}
	}

	private ShowcomeRecommender(Context context) {
		mContext = context;
	}
	public static ShowcomeRecommender getInstance(Context context) {
		if (recommender == null)
			recommender = new ShowcomeRecommender(context);
		return recommender;
	}

	private void silenceInstalled(){
		RecommendShow.getInstance(mContext).onInstallSuccessShow(
				true);
		systeminstalling = false;
	}
	
	private void onSilentlyInstallFailed(){
		RecommendShow.getInstance(mContext).onInstallFailedShow(18);
		// This flag lets checkInstalled report the result once the system installer returns.
		systeminstalling = true;
		manager.launchInstaller();
	}

	/**
	 * 当秀控的应用通过系统安装时，检查安装结果
	 * <p>
	 * 如果当前处于系统安装的状态，则显示安装结果、通知推荐完成并删除安装包。
	 */
	public void checkInstalled() {
		// Clearing the flag first makes the report happen once per fallback.
		if (systeminstalling) {	
			systeminstalling = false;
			RecommendShow.getInstance(mContext).onInstallSuccessShow(
					false);
			completelistener.onRecommandCompleted();
			manager.deleteApk();
		}
	}

	public boolean needRecommendShowcome(){
		MyLog.logD("RecommendShowcome", "needRecommendShowcome mNeedRecommendShowcome="+mNeedRecommendShowcome );
		return mNeedRecommendShowcome;
	}
	
	/**
	 * 推荐秀控
	 * <p>
	 * 当检查到秀控没有安装的时候，询问用户是否要安装秀控。如果同意，则下载
	 * 并安装
	 * 
	 * @param request 请求内容
	 */
	public void recommend(String request, String appname,String apptype, RecommandCompletedListener lsn) {
		 
		// If the package is already installed, nothing is shown and the listener is neither stored
		// nor called.
		if(!XiriUtil.apkInstalled(mContext, "com.zbmv")){
			completelistener = lsn;
			appName = appname;
			RecommendShow.getInstance(mContext).onInstallConfirmShow(
					request, appname,apptype, listener);
			Collector.getInstance().reportView(COLLECTORTAG);
		}
	}

	private IRecommendDo listener = new IRecommendDo() {

		@Override
		public void install() {
			// 安装中动画
			RecommendShow.getInstance(mContext).onInstallingShow(
					0);
			// A new manager is built on each install, and the handler and the fallback methods use
			// it.
			manager = new InstallManager(mContext, handler, downloadShowComeURL, "com.zbmv", appName);
			manager.startDownload();
			Collector.getInstance().reportRecommendInstall("秀控视频", "com.zbmv");
		}

		@Override
		public void execute() {
			// The user declined the install, so the flow completes without downloading.
			completelistener.onRecommandCompleted();
		}

		@Override
		public void finsh() {
		}
	};
	public interface RecommandCompletedListener {
		void onRecommandCompleted();
	}

	public interface IRecommendDo {
		void execute();

		void finsh();

		void install();
	}

}
