/*
 * Wraps one Toast built by makeTextToast; nothing appears until show() is called.
 */
package com.evvarix.ksqd.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框：makeTextToast得到对象后调用show()显示
 */
public class ToastView {

    private Toast toast;

    /**
     * Private, so every instance holds the Toast that makeTextToast created.
     */
    private ToastView(Toast toast) {
        this.toast = toast;
    }

    /**
     * @param duration Toast.LENGTH_SHORT(0)或Toast.LENGTH_LONG(1)
     */
    public static ToastView makeTextToast(Context context, String text, int duration) {
        return new ToastView(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }
}
