/*
 * Application entry that, after the superclass setup, starts ARouter with its route group added by
 * hand, and offers static checks of whether code runs in the app's main process, judged by
 * comparing process name and package name.
 */
package com.zensatra;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$jzyx;
import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		// isDebug returns false, so ARouter logging and debug mode stay off.
		if (isDebug()) {
			ARouter.openLog();
			ARouter.openDebug();
		}
		ARouter.init(this);
		// Registers the app's routes directly; ARouter's scan of the installed dex files may find none.
		ARouter.getInstance().addRouteGroup(new ARouter$$Group$$jzyx());
		Log.i("gamedev cocos jzyx", "GameApplication onCreate");
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * A null context counts as the main process, and any exception, including a null process name
	 * from getCurProcessName, counts as not main.
	 */
	public static boolean isMainProcess(Context context) {
		try {
			if (null != context) {
				String packageName = context.getPackageName();
				String processName = getCurProcessName(context);
				if (packageName.equals(processName)) {
					return true;
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns null when no running process entry matches this pid.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

			/** 通过调用其方法getRunningAppProcesses()获得当前运行的App列表 */
			if (appProcess.pid == pid) {
				/**得到当前应用 */
				return appProcess.processName;
			}
		}
		return null;
	}

	private boolean isDebug() {
		return false;
	}
}
