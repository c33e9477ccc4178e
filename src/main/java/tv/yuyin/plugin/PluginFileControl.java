/*
 * Static helpers for the plugin directory whose path is held in PluginManager.PATH_PLUGIN, so that
 * path must already be set by constructing PluginManager. A download goes to a "~"-prefixed temp
 * file from genTempFileName, which tempToNomal later renames to its final name. getMd5ByFile
 * produces a hex digest of a file's bytes.
 */
package tv.yuyin.plugin;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.yuyin.utility.MyLog;

public class PluginFileControl {
	private static final String Tag = "PluginManager";

	public static List<String> getPluginFiles() {
		File path = new File(PluginManager.PATH_PLUGIN);
		if (!path.exists()) {
			// A missing directory gives null, not an empty list, so callers must check for null.
			return null;
		}
		return new ArrayList<String>(Arrays.asList(path.list()));
	}

	public static void tempToNomal(File temp) {
		String name = temp.getName();
		// Only "~"-prefixed names are renamed, and the target is always in the plugin directory.
		// For example, "~a_1_2_xiri.apk" becomes "a_1_2_xiri.apk".
		if (name.startsWith("~")) {
			String New = name.substring(1);
			File newF = new File(PluginManager.PATH_PLUGIN
					+ File.separator + New);
			if (temp.exists()) {
				temp.renameTo(newF);
				MyLog.logD(Tag, "Temp to normal name: " + name + " -> " + New);
			}
		}
	}

	public static void renameFile(String raw, String newName) {
		File old = new File(PluginManager.PATH_PLUGIN
				+ File.separator + raw);
		File neww = new File(PluginManager.PATH_PLUGIN
				+ File.separator + newName);
		if (old.exists()) {
			old.renameTo(neww);
		}
	}

	@SuppressLint("NewApi")
	public static File genTempFileName(TriangleWorker.PluginInfo info) {
		// The name format is the one PluginManager parses. For example, appName "com.x", appVcode
		// 5, pluginVcode 2 and type "xiri" give "com.x_5_2_xiri.apk". The "~" prefix makes
		// queryScene skip the file until it is renamed.
		String filename = info.appName + "_" + info.appVcode + "_"
				+ info.pluginVcode + "_" + info.type + ".apk";
		File tempFile = new File(PluginManager.PATH_PLUGIN
				+ File.separator + "~" + filename); 
		// createNewFile does nothing when the file already exists, so the old file is deleted
		// first to get a fresh empty file.
		if (tempFile.exists()) {
			tempFile.delete();
		}
		try {
			tempFile.setReadable(true, false);
			tempFile.createNewFile();
			tempFile.setReadable(true, false);
		} catch (IOException e) {
			e.printStackTrace();
			// A null return tells the caller that no temp file could be created.
			tempFile = null;
		}
		return tempFile;
	}

	public static void deleteInvalidPlugins(List<String> plugins) {
		if (plugins != null) {
			for (String plugin : plugins) {
				File pluginF = new File(PluginManager.PATH_PLUGIN
						+ File.separator + plugin);
				if (pluginF.exists()) {
					pluginF.delete();
					MyLog.logD(Tag, "delete file: " + plugin);
				}
			}
		}
	}

	public static String getMd5ByFile(File file) {
		String value = null;
		if (file == null) {
			return value;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[512];
			int leng ;
			// Reads in 512-byte chunks until read returns -1 at end of stream.
			while ((leng = in.read(buffer, 0, 512)) != -1) {
				md5.update(buffer,0,leng); 
			}
			BigInteger bi = new BigInteger(1, md5.digest());
			value = bi.toString(16);
			// BigInteger drops leading zero digits, so the result is padded to 32 hex characters.
			// For example, a digest starting with 0x0a would otherwise lose its first "0". On any
			// failure the method returns null.
			while (value.length() < 32) {
				value = "0" + value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return value;
	}
}
