/*
 * Shows a centred, short toast built from a caller-supplied layout, with the given text placed in
 * its TextView with id message. The constructor inflates the view and configures the Toast. show
 * displays it once, and cancel hides it and sets stopped.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalix.musicroom.R;

/**
 * 文件名：ToastHelper
 *
 * 功能描述：Toast帮助类扩展，自定义了布局
 */
public class ToastHelper {

    private boolean stopped = true;
    private String message;
    private TextView messageView;
    private Toast toast;
    /**
     * Handler() binds to the Looper of the thread that constructs the helper, so that thread needs
     * a Looper.
     */
    private Handler handler = new Handler();

    public ToastHelper(Context context, int layout, String message) {
        this.message = message;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(layout, null);
        // The layout must contain a TextView with id message, otherwise setText below throws.
        messageView = (TextView) view.findViewById(R.id.message);
        messageView.setText(this.message);
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        if (null != toast) {
            toast.cancel();
        }
        stopped = true;
    }

    /**
     * 重复展示
     */
    private void repeatShow() {
        // Returns at once while stopped is true, which is its initial value and what cancel sets.
        if (stopped) {
            return;
        }
        toast.show();
        // Reschedules itself 1 ms later, so the toast keeps being shown until stopped becomes
        // true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                repeatShow();
            }
        }, 1);
    }
}
