/*
 * Builds a full-screen loading dialog from the dialog_loading layout and ties the frame animation
 * on its image to the dialog's life. The animation starts when the dialog is shown and stops when
 * it is dismissed. showDialog and dismissDialog wrap show and dismiss with null checks, and
 * dismissDialog acts only on a dialog that is showing, so either can be called more than once.
 */
package com.veldalix.musicroom.utlis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldalix.musicroom.R;

public class LoadingDialogs {
    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context) {

        // Inflated without a parent; the dialog's content is the inner dialog_loading_view layout,
        // not the root v.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.dialog_loading, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);// 加载布局

        // The cast below requires the img view's background to be an AnimationDrawable, or it
        // throws ClassCastException; the null checks in the listeners only cover a view with no
        // background.
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();


        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);

        loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
        loadingDialog.setCanceledOnTouchOutside(false);// 点击加载框以外的区域

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        // The full-screen flag plus MATCH_PARENT width and height make the window cover the
        // screen; the changed attributes take effect only once passed back through setAttributes.
        Window window = loadingDialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // Both listeners capture the same final drawable, so the animation runs only while the
        // dialog is visible and is stopped on every dismiss, including one caused by the back key.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animationDrawable == null) {
                    return;
                }
                animationDrawable.stop();
            }
        });
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (animationDrawable == null) {
                    return;
                }
                animationDrawable.start();
            }
        });

        return loadingDialog;

    }

    public static void showDialog(Dialog dialog) {

        if (dialog == null) {
            return;
        }

        dialog.show();

    }

    public static void dismissDialog(Dialog dialog) {

        // The isShowing check skips dialogs that were never shown or are already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
