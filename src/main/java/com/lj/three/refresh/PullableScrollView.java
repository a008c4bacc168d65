package com.lj.three.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view placed inside a PullToRefreshLayout. */
public class PullableScrollView extends ScrollView {
    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
