// Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe), not the real library.
package org.kymjs.kjframe.http;

/** Answers of a KJHttp request, delivered on the main thread. */
public abstract class HttpCallBack {
    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
