package com.lj.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cydetia.o2ostore.target.ActivityLauncher;
import com.cydetia.o2ostore.target.ZMDataMap;
import com.lj.bean.LjMyFoot;

/**
 * Opens the similar-goods screen for the row's goods id. The button tag is the row position, which
 * shows foots newest first (reversed). The adapter's context must be a FragmentActivity or the cast throws.
 */
class MyFootSimilarListener implements View.OnClickListener {
    final MyFootAdapter adapter;

    MyFootSimilarListener(MyFootAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        LjMyFoot foot = (LjMyFoot) adapter.foots.get(adapter.foots.size() - 1 - index);
        ZMDataMap map = new ZMDataMap();
        map.putValue("goods_id", "" + foot.getGoods_id() + "");
        ActivityLauncher.open("ui_ZMsimilarListUI", map, (FragmentActivity) adapter.context);
    }
}
