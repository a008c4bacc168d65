// Stand-in for the Umeng social SDK (com.umeng.socialize), not the real SDK: sign-in reports cancelled unless a test set an answer.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

public class UMSocialService {
    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (UMServiceFactory.token == null) {
            listener.onCancel(platform);
        } else {
            listener.onComplete(UMServiceFactory.token, platform);
        }
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
        listener.onStart();
        listener.onComplete(UMServiceFactory.info == null ? -1 : 200, UMServiceFactory.info);
    }
}
