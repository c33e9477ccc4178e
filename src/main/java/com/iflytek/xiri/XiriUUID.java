/*
 * Obtains a device identifier and, while it is still missing, shows an overlay prompt during
 * first-use setup. The inner UUID helper, built by the constructor, starts a background thread
 * that looks for the id in its own preferences, then in the system settings table, then in a file
 * on external storage and on mounted fat/fuse volumes. If none is found, it posts a runnable on
 * the main looper that fetches an id over HTTP and retries after requestTime on failure. A fetched
 * id is copied to settings and to every storage root by a separate thread. showUUIDInit adds a
 * progress window and polls every 2 seconds; after five polls without an id it swaps in a dialog
 * whose buttons restart or stop the polling.
 */
package com.iflytek.xiri;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import tv.yuyin.R;
import tv.yuyin.collect.Collector;
import tv.yuyin.utility.HttpRequest;
import tv.yuyin.utility.MyLog;

public class XiriUUID {
	private final static String TAG = "XiriUUID";
	private Context mCtx = null;
	private UUID mUUID = null;
	private WindowManager mWindowManager;
	private InitPromptWindow mInitPromptWindow;
	private InitPromptDialog mInitPromptDialog;
	private WindowManager.LayoutParams mParams;
	/**
	 * These two flags track which overlay is attached, so removeView and addView are only called
	 * for a view in the matching state.
	 */
	private boolean mIsWindowAdd = false;
	private boolean mIsDialogAdd = false;
	
	/**
	 * Bound to the main looper, so the polling runnable, the fetch runnable and the views they add
	 * or remove all run on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Number of polls since showUUIDInit or the OK button last reset it to 0.
	 */
	private int count = 0;
	/**
	 * Each run ends polling and removes the progress window once an id is known; otherwise it
	 * reschedules itself 2s later. The first run comes 4s after showUUIDInit, so count reaches 5
	 * at 4000 + 4×2000 = 12000 ms. From then on the dialog replaces the window and fetch retries
	 * slow to one minute, but polling continues.
	 */
	private Runnable checkUUIDRunnable = new Runnable() {
		
		@Override
		public void run() {
			count++;
			// getUUID rereads the stored preference and otherwise returns the field set by a read
			// or save thread, so either source ends the polling.
			if(mUUID.getUUID() != null){
				if(mIsWindowAdd){
					mWindowManager.removeView(mInitPromptWindow);
					mIsWindowAdd = false;
				}
			}else{
				if(count >=5){
					if(mInitPromptDialog == null){
						mInitPromptDialog = new InitPromptDialog(mCtx);
					}
					// The dialog is only added while the window is attached; later polls find
					// mIsWindowAdd false, so the dialog is not added a second time.
					if(mIsWindowAdd){
						mWindowManager.removeView(mInitPromptWindow);
						mIsWindowAdd = false;
						mWindowManager.addView(mInitPromptDialog, mParams);
                        mIsDialogAdd = true;
					}
					mUUID.setRequestTime(60000);
					mHandler.postDelayed(checkUUIDRunnable, 2000);
                    return;
				}
				mHandler.postDelayed(checkUUIDRunnable, 2000);
			}
		}
	};
	
	/**
	 * Progress overlay shown while first-use initialization runs; the layout is inflated directly
	 * into this RelativeLayout.
	 */
	private class InitPromptWindow extends RelativeLayout{
		private TextView mInitInfo;
		private ProgressBar mProcessbar;
		
