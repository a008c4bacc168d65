// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not the real SDK: WeChat is not installed unless a test set a pay answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/** A payment's answer comes back as WeChat sends it: an intent to <package>.wxapi.WXPayEntryActivity, read by handleIntent. */
public class IWXAPI {
    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return WXAPIFactory.payAnswer != null;
    }

    public boolean isWXAppInstalled() {
        return WXAPIFactory.payAnswer != null;
    }

    public boolean isWXAppSupportAPI() {
        return WXAPIFactory.payAnswer != null;
    }

    public boolean sendReq(BaseReq req) {
        if (WXAPIFactory.payAnswer == null || !(req instanceof PayReq)) {
            return false;
        }
        String pkg = context.getPackageName();
        context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wxapi_command_type", 5)
                .putExtra("_wxapi_baseresp_errcode", WXAPIFactory.payAnswer.intValue()));
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (!intent.hasExtra("_wxapi_command_type")) {
            return false;
        }
        handler.onResp(new BaseResp(intent.getIntExtra("_wxapi_command_type", 0), intent.getIntExtra("_wxapi_baseresp_errcode", 0)));
        return true;
    }
}
