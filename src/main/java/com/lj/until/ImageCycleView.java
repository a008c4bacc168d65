package com.lj.until;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The home page's banner view type (only a field type in LjHomeFragment). */
public class ImageCycleView extends FrameLayout {
    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