		public InitPromptWindow(Context context){
			super(context);
			View initPromptWin = LayoutInflater.from(context).inflate(R.layout.init_prompt_window, this, true);
			mInitInfo = (TextView)initPromptWin.findViewById(R.id.init_prompt_info);
			mProcessbar = (ProgressBar)initPromptWin.findViewById(R.id.init_prompt_processbar);
			mInitInfo.setText("正在对首次使用初始化...");
			mProcessbar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Prompt shown once polling passes five runs: OK restarts the fast polling and fetching,
	 * Cancel stops the polling.
	 */
	private class InitPromptDialog extends RelativeLayout{
		private Button mBtnOk;
		private Button mBtnCancel;
		
		public InitPromptDialog(Context context){
			super(context);
			View initPromptDialog = LayoutInflater.from(context).inflate(R.layout.init_prompt_dialog, this, true);
			mBtnOk = (Button)initPromptDialog.findViewById(R.id.init_dialog_ok);
			mBtnCancel = (Button)initPromptDialog.findViewById(R.id.init_dialog_cancel);
			mBtnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Resetting count gives the poller another five runs before the dialog can
					// return; the poll is posted at once rather than delayed.
					count = 0;
					mHandler.post(checkUUIDRunnable);
					if(mIsDialogAdd){
						mWindowManager.removeView(mInitPromptDialog);
                        mIsDialogAdd = false;
					}
					// mInitPromptWindow is non-null here, because the dialog is only created by
					// the poller, which only showUUIDInit starts after building the window.
					if(! mIsWindowAdd){
						mWindowManager.addView(mInitPromptWindow, mParams);
						mIsWindowAdd = true;
					}
					// Retries go back to 2s and a fetch is posted now, unless a read or save
					// thread is running.
					mUUID.setRequestTime(2000);
					mUUID.initAtonce();
				}
			});
			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the polling stops; later fetch retries wait a minute.
					mHandler.removeCallbacks(checkUUIDRunnable);
					mUUID.setRequestTime(60000);
					mWindowManager.removeView(mInitPromptDialog);
                    mIsDialogAdd = false;
				}
			});
		}
	}
	
	/**
	 * Construction immediately starts the background lookup through UUID's constructor.
	 */
	public XiriUUID(Context context) {
		mCtx = context;
		mUUID = new UUID(mCtx);
	}

	/**
	 * Returns null until a lookup, fetch or save has produced an id.
	 */
	public String getUUID() {
		MyLog.logD(TAG, "uuid = " + mUUID.getUUID());
		return mUUID.getUUID();
	}
	
	public void showUUIDInit(){
		MyLog.logD(TAG, "showUUIDInit");
		if(mWindowManager == null){
			mWindowManager = (WindowManager)mCtx.getSystemService(Context.WINDOW_SERVICE);
			mParams = new WindowManager.LayoutParams();
			mParams.flags = mParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			mParams.format = PixelFormat.RGBA_8888;
			mParams.gravity = Gravity.CENTER;
			mParams.x = mParams.y = 0;
			mParams.alpha = 1.0f;
		}
		// Does nothing while either overlay is attached, so repeated calls don't add the same view
		// twice; the first poll comes 4s later.
		if((!mIsWindowAdd) && (!mIsDialogAdd) && mWindowManager != null){
			if(mInitPromptWindow == null){
				mInitPromptWindow = new InitPromptWindow(mCtx);
			}
			mWindowManager.addView(mInitPromptWindow, mParams);
			mIsWindowAdd = true;
			count = 0;
			mUUID.setRequestTime(2000);
			mUUID.initAtonce();
			mHandler.postDelayed(checkUUIDRunnable, 4000);
		}
	}
	 
	/**
	 * Fields here are shared without locking between the main-thread fetch runnable and the
	 * background read and save threads.
	 */
	private class UUID {

		Context mCtx = null;

		private String mUUID = null;

		private SharedPreferences mUuidsp = null;

		private boolean isSaving = false;

		private boolean isReading = false;
		
		/**
		 * Delay in ms before a failed fetch is retried: 60000 by default, 2000 while the prompt is
		 * driving initialization.
		 */
		private long requestTime = 60000;
		
		/**
		 * Fetch attempt number, persisted as "initCount" and sent with each collector report.
		 */
		private int mInitCount = 0;
		
		/**
		 * Set true after a successful fetch, so the attempt counter restarts at zero on the next
		 * startup that has no id.
		 */
		private boolean mNeedNewCollect = true;
		 
		
		/**
		 * Each run counts and persists an attempt, even when a request is still outstanding; in
		 * that case nothing else happens until isRunning is cleared by a response.
		 */
		private Runnable getUUIDRunnable = new Runnable() {
			
			HttpRequest httpRequest;
			Boolean isRunning = false;
            
			@Override
			public void run() {
				mInitCount ++;
				SharedPreferences.Editor editor = mUuidsp.edit();
				editor.putInt("initCount", mInitCount);
				editor.commit();
				if(!isRunning){
					isRunning = true;
					MyLog.logD(TAG, "getUUIDRunnable start run");
					String url = "http://itv2-id.openspeech.cn/v3/registerapp/";
					if(httpRequest == null){
						httpRequest = new HttpRequest();
					}
					
					httpRequest.open("GET", url, new HttpRequest.ServerListener() {
						// Captured when the request is created, so the report for this response
						// carries its own attempt number and elapsed time.
						int reqcount = mInitCount;
						long startTime = SystemClock.elapsedRealtime();
						@Override
						public void onOK(String jsonStr) {
							isRunning = false;
							MyLog.logD(TAG, "getUUIDRunnable ok");
							String uuidgot = "";
							try {
								JSONObject json = new JSONObject(jsonStr);
								uuidgot = json.getString("uuid");
								// A non-empty id cancels pending retries. It is not saved if a
								// save thread is running (which also skips the report) or if an id
								// is already known.
								if(uuidgot != null && !"".equals(uuidgot)){
									mHandler.removeCallbacks(getUUIDRunnable);
									if (isSaving) {
										return;
									}
									if (mUUID == null) {
										saveUUIDInThread(mCtx, uuidgot);
									}
								}
							} catch (Exception e) {
								// Malformed JSON or a missing "uuid" key is reported as a failure
								// with this request's attempt number and retried after
								// requestTime.
								MyLog.logD(TAG, "getUUIDRunnable parse error:" + e.getMessage());
								long endTime = SystemClock.elapsedRealtime();
								Collector.getInstance().reportXiriInit("", (endTime -startTime), false, reqcount);
								mHandler.removeCallbacks(getUUIDRunnable);
								mHandler.postDelayed(getUUIDRunnable, requestTime);
								return;
							} 
							long endTime = SystemClock.elapsedRealtime();
							Collector.getInstance().reportXiriInit(uuidgot, (endTime -startTime), true, reqcount);
							// Persisting true makes the next startup without an id count attempts
							// from zero; dropping httpRequest makes the next run build a new one.
							mNeedNewCollect = true;
							SharedPreferences.Editor editor = mUuidsp.edit();
							editor.putBoolean("needNewCollect", mNeedNewCollect);
							editor.commit();
							httpRequest = null;
						}

						@Override
						public void onError() {
							MyLog.logD(TAG, "getUUIDRunnable error");
							long endTime = SystemClock.elapsedRealtime();
							// The error path reports attempt number 1 rather than reqcount.
							Collector.getInstance().reportXiriInit("", (endTime -startTime), false, 1);
							isRunning = false;
							// Removing first keeps at most one retry queued.
							mHandler.removeCallbacks(getUUIDRunnable);
							mHandler.postDelayed(getUUIDRunnable, requestTime);
						}

						@Override
						public void onBitmapOK(Bitmap bitmap) {
							
						}
					});

					httpRequest.send(null);
				}
			}
		};
		/**
		 * Opens the preferences lazily, since it can run before the read thread has. A stored
		 * non-empty id replaces the field and is pushed to the collector on every call.
		 */
		public String getUUID(){
			if(mUuidsp == null) {
				mUuidsp = mCtx.getSharedPreferences("UUID", 
						Context.MODE_WORLD_READABLE + Context.MODE_MULTI_PROCESS);
			}
			SharedPreferences.Editor editor = mUuidsp.edit();
			String uuid = mUuidsp.getString("uuid","");
			if(!"".equals(uuid)){
				mUUID = uuid;
				Collector.getInstance().setUUID(uuid);
			}
			return mUUID;
		}
		
		public void setRequestTime(long time){
			requestTime = time;
		}
		
		/**
		 * Skipped while the read or save thread runs; callers then rely on that thread to set the
		 * id.
		 */
		public void initAtonce(){
			if(!isReading && !isSaving){
				mHandler.post(getUUIDRunnable);
			}
		}

		public UUID(Context ctx) {
			mCtx = ctx;
			initUUID();

		}

		/**
		 * Lookup order is preferences, then settings, then the primary external storage, then each
		 * mount point; the first non-empty hit is stored in preferences and reported to the
		 * collector.
		 */
		private void initUUID() {

			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					isReading = true;
					if(mUuidsp == null) {
						mUuidsp = mCtx.getSharedPreferences("UUID", 
								Context.MODE_WORLD_READABLE + Context.MODE_MULTI_PROCESS);
					}
					SharedPreferences.Editor editor = mUuidsp.edit();
					String uuid = mUuidsp.getString("uuid","");
					boolean isSaveAll = mUuidsp.getBoolean("IsSaveAll", false);
					if(!TextUtils.isEmpty(uuid)){
						// An id found in preferences but never copied everywhere (IsSaveAll false)
						// is propagated to settings and storage.
						if(!isSaveAll){
							saveUUIDInThread(mCtx, uuid);
						}
						mUUID = uuid;
						Collector.getInstance().setUUID(uuid);
						Collector.getInstance().collectorSatrtup();
						isReading = false;
					}else{
						uuid = getUUIDFromSettings(mCtx);
						if(!TextUtils.isEmpty(uuid)){
							// The stored copy is trimmed, while mUUID keeps the raw value.
							editor.putString("uuid", uuid.trim());
							editor.commit();
							MyLog.logD("UUID", "getUUID from settings.db:" + uuid);
							mUUID = uuid;
							Collector.getInstance().setUUID(uuid);
							Collector.getInstance().collectorSatrtup();
							isReading = false;
						}else{
							String defaultPath = Environment.getExternalStorageDirectory().toString();
							uuid = getUUIDFromExternal(defaultPath);
							if(TextUtils.isEmpty(uuid)){
								String[] storageList = getOutStorageList();
								for(int i= 0;i < storageList.length; i++){
										uuid = getUUIDFromExternal(storageList[i]);
										if(!TextUtils.isEmpty(uuid)){
											editor.putString("uuid", uuid.trim());
											editor.commit();
											MyLog.logD("UUID", "getUUID from external storageList[i]:" + uuid);
											mUUID = uuid;
											Collector.getInstance().setUUID(uuid);
											Collector.getInstance().collectorSatrtup();
											isReading = false;
											return;
										}
								}
								// Nothing found anywhere: decide whether to resume the attempt
								// counter, then start fetching.
								isReading = false;
								// Defaults to true, so a first startup counts from zero. For
								// example, if a previous run made 3 attempts without success,
								// needNewCollect is false and counting resumes at 3.
								mNeedNewCollect = mUuidsp.getBoolean("needNewCollect", true);
								if(mNeedNewCollect){
									mInitCount = 0;
									mNeedNewCollect = false;
									editor.putInt("initCount", mInitCount);
									editor.putBoolean("needNewCollect", mNeedNewCollect);
									editor.commit();
								}else{
									mInitCount = mUuidsp.getInt("initCount", 0);
								}
								// Removing before posting avoids two queued fetches.
								mHandler.removeCallbacks(getUUIDRunnable);
								mHandler.post(getUUIDRunnable);
							}else{
								editor.putString("uuid", uuid.trim());
								editor.commit();
								MyLog.logD("UUID", "getUUID from external:" + uuid);
								mUUID = uuid;
								Collector.getInstance().setUUID(uuid);
								Collector.getInstance().collectorSatrtup();
								isReading = false;
							}
						}
					}
				}
			});
			thread.start();
		}

		/**
		 * Writes the id to settings, to the primary storage if mounted, and to each mount point,
		 * then sets IsSaveAll so initUUID won't repeat the copy. isSaving is true meanwhile, which
		 * blocks initAtonce and fetch saves.
		 */
		private void saveUUIDInThread(final Context ctx, final String uuid) {

			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(ctx != null){
						MyLog.logD("UUID", "savaUUIDInThread:" + uuid);
						isSaving = true;
						saveUUIDToSetting(ctx, uuid);
						String path = null;
						boolean sdCardExist = Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
						if (sdCardExist) {
							path = Environment.getExternalStorageDirectory()
									.toString();
							 
							saveUUIDToExternal(path, uuid);
						}
						String[] storageList = getOutStorageList();
						// When the mount listing yields nothing, the array holds one empty string,
						// which the isEmpty check skips.
						for(int i = 0; i < storageList.length; i++){
							String storagePath = storageList[i];
							if(!TextUtils.isEmpty(storagePath)){
								saveUUIDToExternal(storagePath, uuid);
							}
						}
						SharedPreferences uuidSp = ctx.getSharedPreferences("UUID", Context.MODE_WORLD_READABLE
								+ Context.MODE_MULTI_PROCESS);
						SharedPreferences.Editor editor = uuidSp.edit();
						editor.putBoolean("IsSaveAll", true);
						editor.commit();
						mUUID = uuid;
						Collector.getInstance().setUUID(uuid);
						Collector.getInstance().collectorSatrtup();
						isSaving = false;
					}
				}
			});
			thread.start();
		}

		/**
		 * Writes the id to <root>/com.iflytek.xiri/UUID, creating the directory and overwriting
		 * any old content; it returns false on an IOException.
		 */
		private boolean saveUUIDToExternal(String saveRoot, String uuid) {
			MyLog.logD("UUID", "saveUUIDToExternal:" + saveRoot + ":" + uuid);
			boolean isSaveSucess = false;
			try {
				String savePath = saveRoot + File.separator + "com.iflytek.xiri";
				File path = new File(savePath);
				if (!path.exists()) {
					path.mkdirs();
				}
				File uuidFile = new File(savePath, "UUID");
				if (!uuidFile.exists()) {
					uuidFile.createNewFile();
				}
				FileOutputStream os = new FileOutputStream(uuidFile);
				byte[] data = uuid.getBytes();
				os.write(data);
				os.close();
				isSaveSucess = true;
			} catch (IOException e) {
				MyLog.logD(TAG, "saveUUIDToExternal exception:"  + e.getMessage());
				isSaveSucess = false;
			}
			return isSaveSucess;
		}

		// 获取外置存储信息
		private String getUUIDFromExternal(String saveRoot) {
			// Returns null if the file is absent. Lines are concatenated without separators, and a
			// read failure returns whatever was read, possibly "". Callers test with
			// TextUtils.isEmpty, so null and "" both count as missing.
			String uuid = null;
			String uuidPath = saveRoot + File.separator + "com.iflytek.xiri"
					+ File.separator + "UUID";
			File uuidFile = new File(uuidPath);
			if (uuidFile.exists()) {
				StringBuilder sb = new StringBuilder();
				try {
					InputStream instream = new FileInputStream(uuidFile);
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					while ((line = buffreader.readLine()) != null) {

						sb.append(line);
					}
					instream.close();
				} catch (FileNotFoundException e) {
					MyLog.logD("UUID", "getUUIDFromExternal exception:" + e.getMessage());
				} catch (IOException e) {
					MyLog.logD("UUID", "getUUIDFromExternal exception:" + e.getMessage());
				}
				uuid = sb.toString();
			}
			return uuid;
		}

		/**
		 * Deleting any row named UUID before inserting keeps one entry; false is returned on a
		 * null insert result or any exception.
		 */
		private boolean saveUUIDToSetting(Context context, String uuid) {
			MyLog.logD("UUID", "saveUUIDToSetting");
			try {
				ContentResolver cr = context.getContentResolver();
				cr.delete(Settings.System.CONTENT_URI, "name=?",
						new String[] { "UUID" });
				ContentValues values = new ContentValues();
				values.put(Settings.System.NAME, "UUID");
				values.put(Settings.System.VALUE, uuid);
				Uri uri = cr.insert(Settings.System.CONTENT_URI, values);
				if (uri == null || uri.getAuthority().equals(""))
					return false;

			} catch (Exception e) {
				MyLog.logD("UUID", "saveUUIDToSetting:" + e.getMessage());
				return false;
			}
			return true;
		}

		/**
		 * Scans every row of the system settings table for the name "UUID"; it returns null when
		 * there is no match or when the query throws, for example on a null cursor.
		 */
		private String getUUIDFromSettings(Context context) {
			try {
				ContentResolver cr = context.getContentResolver();
				Cursor cursor = cr.query(Settings.System.CONTENT_URI, null, null, null,
						null);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String name = cursor.getString(cursor
							.getColumnIndex(Settings.System.NAME));
					if (name.equals("UUID")) {
						return cursor.getString(cursor
								.getColumnIndex(Settings.System.VALUE));
					}
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				MyLog.logD("UUID", "getUUIDFromSettings:" + e.getMessage());
			}
			return null;
		}

		// Collects the mount points of fat/fuse volumes, skipping secure/asec ones
		private String[] getOutStorageList() {
			// Runs the mount command and keeps the second space-separated field of each matching
			// line. For example, a line "dev /mnt/usb vfat rw" yields "/mnt/usb", since "fat"
			// matches as a substring.
			StringBuilder sb = new StringBuilder();

			try {
				Process process = Runtime.getRuntime().exec("mount");
				InputStream is = process.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String lineStr;
				String[] mountline;

				while ((lineStr = br.readLine()) != null) {
					if (lineStr.contains("secure") || lineStr.contains("asec")) {
						continue;
					}
					if (lineStr.contains("fat")) {

						mountline = lineStr.split(" ");
						if (mountline != null && mountline.length > 1) {
							sb.append(mountline[1]);
							sb.append("\n");
						}
					} else if (lineStr.contains("fuse")) {
						mountline = lineStr.split(" ");
						if (mountline != null && mountline.length > 1) {
							sb.append(mountline[1]);
							sb.append("\n");
						}
					}
				}
			} catch (FileNotFoundException e) {
				MyLog.logD("UUID",
						"getOutStorageList exception:" + e.getMessage());
			} catch (IOException e) {
				MyLog.logD("UUID",
						"getOutStorageList exception:" + e.getMessage());
			}
			String outStorageList = sb.toString();
			// Empty output yields a one-element array holding an empty string, not an empty array.
			return outStorageList.split("\n");

		}

	}

}
