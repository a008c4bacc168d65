// Stand-in for KJFrame's BitmapCallBack (org.kymjs.kjframe), not the real library.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapCallBack {
    public void onSuccess(Bitmap t) {
    }

    public void onFailure(Exception e) {
    }
}
