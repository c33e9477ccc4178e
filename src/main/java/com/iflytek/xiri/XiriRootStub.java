/*
 * Holds the log tag, file-name constants and shell command-type name used for a driver stub. It
 * also has a helper that recreates a file as empty and a static switch that forwards a start flag
 * to DriveWorker.
 */
package com.iflytek.xiri;

import android.content.Context;
import android.net.LocalServerSocket;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class XiriRootStub {
	public final static String Tag = "XIRI_driver";
	private final static String FILE_SOCKET_NAME = "driver_socket_name";
	private final static String FILE_RECORD = "socket_record";
	
	public final static String CMDTYPE_SHELL = "shell";
	
	private static String mServerName = "XIRI_";

	private LocalServerSocket mListener = null;
	private File mRecordFile;
	
	private DriveWorker mDriveWorker;
	
	private Context mContext;
	
	public XiriRootStub(Context context) throws IOException {
	}

	public void work() {
	}

	/**
	 * Deletes f if it exists, then creates it again as an empty file. Returns false only when
	 * createNewFile throws, logging the file name; otherwise it logs success and returns true.
	 */
	private boolean fileReset(File f) {
		if (f.exists()) {
			f.delete();
		}

		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(Tag, "file[" + f.getName() + "] reset failed.");
			return false;
		}
		Log.d(Tag, "file [" + f.getName() + "] reset succed.");
		return true;
	}

	public boolean isRunning() {
		return false;
	}

	public static boolean isSupport() {
		return false;
	}

	/**
	 * Passes the flag straight to DriveWorker's static setter, so it can be set without an
	 * instance of this class.
	 */
	public static void setIsKeyStartService(boolean b) {
		DriveWorker.setStartService(b);
	}
	
	public void sendCmd(String cmdtype, String cmd){

	}
}
