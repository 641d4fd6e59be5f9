/*
 * Builds a full-screen loading dialog with a caption, from the dialog_loading2 layout in the white
 * dialog style. The frame animation on its image starts when the dialog is shown and stops when it
 * is dismissed. showDialog and dismissDialog are null-checked wrappers, and dismissDialog acts
 * only on a dialog that is showing.
 */
package com.veldalix.musicroom.utlis;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldalix.musicroom.R;

public class TextLoadingDialogs {
    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createTextLoadingDialog(Activity context, String tip) {

        // Inflated without a parent; only the inner dialog_loading_view layout becomes the
        // dialog's content.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.dialog_loading2, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);// 加载布局
        // The tip is set once, when the dialog is built; to show a new caption, build a new
        // dialog.
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(tip);
        // The img background must be an AnimationDrawable, or the cast below throws
        // ClassCastException; the listeners' null checks only cover a missing background.
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.MyWhiteDialogStyle);

        loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
        loadingDialog.setCanceledOnTouchOutside(false);// 点击加载框以外的区域

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        // FLAG_FULLSCREEN with MATCH_PARENT width and height stretches the window over the whole
        // screen; the attributes apply only once setAttributes is called.
        Window window = loadingDialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        // Both listeners share the captured drawable, so it animates only while visible, whether
        // the dialog is dismissed in code or by the back key.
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

    /**
     * A null dialog is ignored, so a caller whose dialog was never built can still call this.
     */
    public static void showDialog(Dialog dialog) {

        if (dialog == null) {
            return;
        }

        dialog.show();

    }

    public static void dismissDialog(Dialog dialog) {

        // The isShowing check skips dialogs never shown or already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
