/*
 * Looks up each view by resource id under a source view, casts it, and stores it in a
 * package-visible field of the activity. Views that need click handling also get a
 * DebouncingOnClickListener that forwards to an activity method. Those listener-bearing views are
 * also kept in this binder's own fields, so unbind() can detach the listeners later without
 * touching the activity. Construct the binder after the activity's layout is in place, because
 * every lookup is required and a missing id aborts the constructor. Call unbind() exactly once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

/**
 * Binds the views of a TanZouActivity to its fields and click handlers, and clears them again in
 * unbind().
 */
public class TanZouActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(). unbind() uses null here as its "already cleared"
     * signal, so this field doubles as the binder's state flag.
     */
    private TanZouActivity target;

    /**
     * This and the other *View fields hold only views that received a listener. Views bound purely
     * as activity fields never appear here, because unbind() only needs these to call
     * setOnClickListener(null).
     */
    private View imgXunhuanView;

    private View imgSettingView;

    private View imgStartYanzouView;

    private View tvJiaojianView;

    private View tvJiepaiqiView;

    private View tvMoshiView;

    private View tvTiaosuView;

    private View tvShangjianView;

    private View tvXiajianView;

    private View tvFenduanView;

    private View tvStartShifanView;

    private View imgBackView;

    private View imgBack2View;

    private View imgBack3View;

    private View tvYuepuView;

    private View tvTiaosu2View;

    private View tvHelianView;

    private View tvStartView;

    private View tvEndView;

    private View tvChongzhiView;

    private View tvStartYanzouView;

    private View tvXiafayinseView;

    /**
     * Searches the whole window via the decor view. The activity's content must already be set, or
     * the first required lookup fails.
     */
    public TanZouActivity_ViewBinding(TanZouActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any view whose subtree contains every id below works as source. Lookups run in sequence, so
     * an error names the first missing or mistyped view and leaves earlier target fields already
     * assigned.
     */
    public TanZouActivity_ViewBinding(final TanZouActivity target, View source) {
        this.target = target;
        // Reused for each view that needs both a field and a listener, so the same instance can be
        // cast into the field and then kept for listener removal.
        View view;
        // findRequiredView throws IllegalStateException when the id is absent. The quoted
        // description, naming both the field and the method, becomes part of that message.
        view = Utils.findRequiredView(source, R.id.img_xunhuan, "field 'imgXunHuan' and method 'xunhuan'");
        // castView throws if the found view is not an ImageView. The binding therefore fails at
        // construction rather than at first use.
        target.imgXunHuan = Utils.castView(view, R.id.img_xunhuan, "field 'imgXunHuan'", ImageView.class);
        imgXunhuanView = view;
        // Butter Knife's debouncing listeners share one enabled gate across all instances. After
        // any click, further clicks on any bound view are dropped until the main thread runs the
        // posted re-enable.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through, so the handler can read state from the
                // ImageView it was invoked on.
                target.xunhuan(v);
            }
        });
        // Bound as a field only, with no listener, so no imgLJView field exists and unbind() only
        // nulls target.imgLJ.
        target.imgLJ = Utils.findRequiredViewAsType(source, R.id.img_lianjie, "field 'imgLJ'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_setting, "field 'imgSetting' and method 'setting'");
        target.imgSetting = Utils.castView(view, R.id.img_setting, "field 'imgSetting'", ImageView.class);
        imgSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // setting() takes no argument, so the click's view is discarded here.
                target.setting();
            }
        });
        target.llSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.img_start_yanzou, "field 'imgYanZou' and method 'startYanZou'");
        target.imgYanZou = Utils.castView(view, R.id.img_start_yanzou, "field 'imgYanZou'", ImageView.class);
        imgStartYanzouView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // startYanZou is also wired to tv_start_yanzou further down. Either view triggers
                // the same handler, and v tells them apart.
                target.startYanZou(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_jiaojian, "field 'tvJiaoJian' and method 'jianpan'");
        target.tvJiaoJian = Utils.castView(view, R.id.tv_jiaojian, "field 'tvJiaoJian'", TextView.class);
        tvJiaojianView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // jianpan is shared by tv_jiaojian, tv_shangjian and tv_xiajian. Any branching
                // between the three has to happen inside the handler, based on v.
                target.jianpan(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_jiepaiqi, "field 'tvJPQ' and method 'jiepaiqi'");
        target.tvJPQ = Utils.castView(view, R.id.tv_jiepaiqi, "field 'tvJPQ'", TextView.class);
        tvJiepaiqiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jiepaiqi();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_moshi, "field 'tvModel' and method 'showModelPW'");
        target.tvModel = Utils.castView(view, R.id.tv_moshi, "field 'tvModel'", TextView.class);
        tvMoshiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showModelPW(v);
            }
        });
        // These four views get fields only; their clicks, if any, are handled elsewhere.
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        target.tvChongXuan = Utils.findRequiredViewAsType(source, R.id.tv_chongxuan, "field 'tvChongXuan'", TextView.class);
        target.tvYQB = Utils.findRequiredViewAsType(source, R.id.tv_yueqi_bottom, "field 'tvYQB'", TextView.class);
        target.tvStyleB = Utils.findRequiredViewAsType(source, R.id.tv_style_bottom, "field 'tvStyleB'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_tiaosu, "field 'tvTiaoSu' and method 'showTiaoSuPW'");
        target.tvTiaoSu = Utils.castView(view, R.id.tv_tiaosu, "field 'tvTiaoSu'", TextView.class);
        tvTiaosuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // showTiaoSuPW also receives clicks from tv_tiaosu2. The anchor v differs
                // depending on which of the two was tapped.
                target.showTiaoSuPW(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.qiu = Utils.findRequiredViewAsType(source, R.id.qiu, "field 'qiu'", ImageView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
        // Uses findRequiredView without a cast, so viewHY is typed as plain View and any view
        // class in the layout satisfies it.
        target.viewHY = Utils.findRequiredView(source, R.id.view_huyan, "field 'viewHY'");
        view = Utils.findRequiredView(source, R.id.tv_shangjian, "field 'tvShangJian' and method 'jianpan'");
        target.tvShangJian = Utils.castView(view, R.id.tv_shangjian, "field 'tvShangJian'", TextView.class);
        tvShangjianView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jianpan(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_xiajian, "field 'tvXiaJian' and method 'jianpan'");
        target.tvXiaJian = Utils.castView(view, R.id.tv_xiajian, "field 'tvXiaJian'", TextView.class);
        tvXiajianView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jianpan(v);
            }
        });
        // rootLayout and rl are both bound to R.id.rl, so both fields hold the same RelativeLayout
        // instance. A change made through either one is visible through the other.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rootLayout'", RelativeLayout.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.imgStartFlag = Utils.findRequiredViewAsType(source, R.id.img_start_flag, "field 'imgStartFlag'", ImageView.class);
        target.imgEndFlag = Utils.findRequiredViewAsType(source, R.id.img_end_flag, "field 'imgEndFlag'", ImageView.class);
        // The field tvCollect is filled from R.id.tv_connect_status; the names differ, so search
        // by id when tracing this view.
        target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_connect_status, "field 'tvCollect'", TextView.class);
        target.viewSquare = Utils.findRequiredView(source, R.id.view_square, "field 'viewSquare'");
        target.llFD = Utils.findRequiredViewAsType(source, R.id.ll_fenduan, "field 'llFD'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_fenduan, "field 'tvFD' and method 'fenduan'");
        target.tvFD = Utils.castView(view, R.id.tv_fenduan, "field 'tvFD'", TextView.class);
        tvFenduanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fenduan(v);
            }
        });
        target.rvDJS = Utils.findRequiredViewAsType(source, R.id.rv_djs, "field 'rvDJS'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_start_shifan, "field 'tvShiTing' and method 'startShow'");
        target.tvShiTing = Utils.castView(view, R.id.tv_start_shifan, "field 'tvShiTing'", TextView.class);
        tvStartShifanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startShow(v);
            }
        });
        target.tv_number_bs = Utils.findRequiredViewAsType(source, R.id.tv_number_bs, "field 'tv_number_bs'", TextView.class);
        target.tv_start_bs = Utils.findRequiredViewAsType(source, R.id.tv_start_bs, "field 'tv_start_bs'", TextView.class);
        // llBS is typed RelativeLayout. The cast succeeds only if the layout element with id ll_bs
        // is a RelativeLayout or a subclass of it.
        target.llBS = Utils.findRequiredViewAsType(source, R.id.ll_bs, "field 'llBS'", RelativeLayout.class);
        target.tvBSMS = Utils.findRequiredViewAsType(source, R.id.tv_bsms, "field 'tvBSMS'", TextView.class);
        // From here on, views are bound for clicks only. The description mentions just the method,
        // and the activity receives no field for them.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // img_back, img_back2 and img_back3 all call finish(View), an overload taking the
                // view, not the no-argument Activity.finish().
                target.finish(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back2, "method 'finish'");
        imgBack2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back3, "method 'finish'");
        imgBack3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yuepu, "method 'goYuePu'");
        tvYuepuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // goYuePu() takes no argument, so the click view is dropped.
                target.goYuePu();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tiaosu2, "method 'showTiaoSuPW'");
        tvTiaosu2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Second entry point to showTiaoSuPW, alongside tv_tiaosu above.
                target.showTiaoSuPW(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_helian, "method 'helian'");
        tvHelianView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.helian(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start, "method 'setStartFlag'");
        tvStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setStartFlag(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_end, "method 'setEndFlag'");
        tvEndView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setEndFlag(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_chongzhi, "method 'chongzhi'");
        tvChongzhiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chongzhi(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start_yanzou, "method 'startYanZou'");
        tvStartYanzouView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Second entry point to startYanZou, alongside img_start_yanzou above.
                target.startYanZou(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_xiafayinse, "method 'pushYinSe'");
        tvXiafayinseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pushYinSe(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Kept in a local so the fields can still be cleared after this.target is nulled.
        TanZouActivity target = this.target;
        // A second call lands here, so unbind() is one-shot by design of this guard.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before any other work, so the binder is marked cleared even if a later step
        // throws.
        this.target = null;

        // Only the activity's references are dropped; the views themselves and their hierarchy are
        // left unchanged.
        target.imgXunHuan = null;
        target.imgLJ = null;
        target.imgSetting = null;
        target.llSetting = null;
        target.imgYanZou = null;
        target.tvJiaoJian = null;
        target.tvJPQ = null;
        target.tvModel = null;
        target.rlBottom = null;
        target.tvChongXuan = null;
        target.tvYQB = null;
        target.tvStyleB = null;
        target.tvTiaoSu = null;
        target.tvTitle = null;
        target.qiu = null;
        target.rv = null;
        target.nsv = null;
        target.viewHY = null;
        target.tvShangJian = null;
        target.tvXiaJian = null;
        target.rootLayout = null;
        target.rl = null;
        target.line = null;
        target.imgStartFlag = null;
        target.imgEndFlag = null;
        target.tvCollect = null;
        target.viewSquare = null;
        target.llFD = null;
        target.tvFD = null;
        target.rvDJS = null;
        target.tvShiTing = null;
        target.tv_number_bs = null;
        target.tv_start_bs = null;
        target.llBS = null;
        target.tvBSMS = null;

        // Every *View field was assigned in the constructor, which either sets all of them or
        // throws, so none is null here on the first unbind(). Removing the listeners first stops
        // these views from calling back into the activity.
        imgXunhuanView.setOnClickListener(null);
        imgXunhuanView = null;
        imgSettingView.setOnClickListener(null);
        imgSettingView = null;
        imgStartYanzouView.setOnClickListener(null);
        imgStartYanzouView = null;
        tvJiaojianView.setOnClickListener(null);
        tvJiaojianView = null;
        tvJiepaiqiView.setOnClickListener(null);
        tvJiepaiqiView = null;
        tvMoshiView.setOnClickListener(null);
        tvMoshiView = null;
        tvTiaosuView.setOnClickListener(null);
        tvTiaosuView = null;
        tvShangjianView.setOnClickListener(null);
        tvShangjianView = null;
        tvXiajianView.setOnClickListener(null);
        tvXiajianView = null;
        tvFenduanView.setOnClickListener(null);
        tvFenduanView = null;
        tvStartShifanView.setOnClickListener(null);
        tvStartShifanView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        imgBack2View.setOnClickListener(null);
        imgBack2View = null;
        imgBack3View.setOnClickListener(null);
        imgBack3View = null;
        tvYuepuView.setOnClickListener(null);
        tvYuepuView = null;
        tvTiaosu2View.setOnClickListener(null);
        tvTiaosu2View = null;
        tvHelianView.setOnClickListener(null);
        tvHelianView = null;
        tvStartView.setOnClickListener(null);
        tvStartView = null;
        tvEndView.setOnClickListener(null);
        tvEndView = null;
        tvChongzhiView.setOnClickListener(null);
        tvChongzhiView = null;
        tvStartYanzouView.setOnClickListener(null);
        tvStartYanzouView = null;
        tvXiafayinseView.setOnClickListener(null);
        tvXiafayinseView = null;
    }
}
