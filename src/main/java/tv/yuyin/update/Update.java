/*
 * Holds the update state machine. The static mUpdateState is shared with CustomUpdate, and
 * "update_nextTime" in the default SharedPreferences holds the earliest time for the next prompt.
 * start creates an UpdateCheck whose listener maps the server's version state to local state or
 * starts a silent download. checkUpdate then acts on the current state by showing a CustomUpdate
 * view, downloading or doing nothing. The setters push the prompt time forward or move to
 * WAIT_INSTALL.
 */
package tv.yuyin.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.Date;

import tv.yuyin.utility.MyLog;

public class Update {
	
	private static final String TAG = "Update";
	

	public static final int NOSTATE = 0;                    //无状态,无版本信息
	public static final int WAIT_UPDATE = 1;                //等待升级状态.有新版本信息
	public static final int SLC_DOWNLOADING = 2;            //选择升级态下载升级包。下完提醒安装。
	
	
	public static final int M_DISABLE_DOWNLOADING = 4;      //强制型下载状态,不打开下载提示框.
	public static final int WAIT_DOWNLOAD = 5;              //等待下载.有版本信息.可升级
	public static final int WAIT_INSTALL = 6;               //已下载未安装。点击安装即可
	public static final int INSTALL_NOW = 7;                //正在升级,不能点击。
	
	public static int mUpdateState = NOSTATE;


	
	private CustomUpdate mCustomUpdate;
	
	private String mSavePath;//升级包存放的路径
	

    private Context mContext;
    
	private boolean mIsCheckable = true;
	
	private LauncherUpdate mLauncherUpdate = null; 	
	
    private static Update update ;
    
    /**
     * Deletes leftover packages in the app files directory: any name containing ".apk?uuid", plus
     * two fixed download and temp names.
     */
    private Update(Context context){
    	
    	mContext = context;
    	pre = PreferenceManager.getDefaultSharedPreferences(context);
    	mSavePath = mContext.getFilesDir().getPath();
    	mLauncherUpdate = new LauncherUpdate(context);
    	if(mCustomUpdate == null)
    		mCustomUpdate = CustomUpdate.getInstance(mContext);
    	
    	File dirFile = new File(mSavePath);
    	File[] files = dirFile.listFiles();

    	for (File file : files) {
    		MyLog.logD("Update","search the file "+file.getName());
    		if(file.getName().contains(".apk?uuid")){
               file.delete();
    		}
    	}
    	
    	File downloadfile = new File(mSavePath,"Xiri_download.apk");
    	File tempfile = new File(mSavePath,"~XiriTemp.apk");
    	
    	//为了避免apk没有删除情况的发生，重启时删除
    	downloadfile.delete();
    	tempfile.delete();   	
    }
    
    public static Update getInstance(Context context){
    	if(update == null){
    		update = new Update(context);
    	}
		return update;
    }

    private UpdateCheck.VersionInfo versionInfo;
    private UpdateCheck mUpdateCheck = null;

    public void start(){
    	mUpdateCheck = new UpdateCheck(mContext, new UpdateCheck.UpdateCheckListener() {

			@Override
			public void OnUpdate(UpdateCheck.VersionInfo ver) {
				MyLog.logD(TAG,"onNeedUpdate... the state is "+ver.state);
				versionInfo = ver;
				mLauncherUpdate.stop();
				switch(ver.state){
				case  1:	
					   mUpdateState = WAIT_UPDATE;
					  break;
				case  2:
					 
				case  3:
					    long nextTime = pre.getLong("update_nextTime",0);
					    Date nowDate = new Date();
					    long nowTime = nowDate.getTime();
	                    // With no stored time, nextTime is 0, so the nextTime != 0 test fails and
	                    // the download starts silently. If the stored time passed 30 or more days
	                    // ago, setDownloaderLater(false) only moves it forward. A future time does
	                    // nothing.
	                    if(nowTime > nextTime) {
	                    	if(nowTime - nextTime >= MAXDURATION && nextTime != 0)  //最大静默升级周期一个月，
                            	setDownloaderLater(false);
	                    	else{
	                    		Log.v("UPDATE", "静默下载");                           	
	                            Downloader.getInstance(mContext).startDownload(versionInfo);                            
	                    	}
	                    }
	                    break;
	
				case  4:
					 mUpdateState = WAIT_UPDATE;
					 mLauncherUpdate.start();
					 break;
				default:
					mUpdateState = NOSTATE;
					break;
				}
			
		}
		});
		mUpdateCheck.start();
    }
    
	public void activeStartCheck(){
		if(mUpdateCheck != null)
			mUpdateCheck.activeCheckUpdate();
	}
    
	public void setCheckable(boolean checkable){
		mIsCheckable = checkable;
	}
	
