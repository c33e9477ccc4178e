/*
 * Holds shared constants: preference keys, paths of files on device storage, recognizer parameter
 * strings, a test word and a read count. SoftinputActivity implements the interface so it can use
 * the path constants unqualified, and it attaches the three files under msc to its mail.
 */
package com.iflytek.xiri.custom.tool;

public interface ParamsManagr {

	// SharedPreferences
	final public String PARAMS_TV_YUYI = "PARAMS_TV_YUYI";
	final public String PARAMS_CONFIG  = "PARAMS_CONFIG";
	
	
	// file path
	final public String TV_YY_FILENAME = "/mnt/sdcard/msc/tv_yuyi.txt";
	final public String TV_ZX_FILENAME = "/mnt/sdcard/msc/tv_zx.txt";
	final public String SMS_ZX_FILENAME = "/mnt/sdcard/msc/sms_zx.txt";
	
	// Upload File Name 
	final public String UPLOAD_LOGCAT_FILENAME = "/mnt/sdcard/logcat.txt";
	final public String UPLOAD_APPLIST_FILENAME = "/mnt/sdcard/applist.txt";
	final public String UPLOAD_DATADATA_FILENAME = "/data/data/tv.yuyin";
	final public String UPLOAD_MSCLOG_FILENAME = "/mnt/sdcard/msc/msc.log";
	final public String UPLOAD_ZIP_FILENAME = "/mnt/sdcard/upload";
	
	// 语音识别入参
	final public String REC_INIT_PARA = "server_url=http://tv.openspeech.cn/index.htm,appid=YOUR_APP_ID,output=1,cfg_file=/mnt/sda/sda1/msc.cfg";
	/**
	 * Begins with a comma so it can be appended directly after another comma-separated key=value
	 * list.
	 */
	final public String REC_START_PARA = ",app=111,id=11,ptt=0,vad_enable=0,jsorec=0,plain_result=true,eos=1000,usrid=tv_iFLYTEK";

	final public String TEST_WORD = "江苏卫视";
	final public int TOTAL_READ_TIMES = 50;
}
