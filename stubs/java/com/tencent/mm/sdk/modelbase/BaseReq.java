// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not the real SDK: WeChat is not installed unless a test set a pay answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