    /**
     * Returns true when checking is disabled or in NOSTATE, WAIT_DOWNLOAD or an unknown state.
     * Otherwise it returns false after any view or download it triggers.
     */
    public boolean checkUpdate(boolean isAutoUpdate){
    	boolean result;
    	MyLog.logD(TAG, "checkUpdate.... the mUpdateState is "+mUpdateState);
    	if(!mIsCheckable){
    		MyLog.logD(TAG, "mIsCheckable is false");
    		result = true;
    	}else{          	 
     	switch(mUpdateState){
    	case NOSTATE:
    		result = true;
    		break;
    	case WAIT_UPDATE:       		   		
    			// Automatic checks use the same three time cases as the listener, but a due prompt
    			// shows the choice view and moves to WAIT_DOWNLOAD. Manual checks show it at once.
    			if(isAutoUpdate){ 
    				long nextTime = pre.getLong("update_nextTime", 0);
    	            Date nowDate = new Date();
    	            long nowTime = nowDate.getTime();
    	            MyLog.logD(TAG,"nowTime= "+nowTime + " nextTime= " + nextTime);
	                if(pre != null && nowTime > nextTime){
	                	MyLog.logD(TAG,"nowTime - nextTime="+(nowTime - nextTime) +" MAXDURATION="+MAXDURATION);
	                	if(nowTime - nextTime >= MAXDURATION && nextTime != 0)  //最大静默升级周期一个月，
                        	setDownloaderLater(false);
	                	else{
	                    	Log.v("UPDATE", "弹出可选升级界面");
	                    	mUpdateState = WAIT_DOWNLOAD;      		               			
            	    	    if(mCustomUpdate == null)
            	    	    	mCustomUpdate = CustomUpdate.getInstance(mContext);
            	    	   mCustomUpdate.onUpdateChoiceViewShow(versionInfo);
	                	}
	                }else{
	                	Log.v("UPDATE", "时间间隔未到！！暂不弹出界面");
	                	mUpdateState = WAIT_UPDATE;
	                }      		      	      
    			}else{
    				mUpdateState = WAIT_DOWNLOAD;   
    				 if(mCustomUpdate == null)
    					 mCustomUpdate = CustomUpdate.getInstance(mContext);
    		         mCustomUpdate.onUpdateChoiceViewShow(versionInfo); 
    			}	
    		
    		result = false;
    		break;
    	case SLC_DOWNLOADING:  	
    		result = false;
    		break;      	  
    	case M_DISABLE_DOWNLOADING:
    		if(mCustomUpdate == null)
    			mCustomUpdate = CustomUpdate.getInstance(mContext);
    		mCustomUpdate.onUpdateUnable();
    		result = false;
    		break;
    	case WAIT_DOWNLOAD:
    		result = true;
    		break;    	
    	case WAIT_INSTALL:	    		
    		// The file is reused only if it exists and its trimmed hash is non-empty and equals
    		// versionInfo.hash. Otherwise it is downloaded again.
    		File mFile = new File(mSavePath, versionInfo.apkName);
            if((!mFile.exists()) || "".equals(Downloader.getInstance(mContext).getApkHash(mFile).trim())
                || (!Downloader.getInstance(mContext).getApkHash(mFile).trim().equals(versionInfo.hash.trim()))){
            	Downloader.getInstance(mContext).startDownload(versionInfo);   	
            }else{
            	if(mCustomUpdate == null)
            		mCustomUpdate = CustomUpdate.getInstance(mContext);
 		    	   mCustomUpdate.onUpdateDirectViewShow(versionInfo);
            }
    		result = false;
    		break;
    	case INSTALL_NOW:
    		result = false;
    		break;	
    	default:
    		result = true;
    		break;
    	}
      }
    	
    	return result;
    }

    /**
     * Opens the installer on a file URI with the APK MIME type. NEW_TASK is needed to start an
     * activity from a non-Activity context. Exceptions are printed and swallowed.
     */
    private void installAPK() {
       
        try {
            File mFile = new File(mContext.getFilesDir().getPath(), versionInfo.apkName);

            Uri uri = Uri.fromFile(mFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Sets the next prompt to now plus prompt_interval and always returns to WAIT_UPDATE. commit
     * writes synchronously.
     */
    public void setDownloadViewStatuCancel() {
    	Date nowDate = new Date();
        long netTime = nowDate.getTime() + UpdateCheck.prompt_interval; 
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong("update_nextTime", netTime);          
        editor.commit();
    	mUpdateState = WAIT_UPDATE;
    }
     
    public void setMViewStatusBack() {
    	mUpdateState = WAIT_INSTALL;
    }
   
    /**
     * The state becomes WAIT_INSTALL even if starting the installer threw, so a later checkUpdate
     * re-verifies the file.
     */
    public void setMViewStatusDownload() {
		installAPK();
		mUpdateState = WAIT_INSTALL;	
	}
    
    public static SharedPreferences pre;
    /**
     * 24L keeps the product long: 2,592,000,000 ms (30 days) exceeds the int maximum of
     * 2,147,483,647.
     */
    private static final long MAXDURATION = 24L*60*60*1000*30; //最大静默升级周期一个月，
    
    /**
     * Stores the next prompt time the same way, but resets the state to WAIT_UPDATE only when
     * click is true. The time-based callers pass false.
     */
    public void setDownloaderLater(boolean click) {
        Date nowDate = new Date();
        long netTime = nowDate.getTime() + UpdateCheck.prompt_interval;
        MyLog.logD(TAG, "下次提示的时间: "+ UpdateCheck.prompt_interval +"    "+(new Date(netTime)));
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong("update_nextTime", netTime);          
        editor.commit();
        if(click) //异步串行用点击判断是否要弹出界面
        	mUpdateState = WAIT_UPDATE;
    }
}
