/*
 * Static logger that prefixes each message with the calling file, method and line, sends it to
 * logcat under a tag built from the app tag, process id and thread id, and can also copy it to a
 * timestamped text file on external storage. init sets the app tag, opens the file log when forced
 * or when a flag file exists at the storage root, then logs the package name and version. Every
 * public level method goes through writeLog, which honours the global disable switch, into
 * doWrite; file writes are serialised on mLocker.
 */
package com.yunos.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import junit.framework.Assert;

public class LogEx {
  /**
   * Default tag until init replaces it.
   */
  private static String mAppTag = LogEx.class.getSimpleName();
  private static boolean mEnableLog = true;
  /** enable secret logs */
  private static final boolean mEnableSecretLog = false;

  private static SimpleDateFormat mLogFileDateFormat;
  private static PrintStream mLogFilePrint;
  /**
   * Name of the flag file whose presence under the external storage root turns on file logging
   * without forcing it.
   */
  private static final String ENABLE_FILE_LOG_FLAG = "alibaba_require_file_log";

  private static Object mLocker = new Object();

  /** disable the whole LogEx, pls use with caution */
  public static void disableLog() {
    // The notice is written before the switch flips, because afterwards writeLog drops everything;
    // nothing sets the switch back.
    e("", "user has disable the entire LogEx!");
    mEnableLog = false;
  }

  /**
   * ctx must be non-null and appTag non-empty, or a junit assertion fails. Each call to init opens
   * a new log file and replaces mLogFilePrint.
   */
  public static void init(Context ctx, String appTag, boolean forceEnableFileLog) {
    Assert.assertTrue(ctx != null);
    Assert.assertTrue(isValidStr(appTag));

    setAppTag(appTag);
    initFileLog(ctx, forceEnableFileLog);
    writeInitLog(ctx);
  }
  private static void initFileLog(Context ctx, boolean isEnableLogFile) {
    boolean enableFileLog = false;
    // do/while(false) serves as a block that break can leave early; enableFileLog stays false on
    // every early exit.
    do {
      if (isEnableLogFile) {
        enableFileLog = true;
        break;
      }

      String state = Environment.getExternalStorageState();
      if (!state.equals(Environment.MEDIA_MOUNTED)) {
        break;
      }

      String flagFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + ENABLE_FILE_LOG_FLAG;
      File flagFile = new File(flagFilePath);
      boolean exist = flagFile.exists();
      if (!exist) {
        break;
      }

      enableFileLog = true;
    } while (false);

    if (!enableFileLog) {
      // not required file log, do nothing
      return;
    }

    // For example, package com.example.tv writes into <storage>/log_com.example.tv.
    String logDirPath = Environment.getExternalStorageDirectory().getPath() + "/log_" + ctx.getPackageName();
    File logDir = new File(logDirPath);
    if (!logDir.exists()) {
      logDir.mkdirs();
    }

    // One new file per init, named by its start time down to milliseconds, so files from earlier
    // runs are kept.
    DateFormat df = new SimpleDateFormat("yyMMdd-HHmmss-SS", Locale.US);
    String logFilePath = logDirPath + "/log_" + df.format(System.currentTimeMillis()) + ".txt";
    // Logged before mLogFilePrint is set, so this line goes to logcat only.
    LogEx.i("", "log path: " + logFilePath);

    do {
      // create file
      try {
        LogEx.mLogFilePrint = new PrintStream(new FileOutputStream(logFilePath));
      } catch (IOException e) {
        LogEx.w("", "create log file " + logFilePath + " failed: " + e.toString());
        LogEx.mLogFilePrint = null;
        break;
      }

      // doWrite formats with mLogFileDateFormat whenever mLogFilePrint is non-null, so it relies
      // on this assignment following a successful open.
      LogEx.mLogFileDateFormat = new SimpleDateFormat("HH:mm:ss-SS", Locale.US);
    } while (false);
  }

