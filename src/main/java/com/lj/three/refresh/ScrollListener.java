package com.lj.three.refresh;

public interface ScrollListener {
    void onScrollLinster(int l, int t, int oldl, int oldt);
}
