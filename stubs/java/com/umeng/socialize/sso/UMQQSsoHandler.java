// Stand-in for the Umeng social SDK (com.umeng.socialize), not the real SDK: sign-in reports cancelled unless a test set an answer.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
