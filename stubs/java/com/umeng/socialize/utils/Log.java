// Stand-in for the Umeng social SDK (com.umeng.socialize), not the real SDK: sign-in reports cancelled unless a test set an answer.
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
