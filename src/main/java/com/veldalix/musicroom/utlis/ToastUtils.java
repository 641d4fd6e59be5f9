/*
 * Shows short toasts through one shared Toast built on the application context, so a new message
 * replaces the previous text instead of queuing another toast.
 */
package com.veldalix.musicroom.utlis;

import android.widget.Toast;

import com.veldalix.musicroom.base.JYKTApplication;

/**
 * 文件名：ToastUtils
 *
 * 功能描述：Toast工具类
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(JYKTApplication.getAppContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
