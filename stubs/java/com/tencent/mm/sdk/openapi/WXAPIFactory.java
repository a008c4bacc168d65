// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not the real SDK: WeChat is not installed unless a test set a pay answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    static Integer payAnswer;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context);
    }

    /** Test hook: WeChat counts as installed and answers each payment with this errCode (0 paid, -1 error, -2 cancelled); null: not installed. */
    public static void testPayAnswer(Integer errCode) {
        payAnswer = errCode;
    }
}
