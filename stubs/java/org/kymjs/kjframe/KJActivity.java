// Stand-in for KJFrame's KJActivity (org.kymjs.kjframe), not the real library.
package org.kymjs.kjframe;

import android.app.Activity;
import android.os.Bundle;

import org.kymjs.kjframe.ui.BindView;

import java.lang.reflect.Field;

/** onCreate: setRootView(), then the @BindView fields, then initWidget(). */
public abstract class KJActivity extends Activity {
    public abstract void setRootView();

    public void initWidget() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        try {
            for (Field f : getClass().getDeclaredFields()) {
                BindView bind = f.getAnnotation(BindView.class);
                if (bind != null) {
                    f.setAccessible(true);
                    f.set(this, findViewById(bind.id()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        initWidget();
    }
}
