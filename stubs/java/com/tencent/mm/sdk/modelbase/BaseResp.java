// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not the real SDK: WeChat is not installed unless a test set a pay answer.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    /** 5: a payment's answer. */
    public int getType() {
        return type;
    }
}
