package com.lj.three.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cydetia.o2ostore.R;

/**
 * Bottom popup with "take photo", "pick photo" and "cancel". The first two go to the caller's
 * listener; cancel only closes the popup.
 */
public class ActionMenuWindow extends PopupWindow {

    public ActionMenuWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(View.inflate(context, R.layout.action_menu_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.action_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
