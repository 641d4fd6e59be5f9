/*
 * Binds BalloonActivity's nine name texts, nine slot layouts and nine lock icons from the window
 * root by id into its fields, and attaches a debounced click on the back image that calls finish.
 * The slot clicks are not set here; BalloonActivity assigns them itself once the levels arrive.
 * unbind can run only once; it nulls all 27 fields and removes the back listener.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class BalloonActivity_ViewBinding implements Unbinder {
    private BalloonActivity target;

    /**
     * Only the back image is kept, because it is the only view that gets a listener here and
     * unbind must remove that listener.
     */
    private View imgBackView;

    public BalloonActivity_ViewBinding(BalloonActivity target) {
        // Uses the window's decor view as the root, so ids are looked up across the whole inflated
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public BalloonActivity_ViewBinding(final BalloonActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view is not of the given type, and names
        // the field in the message, so a layout change fails at bind time rather than later.
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
        target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
        target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'tv7'", TextView.class);
        target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv8, "field 'tv8'", TextView.class);
        target.tv9 = Utils.findRequiredViewAsType(source, R.id.tv9, "field 'tv9'", TextView.class);
        target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", RelativeLayout.class);
        target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", RelativeLayout.class);
        target.ll3 = Utils.findRequiredViewAsType(source, R.id.ll3, "field 'll3'", RelativeLayout.class);
        target.ll4 = Utils.findRequiredViewAsType(source, R.id.ll4, "field 'll4'", RelativeLayout.class);
        target.ll5 = Utils.findRequiredViewAsType(source, R.id.ll5, "field 'll5'", RelativeLayout.class);
        target.ll6 = Utils.findRequiredViewAsType(source, R.id.ll6, "field 'll6'", RelativeLayout.class);
        target.ll7 = Utils.findRequiredViewAsType(source, R.id.ll7, "field 'll7'", RelativeLayout.class);
        target.ll8 = Utils.findRequiredViewAsType(source, R.id.ll8, "field 'll8'", RelativeLayout.class);
        target.ll9 = Utils.findRequiredViewAsType(source, R.id.ll9, "field 'll9'", RelativeLayout.class);
        // The lock ids lock1 to lock9 go into the fields img1 to img9, matched by number.
        // BalloonActivity pairs each of them with the tv and ll of the same number in its arrays.
        target.img1 = Utils.findRequiredViewAsType(source, R.id.lock1, "field 'img1'", ImageView.class);
        target.img2 = Utils.findRequiredViewAsType(source, R.id.lock2, "field 'img2'", ImageView.class);
        target.img3 = Utils.findRequiredViewAsType(source, R.id.lock3, "field 'img3'", ImageView.class);
        target.img4 = Utils.findRequiredViewAsType(source, R.id.lock4, "field 'img4'", ImageView.class);
        target.img5 = Utils.findRequiredViewAsType(source, R.id.lock5, "field 'img5'", ImageView.class);
        target.img6 = Utils.findRequiredViewAsType(source, R.id.lock6, "field 'img6'", ImageView.class);
        target.img7 = Utils.findRequiredViewAsType(source, R.id.lock7, "field 'img7'", ImageView.class);
        target.img8 = Utils.findRequiredViewAsType(source, R.id.lock8, "field 'img8'", ImageView.class);
        target.img9 = Utils.findRequiredViewAsType(source, R.id.lock9, "field 'img9'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        imgBackView = view;
        // Debounced so that a quick repeat tap on back does not call finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
    }

    @Override
    public void unbind() {
        BalloonActivity target = this.target;
        // A second unbind throws here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
        target.tv5 = null;
        target.tv6 = null;
        target.tv7 = null;
        target.tv8 = null;
        target.tv9 = null;
        target.ll1 = null;
        target.ll2 = null;
        target.ll3 = null;
        target.ll4 = null;
        target.ll5 = null;
        target.ll6 = null;
        target.ll7 = null;
        target.ll8 = null;
        target.ll9 = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.img4 = null;
        target.img5 = null;
        target.img6 = null;
        target.img7 = null;
        target.img8 = null;
        target.img9 = null;

        // Clearing the listener drops the anonymous handler, which holds the activity through the
        // captured target.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
