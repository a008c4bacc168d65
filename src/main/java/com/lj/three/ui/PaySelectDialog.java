package com.lj.three.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cydetia.o2ostore.R;

/** Choice between WeChat (btn_weixin) and Alipay (btn_alipay); both go to the caller's listener. */
public class PaySelectDialog extends Dialog {

    public PaySelectDialog(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        setContentView(R.layout.pay_select_dialog);
        findViewById(R.id.btn_weixin).setOnClickListener(itemsOnClick);
        findViewById(R.id.btn_alipay).setOnClickListener(itemsOnClick);
    }
}
