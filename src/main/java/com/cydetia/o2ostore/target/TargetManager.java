package com.cydetia.o2ostore.target;

import android.content.Context;

/** The app's handler of uncaught errors: shows the error in a toast (ErrorToastThread), then exits. */
public class TargetManager implements Thread.UncaughtExceptionHandler {
	private static final TargetManager instance = new TargetManager();
	Context context;

	public static TargetManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		new ErrorToastThread(this, String.valueOf(ex)).start();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
