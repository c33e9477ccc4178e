/*
 * Recommends the music app when its package is absent and runs its download, silent install and
 * manual-install fallback. RecommandCompletedListener, declared here, is the callback both this
 * class and IflyControllerRecommender invoke when a recommendation ends. recommend stores the
 * callback and shows a confirm dialog. Accepting it starts an InstallManager whose status codes
 * reach handler on the main thread. Download success triggers a silent install with timed progress
 * from 81 to 99. A silent failure after a full download opens the system installer, and
 * checkInstalled then reports the result once the user is back.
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

public class MusicRecommender {
	
	private Context mContext;
	
	private final String TAG = "RecommendShowcome";
	private final String COLLECTORTAG = "recommendMusic";
	
	/**
	 * Set when the system installer is opened after a failed silent install, and cleared by
	 * silenceInstalled or checkInstalled.
	 */
	private boolean systeminstalling = false;
	public final static String downLoadMusicURL = " http://download.music.example/download/music/Music-TV.apk";
	InstallManager manager;
	/**
	 * Counter read and incremented by MyTask; each new MyTask puts it back to 81.
	 */
	private int progress = 81;
    private boolean mRecState = false;
	private static MusicRecommender recommender = null;
	
    private String appName;
	/**
	 * Lazily creates one instance that keeps the first Context passed; any later context argument
	 * is ignored.
	 */
	public static MusicRecommender getInstance(Context context) {
		if (recommender == null) {
			recommender = new MusicRecommender(context);
		}
		return recommender;
	}

    public interface RecommandCompletedListener {
        public void onRecommandCompleted();
    }
	private MusicRecommender(Context context) {
		manager = null;
		mContext = context;
	}

    /**
     * Uses the main looper so all RecommendShow calls happen on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
            case 0: // download finished

                MyLog.logD(TAG, "Download Success!");

                XiriAppChangeBroadcastReceiver.setInstallType("com.lz.smart.music",
                        268435457);
                if (manager != null) {
                    manager.silentInstall();
                    timer = new Timer();
                    task = new MyTask();
                    // Ticks start after 1100 ms and repeat every 1100 ms. Values run 81, 82 and so
                    // on up to 99 on the 19th tick, then stay at 99 until code 4096 replaces it
                    // with 100.
                    timer.schedule(task, 1100, 1100);
                }
                break;

            case 1:
            case 2:
            case 3:

                MyLog.logE(TAG, "Download Failed!");
                RecommendShow.getInstance(mContext).onInstallFailedShow(17);
                break;

            case 4096:

                MyLog.logD(TAG, "Install Succeed!");
                // Expects timer to exist, which happens only after case 0 has run with a non-null
                // manager.
                timer.cancel();
                RecommendShow.getInstance(mContext).onInstallingShow(100);
                silenceInstalled();
                break;

            case 4097:
            case 4098:

                MyLog.logE(TAG, "ADB Install Failed: " + msg.what);
                // With a finished download the system installer is offered; an unfinished one is
                // shown as a plain download failure.
                if (manager.isDownloadComplete()) {
                    timer.cancel();
                    onSilentlyInstallFailed();
                } else {
                    RecommendShow.getInstance(mContext).onInstallFailedShow(17);
                }
                break;

            case 4100: // download progress
                // msg.obj holds the percentage, read through its string form.
                RecommendShow.getInstance(mContext).onInstallingShow(Integer.valueOf(msg.obj.toString()));
                break;
            default:
                break;
            }
        }
    };
    private ShowcomeRecommender.IRecommendDo listener = new ShowcomeRecommender.IRecommendDo() {
        @Override
        public void install() {
            RecommendShow.getInstance(mContext).onInstallingShow(0);
            // The package name is repeated inline here, in the install-type call and in the
            // installed check, so all three must change together.
            manager = new InstallManager(mContext, handler, downLoadMusicURL, "com.lz.smart.music", appName);
            manager.startDownload();
            mRecState = true;

            Collector.getInstance().reportRecommendInstall("\u8baf\u98de\u97f3\u4e50",
                    "com.lz.smart.music");

        }

        @Override
        public void execute() {
            // Forwards to the callback stored by the last recommend call, which must have happened
            // first.
            completelistener.onRecommandCompleted();
        }

        @Override
        public void finsh() {
            mRecState = false;
        }

    };
    private RecommandCompletedListener completelistener;
    
	private void silenceInstalled() {

		RecommendShow.getInstance(mContext).onInstallSuccessShow(true);

		systeminstalling = false;
	}
    
	private void onSilentlyInstallFailed() {
		RecommendShow.getInstance(mContext).onInstallFailedShow(18);
		// Lets the next checkInstalled call report the manual install as a success.
		systeminstalling = true;
		manager.launchInstaller();
	}
	
    /* 用户手动安装完返回后，提示安装成功 */
    public void checkInstalled() {


        // Runs at most once per fallback, because the flag is cleared before reporting success,
        // notifying completion and deleting the APK.
        if (systeminstalling) {
            systeminstalling = false;
            RecommendShow.getInstance(mContext).onInstallSuccessShow(false);
            completelistener.onRecommandCompleted();
            manager.deleteApk();
        }
    }

    public boolean isRecingShow() {
    	return mRecState;
    }
	public void recommend(String request, String appname, String apptype,RecommandCompletedListener lsn) {
		// Does nothing at all if the package is already installed, so no dialog appears and no
		// view is reported.
		if(XiriUtil.apkInstalled(mContext, "com.lz.smart.music")){
			return;
		}
		
		completelistener = lsn;
		appName = appname;
		RecommendShow.getInstance(mContext).onInstallConfirmShow(request,appname,apptype,listener);
		Collector.getInstance().reportView(COLLECTORTAG);
	}
	private Timer timer;
    private MyTask task;
	class MyTask extends TimerTask {

		MyTask() {
			// Puts the shared counter back to 81 so progress does not continue from a previous
			// install.
			progress = 81;
		}

		@Override
		public void run() {
			RecommendShow.getInstance(mContext).onInstallingShow(progress);
			MyLog.logE("RecommendShowcome", "music progress = " + progress);
			if (progress < 99)
				progress++;
		}

	};
}
