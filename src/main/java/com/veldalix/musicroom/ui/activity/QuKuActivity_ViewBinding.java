/*
 * Connects QuKuActivity to its layout. The constructor looks up the title and score list views and
 * wires the back and download icons to the activity's finish(View) and myDownload methods; unbind
 * reverses all of this. The ButterKnife Utils lookups throw when a required view is absent from
 * the layout.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class QuKuActivity_ViewBinding implements Unbinder {
    private QuKuActivity target;

    private View viewBack;

    private View viewMyDownload;

    public QuKuActivity_ViewBinding(QuKuActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public QuKuActivity_ViewBinding(final QuKuActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvScore = Utils.findRequiredViewAsType(source, R.id.rv_score, "field 'rvScore'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        viewBack = view;
        // ButterKnife's debouncing listener drops a tap that arrives before the previous one has
        // been dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_my_download, "method 'myDownload'");
        viewMyDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myDownload(v);
            }
        });
    }

    @Override
    public void unbind() {
        QuKuActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvScore = null;

        // Removing the listeners releases the inner classes that hold a reference to the activity.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewMyDownload.setOnClickListener(null);
        viewMyDownload = null;
    }
}
