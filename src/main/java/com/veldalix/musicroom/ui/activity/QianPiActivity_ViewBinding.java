/*
 * Connects the sign-editor layout to QianPiActivity. The constructor finds fourteen views and
 * stores them in the activity's fields. It hooks eleven click targets to activity methods: eight
 * toolbar images that are both stored and clickable, plus back, confirm and save buttons that are
 * only clickable. Each clicked view is also kept in a field of this class, so unbind() can later
 * detach its listener. After unbind() the binding cannot be used again.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.ui.view.StickerView;
import com.veldalix.musicroom.ui.view.StickerViewScrollView;

public class QianPiActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind() sets it to null, and that null is what marks the binding as
     * cleared.
     */
    private QianPiActivity target;

    /**
     * Each of these holds a view that has a listener, only so unbind() can remove that listener.
     * Nothing else in this class reads them.
     */
    private View deleteView;
    private View ovalView;
    private View wenbenView;
    private View colorView;
    private View flagView;
    private View emojiView;
    private View avView;
    private View zhiFaView;
    private View backView;
    private View sureView;
    private View saveView;

    /**
     * Uses the activity's decor view as the root, so this only works after setContentView has run.
     */
    public QianPiActivity_ViewBinding(QianPiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A lookup fails with an exception if an id is not in the layout under source. The quoted text
     * names the field or method that needed the view, so the message points to the binding that
     * broke.
     */
    public QianPiActivity_ViewBinding(final QianPiActivity target, View source) {
        this.target = target;

        View view;
        // The sticker canvas is only stored. It gets no listener here.
        target.mStickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'mStickerView'", StickerView.class);
        // The view is found once as a plain View because it serves as both a field and a click
        // target. castView then checks that it is an ImageView before it is stored.
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'delete'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", ImageView.class);
        deleteView = view;
        // doClick passes the clicked view to the activity method. The debouncing base class drops
        // rapid repeat clicks, which also covers the other bound buttons.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete(v);
            }
        });
        // The oval, text, colour, flag, emoji, audio/video and zhifa tools below repeat the same
        // find, cast, keep and listen steps, each with its own id and method.
        view = Utils.findRequiredView(source, R.id.tv_tuoyuan, "field 'tvOval' and method 'drawOval'");
        target.tvOval = Utils.castView(view, R.id.tv_tuoyuan, "field 'tvOval'", ImageView.class);
        ovalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.drawOval(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_wenben, "field 'tvWenBen' and method 'wenben'");
        target.tvWenBen = Utils.castView(view, R.id.tv_wenben, "field 'tvWenBen'", ImageView.class);
        wenbenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wenben(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yanse, "field 'tvColor' and method 'showYS'");
        target.tvColor = Utils.castView(view, R.id.tv_yanse, "field 'tvColor'", ImageView.class);
        colorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showYS(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_biaoji, "field 'tvFlag' and method 'showFlag'");
        target.tvFlag = Utils.castView(view, R.id.tv_biaoji, "field 'tvFlag'", ImageView.class);
        flagView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showFlag(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_biaoqing, "field 'tvEmoji' and method 'showEmoji'");
        target.tvEmoji = Utils.castView(view, R.id.tv_biaoqing, "field 'tvEmoji'", ImageView.class);
        emojiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showEmoji(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yinshipin, "field 'tvAV' and method 'showAV'");
        target.tvAV = Utils.castView(view, R.id.tv_yinshipin, "field 'tvAV'", ImageView.class);
        avView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showAV(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_zhifa, "field 'tvZhiFa' and method 'showZhiFa'");
        target.tvZhiFa = Utils.castView(view, R.id.tv_zhifa, "field 'tvZhiFa'", ImageView.class);
        zhiFaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showZhiFa(v);
            }
        });
        // The list, input row, scroll container, text field and frame are stored without
        // listeners. Any behaviour they have is set up by the activity itself.
        target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
        target.llInput = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'llInput'", LinearLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nestedScrollView'", StickerViewScrollView.class);
        target.edtInput = Utils.findRequiredViewAsType(source, R.id.text_input, "field 'edtInput'", EditText.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        // The back, confirm and save views are not stored on the activity. Only this class holds
        // them, so it can unbind them later.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'sureText'");
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sureText(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'save'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save(v);
            }
        });
    }

    @Override
    public void unbind() {
        QianPiActivity target = this.target;
        // Because target was already nulled, a repeated unbind() ends here with "Bindings already
        // cleared."
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the activity's references to its views, so the old view tree
        // is not kept alive through the activity.
        target.mStickerView = null;
        target.tvDelete = null;
        target.tvOval = null;
        target.tvWenBen = null;
        target.tvColor = null;
        target.tvFlag = null;
        target.tvEmoji = null;
        target.tvAV = null;
        target.tvZhiFa = null;
        target.rv = null;
        target.llInput = null;
        target.nestedScrollView = null;
        target.edtInput = null;
        target.frameLayout = null;

        // Each listener is an inner class that captures the final target. Removing the listener
        // before dropping the view breaks the link from view back to activity.
        deleteView.setOnClickListener(null);
        deleteView = null;
        ovalView.setOnClickListener(null);
        ovalView = null;
        wenbenView.setOnClickListener(null);
        wenbenView = null;
        colorView.setOnClickListener(null);
        colorView = null;
        flagView.setOnClickListener(null);
        flagView = null;
        emojiView.setOnClickListener(null);
        emojiView = null;
        avView.setOnClickListener(null);
        avView = null;
        zhiFaView.setOnClickListener(null);
        zhiFaView = null;
        backView.setOnClickListener(null);
        backView = null;
        sureView.setOnClickListener(null);
        sureView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
