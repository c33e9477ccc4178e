/*
 * Stores plugin bookkeeping in an SQLite file in the app's database directory. It has two tables:
 * a name/value attribute table (server version code, last check time, crack flag) and a per-app
 * table keyed by package name, holding the app version code plus plugin version, type, url and
 * hash. The constructor decides readiness once, either reusing an existing file or rebuilding it,
 * and every public method returns an empty or neutral result when the database is not ready. Each
 * public method opens the file by path, does its reads or writes, and closes it in a finally
 * block, so no connection is held between calls.
 */
package tv.yuyin.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import tv.yuyin.utility.MyLog;

public class PluginDataBase {
	
	/**
	 * Resolved through Context.getDatabasePath everywhere, while reCreatePluginDB passes the same
	 * literal to openOrCreateDatabase, so the two names have to stay identical for the rebuilt
	 * file to be the one later opened.
	 */
	public static final String DBNAME = "plugins.db";
	
	/**
     * 数据库相关的key
     */
	private static final String SHEET_ATTR = "manage_attr";
    private static final String SHEET_APPS = "app_plugin_info";
    // attribute
    private static final String KEY_ATTR_NAME = "attr_name";    // PK, get by it
	private static final String KEY_ATTR_VALUE = "value";
	/**
	 * Primary key of the app table, so there is at most one row per app name and replace() acts as
	 * an upsert.
	 */
	private static final String KEY_APPS_NAME = "app_p_name";   // PK
	private static final String KEY_APPS_CODE = "app_v_code";
    private static final String KEY_APPS_PLUGIN_CODE = "plugin_code";
    private static final String KEY_APPS_PLUGIN_TYPE = "plugin_type";
    private static final String KEY_APPS_PLUGIN_URL = "url";
    private static final String KEY_APPS_PLUGIN_HASH = "hash";
	
    /**
     * Attribute names stored as rows in the attribute table; their values are kept as text and
     * seeded as "0", "-1" and "0" by reCreatePluginDB.
     */
    public static final String ATT_NAME_CRACK = "has_crack";
    public static final String ATT_NAME_SERVER = "server_v_code";
    public static final String ATT_NAME_CHECK = "last_check";
    
    public static final String VALUE_PTYPE_APP = "app";
    public static final String VALUE_PTYPE_XIRI = "xiri";
    
    /**
     * Set once in the constructor and false only when a rebuild fails; all public methods check it
     * before touching the file.
     */
    private boolean mDBReady = false;
    
    private Context mContext;
    private static final String Tag = "PluginManager";
    
	/**
	 * An existing file is taken as ready without checking its tables; only a missing file triggers
	 * a rebuild.
	 */
	public PluginDataBase(Context ctx) {
		mContext = ctx;
		File dbfile = mContext.getDatabasePath(DBNAME);
		if (dbfile.exists()){
			MyLog.logD(Tag, "PluginDataBase state ready.");
			mDBReady = true;
		}else {
			mDBReady = reCreatePluginDB();
			MyLog.logD(Tag, "PluginDataBase Create db success.");
		}
	}
	
