package com.lj.until;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {

	/** The device id sent to the server as mobile_id: ANDROID_ID, else a random id made once and kept. */
	public static String getMobileId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			FileCache cache = FileCache.getInstance(context);
			id = cache.getAsString("mobile_id");
			if (id == null)
				cache.put("mobile_id", id = UUID.randomUUID().toString().replace("-", ""));
		}
		return id;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static int getSystemVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** The app's version code, sent as api_version. */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
