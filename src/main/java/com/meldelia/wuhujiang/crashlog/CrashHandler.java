/*
 * Writes each uncaught exception's stack trace, time and app version to a new file in the files
 * folder, then passes the exception to the default handler that was installed before init. init
 * must run with a Context before any crash, since uncaughtException reads the folder and package
 * info from it.
 */
package com.meldelia.wuhujiang.crashlog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a crash log for an uncaught exception into the app's files folder, then hands the
 * exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		// 重复注册时不把自己当成原来的处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Date now = new Date();
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(now);
		// Adding epoch milliseconds to the second-precision stamp keeps two crashes in one second
		// from sharing a file.
		File log = new File(context.getFilesDir(), "crash-" + time + "-" + now.getTime() + ".log");
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			PrintWriter writer = new PrintWriter(new FileWriter(log));
			writer.println("time=" + time);
			writer.println("versionName=" + info.versionName + " versionCode=" + info.versionCode);
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "crash log not written", e);
		}
		// Runs even if writing the log failed, so the previous handler still sees the crash.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