	/**
	 * 重建table，通常是因为db第一次创建导致的
	 */
    private boolean reCreatePluginDB(){
    	boolean result = false;;
    	File dbfile = mContext.getDatabasePath(DBNAME);
    	if (dbfile.exists()){
    		// drop DB
    		dbfile.delete();
    	}
    	SQLiteDatabase db = null;
		try {
			db = mContext.openOrCreateDatabase("plugins.db", 0, null);
			db.beginTransaction();
			
			db.execSQL("DROP TABLE IF EXISTS " + SHEET_ATTR);
			db.execSQL("CREATE TABLE " + SHEET_ATTR + " ("+
					KEY_ATTR_NAME + " VARCHAR PRIMARY KEY, "+KEY_ATTR_VALUE+" VARCHAR" +")");
			
			db.execSQL("DROP TABLE IF EXISTS " + SHEET_APPS);
			db.execSQL("CREATE TABLE " + SHEET_APPS + " ("+
					KEY_APPS_CODE + " INTEGER, "+KEY_APPS_NAME+" VARCHAR PRIMARY KEY, " +
                    KEY_APPS_PLUGIN_CODE + " INTEGER, " + KEY_APPS_PLUGIN_TYPE + " VARCHAR, " +
                    KEY_APPS_PLUGIN_HASH + " VARCHAR, " + KEY_APPS_PLUGIN_URL + " VARCHAR" +")");
			
			// init table with pre-data
			ContentValues preData = new ContentValues();
			// preData is reused: each put overwrites the same two keys, so each insert writes
			// exactly one attribute row. The server value "-1" matches the serverVcode of -1 that
			// updateNewFromServerCheck refuses.
			preData.put(KEY_ATTR_NAME, ATT_NAME_SERVER);
			preData.put(KEY_ATTR_VALUE, "-1");
			db.insert(SHEET_ATTR, null, preData);
			
			preData.put(KEY_ATTR_NAME, ATT_NAME_CHECK);
			preData.put(KEY_ATTR_VALUE, "0");
			db.insert(SHEET_ATTR, null, preData);
			
			preData.put(KEY_ATTR_NAME, ATT_NAME_CRACK);
			preData.put(KEY_ATTR_VALUE, "0");
			db.insert(SHEET_ATTR, null, preData);
			
			db.setTransactionSuccessful();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.logD(Tag, "sqlite create error in reCreatePluginDB()");
		} finally{
			if (db != null){
        		db.endTransaction();
        		db.close();
        	}
		}
		return result;
	}
    
