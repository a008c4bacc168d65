// Stand-in for the Umeng social SDK (com.umeng.socialize), not the real SDK: sign-in reports cancelled unless a test set an answer.
package com.umeng.socialize.controller;

import android.os.Bundle;

import java.util.Map;

public class UMServiceFactory {
    static Bundle token;
    static Map<String, Object> info;

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }

    /** Test hook: later sign-ins complete with this token and platform info (null token: cancelled again). */
    public static void testAnswer(Bundle token, Map<String, Object> info) {
        UMServiceFactory.token = token;
        UMServiceFactory.info = info;
    }
}