  static void writeInitLog(Context ctx) {
    String pkgName = ctx.getPackageName();
    LogEx.i("", "package name: " + pkgName);

    try {
      PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(pkgName, 0);
      LogEx.i("", "version name : " + pkgInfo.versionName + ", version code: " + pkgInfo.versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      LogEx.w("", "getPackageInfo failed: " + e.toString());
    }
  }

  private static void doWrite(LogLvl lvl, String tag, String msg) {
    // Index 3 skips doWrite, writeLog and the public level method, leaving the code that called
    // LogEx.v/d/i/w/e. Calls that pass through more LogEx layers, such as printStackTrace or
    // disableLog, report that LogEx method instead.
    StackTraceElement e = new Exception().getStackTrace()[3];

    // For example, app tag Player, pid 1234 and thread id 1 give Player-1234-T1.
    String localTag = mAppTag + "-" + android.os.Process.myPid() + "-T" + Thread.currentThread().getId();

    // The message becomes [File.java:method:42][tag] text; the tag bracket is left out when tag is
    // null or empty.
    String prefix = "[" + e.getFileName() + ":" + e.getMethodName() + ":" + e.getLineNumber() + "]";
    if (isValidStr(tag)) {
      prefix += "[" + tag + "]";
    }

    msg = prefix + " " + msg;

    if (LogLvl.verbose == lvl) {
      Log.v(localTag, msg);
    } else if (LogLvl.debug == lvl) {
      Log.d(localTag, msg);
    } else if (LogLvl.info == lvl) {
      Log.i(localTag, msg);
    } else if (LogLvl.warn == lvl) {
      Log.w(localTag, msg);
    } else if (LogLvl.error == lvl) {
      Log.e(localTag, msg);
    } else {
      // Reached only if LogLvl gains a value with no branch above.
      Assert.fail();
    }

    // The lock keeps lines from different threads whole in the file and guards the shared
    // SimpleDateFormat, which is not thread-safe; logcat output above is not under it.
    synchronized (mLocker) {
      do {
        if (mLogFilePrint == null) {
          break;
        }

        mLogFilePrint.println("[" + localTag + "][" + mLogFileDateFormat.format(System.currentTimeMillis()) + "]" + msg);
        mLogFilePrint.flush();
      } while (false);
    }
  }

  private String tag() {
    return tag(this);
  }

  /**
   * The identity hash in hex, for example 1a2b3c, tells instances apart in log output, though it
   * is not unique across all objects.
   */
  public static String tag(Object obj) {
    return Integer.toHexString(System.identityHashCode(obj));
  }

  private static void setAppTag(String appTag) {
    Assert.assertTrue(isValidStr(appTag));

    mAppTag = appTag;
  }

  private static void writeLog(LogLvl lvl, String tag, String msg) {
    if (mEnableLog) {
      doWrite(lvl, tag, msg);
    }
  }

  public static void v(String tag, String msg) {
    writeLog(LogLvl.verbose, tag, msg);
  }

  public static void d(String tag, String msg) {
    writeLog(LogLvl.debug, tag, msg);
  }

  public static void i(String tag, String msg) {
    writeLog(LogLvl.info, tag, msg);
  }

  public static void w(String tag, String msg) {
    writeLog(LogLvl.warn, tag, msg);
  }

  public static void e(String tag, String msg) {
    writeLog(LogLvl.error, tag, msg);
  }

  public static boolean isValidStr(String str) {
    return str != null && str.length() > 0;
  }

  @SuppressWarnings("unused")
  public static void secret(String tag, String msg) {
  }

  /**
   * Builds one string from the throwable's stack trace followed by each cause's trace in turn, so
   * it can be logged as a single message.
   */
  private static String getThrowableString(Throwable throwable) {
    StringWriter sWriter = new StringWriter();
    PrintWriter writer = new PrintWriter(sWriter);
    throwable.printStackTrace(writer);

    Throwable throwablePrinter = throwable.getCause();
    while (throwablePrinter != null) {
      throwablePrinter.printStackTrace(writer);
      throwablePrinter = throwablePrinter.getCause();
    }
    writer.close();

    return sWriter.toString();
  }

  public static void w(String tag, Throwable throwable) {
    writeLog(LogLvl.warn, tag, getThrowableString(throwable));
  }

  public static void printStackTrace(String str) {
    // The Exception only captures the current stack; it is logged at warn level with str as its
    // message.
    w("", new Exception(str));
  }

  public static void e(String tag, Throwable throwable) {
    writeLog(LogLvl.error, tag, getThrowableString(throwable));
  }

  public static String getMethodName() {
    // Index 1 is the frame of the method that called getMethodName.
    return new Exception().getStackTrace()[1].getMethodName();
  }

  /**
   * Starts two frames up, past getCaller and its direct caller, and walks outward past frames
   * whose method name contains $, such as synthetic accessors like access$000. It returns the
   * first other frame as [File:line:method].
   */
  public static String getCaller() {
    int caller = 0;

    while (true) {
      StackTraceElement e = new Exception().getStackTrace()[caller + 2];
      if (!e.getMethodName().contains("$")) {
        return "[" + e.getFileName() + ":" + e.getLineNumber() + ":" + e.getMethodName() + "]";
      }
      ++caller;
    }
  }

  /**
   * Same walk, but incCaller more frames are skipped first; for example, 1 reports the caller's
   * caller.
   */
  public static String getCaller(int incCaller) {
    int caller = incCaller;

    while (true) {
      StackTraceElement e = new Exception().getStackTrace()[caller + 2];
      if (!e.getMethodName().contains("$")) {
        return "[" + e.getFileName() + ":" + e.getLineNumber() + ":" + e.getMethodName() + "]";
      }
      ++caller;
    }
  }

  /** Log levels, lowest first. */
  public enum LogLvl {
    verbose, debug, info, warn, error
  }
}
