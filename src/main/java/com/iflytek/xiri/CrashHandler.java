/*
 * Uncaught-exception handler that turns the throwable and each of its causes into one text, logs
 * it under the application's log tag and reports it to the collector.
 */
package com.iflytek.xiri;

import java.io.PrintWriter;
import java.io.StringWriter;

import tv.yuyin.collector.Collector;
import tv.yuyin.util.Logger;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final XiriApplication application;

    public CrashHandler(XiriApplication application) {
        this.application = application;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String exceptionStr = out.toString();

        Logger.log(application.logTag, "uncaughtException ex=" + exceptionStr);
        Collector.getInstance().reportException(exceptionStr);

        // The crash is then passed to the handler kept by the application when one is set; without
        // one, handling ends after the report.
        if (application.defaultCrashHandler != null) {
            application.defaultCrashHandler.uncaughtException(thread, ex);
        }
    }
}
