/*
 * Connects views in TanZouCBActivity's layout to that activity's fields and routes clicks on
 * seventeen of them to its handler methods, then tears all of it down on unbind. The constructor
 * looks up each required id under a root view, casts it to the field's declared type and assigns
 * it to the activity. A clickable view is also stored in a private field here and given a
 * debouncing listener that calls the activity. Fifteen handlers receive the clicked view, while
 * jiepaiqi and setting get no argument. unbind may run only once: it clears the target first,
 * throws on a repeat call, then nulls every activity field and detaches every listener.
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
 * Shares view references with the activity: the activity's fields receive the views it uses, while
 * this object keeps only the target and one View per click binding so unbind can reach them.
 */
public class TanZouCBActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null here is how unbind detects that the bindings
     * were already cleared.
     */
    private TanZouCBActivity target;

    /**
     * Held only so unbind can remove the listener set in the constructor; each View field below
     * follows the same pattern, one per click binding.
     */
    private View imgXunhuanView;

    private View tvShangjianView;

    private View tvXiajianView;

    private View tvJiaojianView;

    private View tvStartShifanView;

    private View imgStartYanzouView;

    private View tvFenduanView;

    private View tvTiaosuView;

    private View tvJiepaiqiView;

    private View tvMoshiView;

    private View tvChongxuanView;

    private View imgSettingView;

    private View imgBackView;

    private View tvHelianView;

    private View tvStartView;

    private View tvEndView;

    private View tvXiafayinseView;

    /**
     * Searches the window's decor view, so every id is found anywhere in the activity's window;
     * the layout must already be inflated into that window, or the first required lookup throws.
     */
    public TanZouCBActivity_ViewBinding(TanZouCBActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Runs the lookups top to bottom; a missing id or a wrong view class makes the Utils call
     * throw IllegalStateException whose message includes the quoted description, and fields
     * assigned before that point stay set on the activity.
     */
    public TanZouCBActivity_ViewBinding(final TanZouCBActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.qiu = Utils.findRequiredViewAsType(source, R.id.qiu, "field 'qiu'", ImageView.class);
        // line and viewSquare are plain View fields, so findRequiredView is enough and no cast is
        // checked.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
        target.llFD = Utils.findRequiredViewAsType(source, R.id.ll_fenduan, "field 'llFD'", LinearLayout.class);
        // Reused for each clickable widget: looked up once, cast for the activity field, saved for
        // unbind, then given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.img_xunhuan, "field 'imgXunHuan' and method 'xunhuan'");
        target.imgXunHuan = Utils.castView(view, R.id.img_xunhuan, "field 'imgXunHuan'", ImageView.class);
        imgXunhuanView = view;
        // DebouncingOnClickListener ignores a click while its shared enabled flag is off; the flag
        // turns off on each click and back on after the main thread posts a reset, so two taps in
        // quick succession on any of these views run one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Captures the final target, so the view keeps the activity reachable through this
                // listener until unbind calls setOnClickListener(null).
                target.xunhuan(v);
            }
        });
        // imgStartFlag and imgEndFlag are bound as fields only, while tv_start and tv_end further
        // down carry the clicks that call setStartFlag and setEndFlag.
        target.imgStartFlag = Utils.findRequiredViewAsType(source, R.id.img_start_flag, "field 'imgStartFlag'", ImageView.class);
        target.imgEndFlag = Utils.findRequiredViewAsType(source, R.id.img_end_flag, "field 'imgEndFlag'", ImageView.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
        target.viewSquare = Utils.findRequiredView(source, R.id.view_square, "field 'viewSquare'");
        target.rvDJS = Utils.findRequiredViewAsType(source, R.id.rv_djs, "field 'rvDJS'", RecyclerView.class);
        // Three keys, tv_shangjian, tv_xiajian and tv_jiaojian, call the same jianpan, so the
        // passed view is the only thing that tells the handler which key was tapped.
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
        view = Utils.findRequiredView(source, R.id.tv_jiaojian, "field 'tvJiaoJian' and method 'jianpan'");
        target.tvJiaoJian = Utils.castView(view, R.id.tv_jiaojian, "field 'tvJiaoJian'", TextView.class);
        tvJiaojianView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jianpan(v);
            }
        });
        target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_connect_status, "field 'tvCollect'", TextView.class);
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_start_shifan, "field 'tvShiTing' and method 'startShow'");
        target.tvShiTing = Utils.castView(view, R.id.tv_start_shifan, "field 'tvShiTing'", TextView.class);
        tvStartShifanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startShow(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_start_yanzou, "field 'imgYanZou' and method 'startYanZou'");
        target.imgYanZou = Utils.castView(view, R.id.img_start_yanzou, "field 'imgYanZou'", ImageView.class);
        imgStartYanzouView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startYanZou(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fenduan, "field 'tvFD' and method 'fenduan'");
        target.tvFD = Utils.castView(view, R.id.tv_fenduan, "field 'tvFD'", TextView.class);
        tvFenduanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fenduan(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tiaosu, "field 'tvTiaoSu' and method 'showTiaoSuPW'");
        target.tvTiaoSu = Utils.castView(view, R.id.tv_tiaosu, "field 'tvTiaoSu'", TextView.class);
        tvTiaosuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showTiaoSuPW(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_jiepaiqi, "field 'tvJPQ' and method 'jiepaiqi'");
        target.tvJPQ = Utils.castView(view, R.id.tv_jiepaiqi, "field 'tvJPQ'", TextView.class);
        tvJiepaiqiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // jiepaiqi takes no parameter, so the tapped view is not passed on.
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
        // tv_chongxuan calls finish(v) just as img_back does further down, so that handler may
        // receive either view.
        view = Utils.findRequiredView(source, R.id.tv_chongxuan, "field 'tvChongXuan' and method 'finish'");
        target.tvChongXuan = Utils.castView(view, R.id.tv_chongxuan, "field 'tvChongXuan'", TextView.class);
        tvChongxuanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
        // tvStyleB and tvYQB get no listeners, so unbind only nulls them.
        target.tvStyleB = Utils.findRequiredViewAsType(source, R.id.tv_style_bottom, "field 'tvStyleB'", TextView.class);
        target.tvYQB = Utils.findRequiredViewAsType(source, R.id.tv_yueqi_bottom, "field 'tvYQB'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_setting, "field 'imgSetting' and method 'setting'");
        target.imgSetting = Utils.castView(view, R.id.img_setting, "field 'imgSetting'", ImageView.class);
        imgSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // setting is also called without the view.
                target.setting();
            }
        });
        target.viewHY = Utils.findRequiredView(source, R.id.view_huyan, "field 'viewHY'");
        target.imgLJ = Utils.findRequiredViewAsType(source, R.id.img_lianjie, "field 'imgLJ'", ImageView.class);
        // Method-only binding: the activity gets no field for img_back, so imgBackView is the sole
        // reference unbind has to detach its listener; tv_helian, tv_start, tv_end and
        // tv_xiafayinse below are bound the same way.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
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
        // Copies the target to a local before clearing the field, so the rest of the method can
        // still reach the activity while any second call hits the null check and throws.
        TanZouCBActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the activity's bound fields are null, so activity code running
        // after unbind reads null rather than a detached view.
        target.tvTitle = null;
        target.qiu = null;
        target.line = null;
        target.rv = null;
        target.nsv = null;
        target.llFD = null;
        target.imgXunHuan = null;
        target.imgStartFlag = null;
        target.imgEndFlag = null;
        target.rl = null;
        target.viewSquare = null;
        target.rvDJS = null;
        target.tvShangJian = null;
        target.tvXiaJian = null;
        target.tvJiaoJian = null;
        target.tvCollect = null;
        target.rlBottom = null;
        target.tvShiTing = null;
        target.imgYanZou = null;
        target.tvFD = null;
        target.tvTiaoSu = null;
        target.tvJPQ = null;
        target.tvModel = null;
        target.tvChongXuan = null;
        target.tvStyleB = null;
        target.tvYQB = null;
        target.imgSetting = null;
        target.viewHY = null;
        target.imgLJ = null;

        // Removes each listener and its captured activity reference from the view; none of these
        // fields can be null on a first call, because the constructor either sets all seventeen or
        // throws before an instance exists.
        imgXunhuanView.setOnClickListener(null);
        imgXunhuanView = null;
        tvShangjianView.setOnClickListener(null);
        tvShangjianView = null;
        tvXiajianView.setOnClickListener(null);
        tvXiajianView = null;
        tvJiaojianView.setOnClickListener(null);
        tvJiaojianView = null;
        tvStartShifanView.setOnClickListener(null);
        tvStartShifanView = null;
        imgStartYanzouView.setOnClickListener(null);
        imgStartYanzouView = null;
        tvFenduanView.setOnClickListener(null);
        tvFenduanView = null;
        tvTiaosuView.setOnClickListener(null);
        tvTiaosuView = null;
        tvJiepaiqiView.setOnClickListener(null);
        tvJiepaiqiView = null;
        tvMoshiView.setOnClickListener(null);
        tvMoshiView = null;
        tvChongxuanView.setOnClickListener(null);
        tvChongxuanView = null;
        imgSettingView.setOnClickListener(null);
        imgSettingView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        tvHelianView.setOnClickListener(null);
        tvHelianView = null;
        tvStartView.setOnClickListener(null);
        tvStartView = null;
        tvEndView.setOnClickListener(null);
        tvEndView = null;
        tvXiafayinseView.setOnClickListener(null);
        tvXiafayinseView = null;
    }
}