	/**
	 * get the record of apps from db table
	 */
    public HashMap<String, Integer> getAppVersionMap(){
    	HashMap<String, Integer> result;
    	if (!mDBReady){
    		MyLog.logD(Tag, "PluginDataBase not ready.");
    		return new HashMap<String, Integer>();
    	}
    	File dbfile = mContext.getDatabasePath(DBNAME);
    	SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			
			long record = System.currentTimeMillis();
			// Only the name and app version columns are read; the column indices are looked up by
			// name, so column order in the table does not matter.
			Cursor cursorInfos = db.query(SHEET_APPS, new String[]{KEY_APPS_NAME, KEY_APPS_CODE},
					null, null, null, null, null);
			record = System.currentTimeMillis() - record;
			
			result = new HashMap<String, Integer>();
			if (cursorInfos == null) {
				MyLog.logD(Tag, "PluginDataBase Query AppVersionMap return null.");
				return result;
			}
			MyLog.logD(Tag, "PluginDataBase Query " + cursorInfos.getCount() + " app infos, cost " + record + " ms");
			int colName = cursorInfos.getColumnIndex(KEY_APPS_NAME);
			int colCode = cursorInfos.getColumnIndex(KEY_APPS_CODE);
			while (cursorInfos.moveToNext()) {
				String appName = cursorInfos.getString(colName);
				int appCode = cursorInfos.getInt(colCode);
				// Names are unique through the primary key, so no entry is overwritten while
				// filling the map.
				result.put(appName, appCode);
			}
			
			cursorInfos.close();
			db.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.logD(Tag, "sqlite open error in getAppVersionMap()");
			result = new HashMap<String, Integer>();
		} finally {
			if (db != null)
				db.close();
		}
    	return result;
    }
    
	/**
	 * Only the key set of apps is used; the version values are ignored. The deletes run in one
	 * transaction, so an SQLException part way leaves every row in place.
	 */
	public void deleteRecords(HashMap<String, Integer> apps) {
		if (apps == null || apps.size() == 0)
			return;

		if (!mDBReady) {
			MyLog.logD(Tag, "PluginDataBase not ready.");
			return;
		}
		File dbfile = mContext.getDatabasePath(DBNAME);
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

			long timeRecord = System.currentTimeMillis();
			db.beginTransaction();
			Set<String> keys = apps.keySet();
			for (String name : keys) {
				// The name is bound as a parameter, so names containing quotes need no escaping.
				db.delete(SHEET_APPS, KEY_APPS_NAME + "=?", new String[] { name });
			}

			timeRecord = System.currentTimeMillis() - timeRecord;
			MyLog.logD(Tag, "PluginDataBase Delete " + apps.size() + " records ,cost time: " + timeRecord);

			db.setTransactionSuccessful();
			
		} catch (SQLException e) {
			MyLog.logD(Tag, "sqlite open error.");
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
    
	/**
	 * new pack infos will be changed to db
	 */
    public void replaceWithNewInfo(int serverVcode, int hasCrack,
    		HashMap<String, TriangleWorker.PluginInfo> infos){
    	// Null or empty infos, or a negative server code, return before anything is written, so an
    	// empty server list can never wipe the app table.
    	if (infos == null || infos.size() == 0 || serverVcode < 0) {
    		return;
    	}
    	if (!mDBReady){
    		MyLog.logD(Tag, "PluginDataBase not ready.");
    		return;
    	}
    	SQLiteDatabase db = null;
    	File dbfile = mContext.getDatabasePath(DBNAME);
		try {
			db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			
			long timeRecord = System.currentTimeMillis();
			MyLog.logD(Tag, "PluginDataBase write db begin, size " + infos.size());
			db.beginTransaction();
			// attr table
			ContentValues attrValue = new ContentValues();
			attrValue.put(KEY_ATTR_NAME, ATT_NAME_CRACK);
			attrValue.put(KEY_ATTR_VALUE, "" + hasCrack);
			// hasCrack is stored as its decimal text, e.g. 1 becomes "1", which is the exact
			// string hasCrack() compares against.
			db.replace(SHEET_ATTR, null, attrValue);
			attrValue.put(KEY_ATTR_NAME, ATT_NAME_SERVER);
			attrValue.put(KEY_ATTR_VALUE, "" + serverVcode);
			db.replace(SHEET_ATTR, null, attrValue);
			
			// cover all old data
			db.delete(SHEET_APPS, null, null);
			
			Set<String> keys = infos.keySet();
			for (String appname : keys) {
				TriangleWorker.PluginInfo info = infos.get(appname);
				// app_plugin_info table
				attrValue.clear();
				// Each row is keyed by info.appName, not by the map key it was found under.
				attrValue.put(KEY_APPS_NAME, info.appName);
				attrValue.put(KEY_APPS_CODE, info.appVcode);
				attrValue.put(KEY_APPS_PLUGIN_CODE, info.pluginVcode);
				attrValue.put(KEY_APPS_PLUGIN_TYPE, info.type);
				attrValue.put(KEY_APPS_PLUGIN_URL, info.url);
				attrValue.put(KEY_APPS_PLUGIN_HASH, info.hashcode);
				// The nullColumnHack argument only matters when the values are empty, which cannot
				// happen here because the app name is always put.
				db.insert(SHEET_APPS, KEY_APPS_PLUGIN_TYPE + ", " + KEY_APPS_PLUGIN_URL + 
						", " + KEY_APPS_PLUGIN_HASH, attrValue);
			}
			
			db.setTransactionSuccessful();
			MyLog.logD(Tag, "write db end, size " + infos.size());

			timeRecord = System.currentTimeMillis() - timeRecord;
			MyLog.logD(Tag, "modify " + infos.size() + " records ,cost time: " + timeRecord);
			
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.logD(Tag, "sqlite open error.");
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
    }
    
	/**
	 * Upserts one row per entry and leaves the attribute table and all other app rows untouched,
	 * unlike replaceWithNewInfo.
	 */
	public void updateNewInfo(HashMap<String, TriangleWorker.PluginInfo> updateInfos) {
		if (updateInfos == null || updateInfos.size() == 0) {
			return;
		}

		if (!mDBReady) {
			MyLog.logD(Tag, "PluginDataBase not ready.");
			return;
		}
		SQLiteDatabase db = null;
		File dbfile = mContext.getDatabasePath(DBNAME);
		try {
			db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

			long timeRecord = System.currentTimeMillis();
			MyLog.logD(Tag, "PluginDataBase write db begin, size " + updateInfos.size());
			db.beginTransaction();
			
			Set<String> keys = updateInfos.keySet();
			for (String appname : keys) {
				TriangleWorker.PluginInfo info = updateInfos.get(appname);
				// app_plugin_info table
				ContentValues attrValue = new ContentValues();
				attrValue.put(KEY_APPS_NAME, info.appName);
				attrValue.put(KEY_APPS_CODE, info.appVcode);
				attrValue.put(KEY_APPS_PLUGIN_CODE, info.pluginVcode);
				attrValue.put(KEY_APPS_PLUGIN_TYPE, info.type);
				attrValue.put(KEY_APPS_PLUGIN_URL, info.url);
				attrValue.put(KEY_APPS_PLUGIN_HASH, info.hashcode);
				// replace removes any row with the same app name and inserts the new one, so all
				// six columns come from info.
				db.replace(SHEET_APPS, KEY_APPS_PLUGIN_TYPE + ", " + KEY_APPS_PLUGIN_URL + 
						", " + KEY_APPS_PLUGIN_HASH, attrValue);
			}

			db.setTransactionSuccessful();
			MyLog.logD(Tag, "write db end, size " + updateInfos.size());
			
			timeRecord = System.currentTimeMillis() - timeRecord;
			MyLog.logD(Tag, "modify " + updateInfos.size() + " records ,cost time: " + timeRecord);

		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.logD(Tag, "sqlite open error.");
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
    /**
     * Rebuilds a PluginInfo for every app row, keyed by app name; an empty map comes back when not
     * ready, on a null cursor or on an SQLException.
     */
    public HashMap<String, TriangleWorker.PluginInfo> getPlugInfos(){
    	HashMap<String, TriangleWorker.PluginInfo> result;
    	if (!mDBReady){
    		MyLog.logD(Tag, "PluginDataBase not ready.");
    		result = new HashMap<String, TriangleWorker.PluginInfo>();
    	}else {
			File dbfile = mContext.getDatabasePath(DBNAME);
			SQLiteDatabase db = null;
			try {
				db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READONLY);

				long record = System.currentTimeMillis();
				// A null projection returns all columns, whose indices are then resolved by name.
				Cursor cursorInfos = db.query(SHEET_APPS, null,
						null, null, null, null, null);
				record = System.currentTimeMillis() - record;

				result = new HashMap<String, TriangleWorker.PluginInfo>();
				if (cursorInfos == null) {
					MyLog.logD(Tag, "PluginDataBase getPlugInfos return null.");
					return result;
				}
				MyLog.logD(Tag, "PluginDataBase Query " + cursorInfos.getCount() + " plugin infos, cost " + record + " ms");
				int colName = cursorInfos.getColumnIndex(KEY_APPS_NAME);
				int colCode = cursorInfos.getColumnIndex(KEY_APPS_CODE);
				int colPCode = cursorInfos.getColumnIndex(KEY_APPS_PLUGIN_CODE);
				int colPType = cursorInfos.getColumnIndex(KEY_APPS_PLUGIN_TYPE);
				int colPHash = cursorInfos.getColumnIndex(KEY_APPS_PLUGIN_HASH);
				int colPUrl = cursorInfos.getColumnIndex(KEY_APPS_PLUGIN_URL);
				while (cursorInfos.moveToNext()) {
					TriangleWorker.PluginInfo info = new TriangleWorker.PluginInfo();
					info.appName = cursorInfos.getString(colName);
					info.appVcode = cursorInfos.getInt(colCode);
					info.pluginVcode = cursorInfos.getInt(colPCode);
					info.hashcode = cursorInfos.getString(colPHash);
					info.type = cursorInfos.getString(colPType);
					info.url = cursorInfos.getString(colPUrl);
					result.put(info.appName, info);
				}
				cursorInfos.close();
			} catch (SQLException e) {
				e.printStackTrace();
				MyLog.logD(Tag, "sqlite open error in getPlugInfos().");
				result = new HashMap<String, TriangleWorker.PluginInfo>();
			} finally {
				if (db != null) {
					db.close();
				}
			}
    	}
    	return result;
    }
    
    /**
     * Returns 1 only when the stored value is exactly "1", and 0 for any other value, including a
     * missing row where has_crack stays "". It returns -1 when not ready, on a null cursor or on
     * an SQLException.
     */
    public int hasCrack(){
    	int result = -1;
    	if (!mDBReady){
    		MyLog.logD(Tag, "PluginDataBase not ready.");
    		return result;
    	}
    	File dbfile = mContext.getDatabasePath(DBNAME);
    	SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursorAttr = db.query(SHEET_ATTR, new String[]{KEY_ATTR_VALUE},
					KEY_ATTR_NAME+" = ?", new String[]{ATT_NAME_CRACK}, null, null, null);
			if (cursorAttr == null) {
				return result;
			}
			int colValue = cursorAttr.getColumnIndex(KEY_ATTR_VALUE);
			String has_crack = "";
			// The primary key allows at most one matching row, so the loop runs zero or one times.
			while (cursorAttr.moveToNext()) {
				has_crack = cursorAttr.getString(colValue);
				MyLog.logD(Tag, "crack check result : [" + has_crack + "]");
			}
			cursorAttr.close();
			if ("1".equals(has_crack)) {
				return 1;
			} else {
				return 0;
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.logD(Tag, "sqlite open erorr in hasCrack().");
		} finally{
			if (db != null)
				db.close();
		}
		
		return result;
    }
    
    /**
     * Despite its name this returns every attribute row as name to text value, e.g. last_check,
     * server_v_code and has_crack. It returns null when not ready, on a null cursor or after an
     * SQLException.
     */
    public ContentValues getLastVersionCheckTime(){
    	ContentValues result;
    	if (!mDBReady){
    		MyLog.logD(Tag, "PluginDataBase not ready.");
    		return null;
    	}
    	File dbfile = mContext.getDatabasePath(DBNAME);
    	SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursorAttr = db.query(SHEET_ATTR, null,
					null, null, null, null, null);
			if (cursorAttr == null) {
				return null;
			}
			int colName = cursorAttr.getColumnIndex(KEY_ATTR_NAME);
			int colValue = cursorAttr.getColumnIndex(KEY_ATTR_VALUE);
			result = new ContentValues();
			while (cursorAttr.moveToNext()) {
				String attrName = cursorAttr.getString(colName);
				String attrValue = cursorAttr.getString(colValue);
				result.put(attrName, attrValue);
			}
			
			cursorAttr.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.logD(Tag, "sqlite open erorr in getLastVersionCheckTime().");
			result = null;
		} finally{
			if (db != null)
				db.close();
		}
		
		return result;
    }
    
    /**
     * Stamps last_check with the current epoch milliseconds in a single replace, without an
     * explicit transaction.
     */
    public void writeCheckRecord(){
    	if (!mDBReady){
    		MyLog.logD(Tag, "PluginDataBase not ready.");
    		return ;
    	}
    	File dbfile = mContext.getDatabasePath(DBNAME);
    	SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			
			ContentValues attrValue = new ContentValues();
			attrValue.put(KEY_ATTR_NAME, ATT_NAME_CHECK);
			attrValue.put(KEY_ATTR_VALUE, String.valueOf(System.currentTimeMillis()));
			db.replace(SHEET_ATTR, null, attrValue);
			
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.logD(Tag, "sqlite open erorr in writeCheckRecord().");
		} finally{
			if (db != null)
				db.close();
		}
    }
    
    /**
     * 检查成功的请求会执行一系列的更新，包含:
     * 1、最新已知app列表
     * 2、最新服务器端最新版本号
     * 3、最新是否Crack的状态
     * 4、最新的插件数据
     * @param msg the message content contains
     *  {
     *     arg1 : crackcheck
     *     what : server_v_code
     *     obj : new plugin infos
     *  }
     * @param appServerMap app history 
     * @return is op success
     */
    public boolean updateNewFromServerCheck(Message msg, HashMap<String, Integer> appServerMap){
    	// msg.what carries the server version, msg.arg1 the crack flag and msg.obj the plugin map.
    	// The cast fails at runtime if obj is not a HashMap, and that exception is caught below,
    	// returning false.
    	HashMap<String, TriangleWorker.PluginInfo> plugins;
    	int serverVcode;
    	try {
    		plugins = (HashMap<String, TriangleWorker.PluginInfo>) msg.obj;
    		serverVcode = msg.what;
    		
    		// A server code of -1 or a missing map means there is nothing to apply, so nothing is
    		// written.
    		if (serverVcode == -1 || plugins == null || appServerMap == null)
    			return false;
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.logD(Tag, "updateNewFromServerCheck fail, msg data error");
			return false;
		}
    	
    	if (!mDBReady){
    		MyLog.logD(Tag, "PluginDataBase not ready.");
    		return false;
    	}
    	boolean result = false;;
    	SQLiteDatabase db = null;
    	File dbfile = mContext.getDatabasePath(DBNAME);
		try {
			db = SQLiteDatabase.openDatabase(dbfile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			
			long timeRecord = System.currentTimeMillis();
			MyLog.logD(Tag, "PluginDataBase write db begin, size " + appServerMap.size());
			db.beginTransaction();
			// Rows are driven by appServerMap, not plugins: plugins for apps absent from
			// appServerMap are not stored, and existing rows for apps absent from it are left
			// untouched because nothing is deleted.
			Set<String> keys = appServerMap.keySet();
			for (String appname : keys) {
				// app_plugin_info table
				TriangleWorker.PluginInfo info = plugins.get(appname);
				ContentValues attrValue = new ContentValues();
				attrValue.put(KEY_APPS_NAME, appname);
				attrValue.put(KEY_APPS_CODE, appServerMap.get(appname));
				// An app with no plugin gets plugin_code -1 and, since replace rewrites the whole
				// row, null type, url and hash, which clears any plugin data it had before.
				if (info == null) {
					attrValue.put(KEY_APPS_PLUGIN_CODE, -1);
				} else {
					attrValue.put(KEY_APPS_PLUGIN_CODE, info.pluginVcode);
					attrValue.put(KEY_APPS_PLUGIN_TYPE, info.type);
					attrValue.put(KEY_APPS_PLUGIN_URL, info.url);
					attrValue.put(KEY_APPS_PLUGIN_HASH, info.hashcode);
				}
				db.replace(SHEET_APPS, KEY_APPS_PLUGIN_TYPE + ", " + KEY_APPS_PLUGIN_URL +
						", " + KEY_APPS_PLUGIN_HASH, attrValue);
			}
			
			// The three attributes are written in the same transaction as the app rows. The
			// ContentValues is reused because each put overwrites the same two keys.
			ContentValues attrValue = new ContentValues();
			//server
			attrValue.put(KEY_ATTR_NAME, ATT_NAME_SERVER);
			// serverVcode is put as an integer, but the VARCHAR column has text affinity in
			// SQLite, so a value like 57 is stored as "57", matching the other writers.
			attrValue.put(KEY_ATTR_VALUE, serverVcode);
			db.replace(SHEET_ATTR, null, attrValue);
			
			// last check time
			attrValue.put(KEY_ATTR_NAME, ATT_NAME_CHECK);
			attrValue.put(KEY_ATTR_VALUE, String.valueOf(System.currentTimeMillis()));
			db.replace(SHEET_ATTR, null, attrValue);
			
			// crack check
			attrValue.put(KEY_ATTR_NAME, ATT_NAME_CRACK);
			attrValue.put(KEY_ATTR_VALUE, "" + msg.arg1);
			db.replace(SHEET_ATTR, null, attrValue);
			
			// result becomes true only when every replace succeeded; on an SQLException the
			// transaction is rolled back in finally and false is returned.
			db.setTransactionSuccessful();
			result = true;
			
		} catch (SQLException e) {
			e.printStackTrace();
			MyLog.logD(Tag, "sqlite open erorr in writeCheckRecord().");
		} finally{
			if (db != null){
				db.endTransaction();
				db.close();
			}
				
		}
		return result;
    }
    

}
