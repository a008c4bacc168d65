// Stand-in for the Umeng social SDK (com.umeng.socialize), not the real SDK: sign-in reports cancelled unless a test set an answer.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN
}
