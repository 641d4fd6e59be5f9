/*
 * Connects views in TanZouHarmonyActivity's layout to that activity's fields and routes clicks on
 * eighteen of them to its handlers, each of which receives the clicked view. The constructor looks
 * up every required id under a root view, casts it to the field's type and assigns it; each
 * clickable view is also stored here and given a debouncing listener. Alongside the shared
 * controls it binds an A and a B group, each an ImageView with its own handler plus a TextView and
 * a LinearLayout. unbind may run once: it clears the target first, throws on a repeat call, then
 * nulls every activity field and removes every listener.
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
 * Holds the bound activity and one View per click binding, while the activity's own fields hold
 * the views it reads; both sets of references live until unbind.
 */
public class TanZouHarmonyActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared at the start of unbind; unbind treats null as bindings
     * already cleared and throws.
     */
    private TanZouHarmonyActivity target;

    /**
     * Kept only for unbind to remove its listener; every View field below pairs with one listener
     * set in the constructor, eighteen in all.
     */
    private View imgXunhuanView;

    private View tvShangjianView;

    private View tvXiajianView;

    private View tvJiaojianView;

    private View tvStartShifanView;

    private View imgStartYanzouView;

    private View tvFenduanView;

    private View tvTiaosuView;

    private View tvMoshiView;

    private View tvChongxuanView;

    private View tvZhuandiaoView;

    private View imgAView;

    private View imgBView;

    private View imgBackView;

    private View tvHelianView;

    private View tvStartView;

    private View tvEndView;

    private View tvXiafayinseView;

    /**
     * Uses the window's decor view as search root, so ids resolve anywhere in the window; the
     * content view must already be in place or the first required lookup throws.
     */
    public TanZouHarmonyActivity_ViewBinding(TanZouHarmonyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds in the order written; if any id is missing or its view has the wrong class, Utils
     * throws IllegalStateException quoting the description string, and the fields assigned before
     * it remain on the activity.
     */
    public TanZouHarmonyActivity_ViewBinding(final TanZouHarmonyActivity target, View source) {
        this.target = target;

        target.qiu = Utils.findRequiredViewAsType(source, R.id.qiu, "field 'qiu'", ImageView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
        target.llFD = Utils.findRequiredViewAsType(source, R.id.ll_fenduan, "field 'llFD'", LinearLayout.class);
        // Shared across clickable widgets: each is found, cast into its activity field when it has
        // one, saved for unbind, then handed its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.img_xunhuan, "field 'imgXunHuan' and method 'xunhuan'");
        target.imgXunHuan = Utils.castView(view, R.id.img_xunhuan, "field 'imgXunHuan'", ImageView.class);
        imgXunhuanView = view;
        // The debouncing listener drops a tap while its shared enabled flag is off; each accepted
        // tap turns the flag off until the main thread posts a reset, so a rapid double tap on any
        // bound view calls only one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // target is final so the listener can capture it; the view therefore holds the
                // activity until unbind clears the listener.
                target.xunhuan(v);
            }
        });
        // imgStartFlag, imgEndFlag, rl and viewSquare are fields only; clicks on tv_start and
        // tv_end further down call setStartFlag and setEndFlag.
        target.imgStartFlag = Utils.findRequiredViewAsType(source, R.id.img_start_flag, "field 'imgStartFlag'", ImageView.class);
        target.imgEndFlag = Utils.findRequiredViewAsType(source, R.id.img_end_flag, "field 'imgEndFlag'", ImageView.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
        target.viewSquare = Utils.findRequiredView(source, R.id.view_square, "field 'viewSquare'");
        target.rvDJS = Utils.findRequiredViewAsType(source, R.id.rv_djs, "field 'rvDJS'", RecyclerView.class);
        // tv_shangjian, tv_xiajian and tv_jiaojian all call jianpan, so that method can only tell
        // them apart through the view passed in.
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
        // tvCollect is assigned the view under tv_connect_status; the field and id names differ,
        // so search by id when tracing it in the layout.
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
        // The tvYanZou field is cast to ImageView, so the view under img_start_yanzou must be an
        // ImageView or castView throws.
        view = Utils.findRequiredView(source, R.id.img_start_yanzou, "field 'tvYanZou' and method 'startYanZou'");
        target.tvYanZou = Utils.castView(view, R.id.img_start_yanzou, "field 'tvYanZou'", ImageView.class);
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
        view = Utils.findRequiredView(source, R.id.tv_moshi, "field 'tvModel' and method 'showModelPW'");
        target.tvModel = Utils.castView(view, R.id.tv_moshi, "field 'tvModel'", TextView.class);
        tvMoshiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showModelPW(v);
            }
        });
        // Both tv_chongxuan here and img_back below call finish(v), so that handler gets either
        // view.
        view = Utils.findRequiredView(source, R.id.tv_chongxuan, "field 'tvChongXuan' and method 'finish'");
        target.tvChongXuan = Utils.castView(view, R.id.tv_chongxuan, "field 'tvChongXuan'", TextView.class);
        tvChongxuanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
        // tvStyleB and tvYQB get no listener, so unbind only nulls them.
        target.tvStyleB = Utils.findRequiredViewAsType(source, R.id.tv_style_bottom, "field 'tvStyleB'", TextView.class);
        target.tvYQB = Utils.findRequiredViewAsType(source, R.id.tv_yueqi_bottom, "field 'tvYQB'", TextView.class);
        // zhuandiao receives the tapped view, and the activity can also reach the same view
        // through tvZhuanDiao.
        view = Utils.findRequiredView(source, R.id.tv_zhuandiao, "field 'tvZhuanDiao' and method 'zhuandiao'");
        target.tvZhuanDiao = Utils.castView(view, R.id.tv_zhuandiao, "field 'tvZhuanDiao'", TextView.class);
        tvZhuandiaoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.zhuandiao(v);
            }
        });
        // imgA and imgB call separate methods, accompanyA and accompanyB, so unlike the jianpan
        // keys each handler knows its side without inspecting the view.
        view = Utils.findRequiredView(source, R.id.img_a, "field 'imgA' and method 'accompanyA'");
        target.imgA = Utils.castView(view, R.id.img_a, "field 'imgA'", ImageView.class);
        imgAView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.accompanyA(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_b, "field 'imgB' and method 'accompanyB'");
        target.imgB = Utils.castView(view, R.id.img_b, "field 'imgB'", ImageView.class);
        imgBView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.accompanyB(v);
            }
        });
        // The A and B text views and layouts are bound as fields only; no listener is attached, so
        // unbind just nulls them.
        target.tvA = Utils.findRequiredViewAsType(source, R.id.tv_a, "field 'tvA'", TextView.class);
        target.tvB = Utils.findRequiredViewAsType(source, R.id.tv_b, "field 'tvB'", TextView.class);
        target.llA = Utils.findRequiredViewAsType(source, R.id.ll_a, "field 'llA'", LinearLayout.class);
        target.llB = Utils.findRequiredViewAsType(source, R.id.ll_b, "field 'llB'", LinearLayout.class);
        // img_back is bound to a method with no activity field, so imgBackView is the only
        // reference unbind has for detaching it; the four bindings after it work the same way.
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
        // Copies target to a local before clearing the field, so this call can still null the
        // activity's fields while any later call fails the null check.
        TanZouHarmonyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears all the activity's bound fields, so code in the activity that runs after unbind
        // reads null in place of a detached view.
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
        target.tvYanZou = null;
        target.tvFD = null;
        target.tvTiaoSu = null;
        target.tvModel = null;
        target.tvChongXuan = null;
        target.tvStyleB = null;
        target.tvYQB = null;
        target.tvZhuanDiao = null;
        target.imgA = null;
        target.imgB = null;
        target.tvA = null;
        target.tvB = null;
        target.llA = null;
        target.llB = null;

        // Detaching each listener drops the view's path back to the activity; on the first call
        // none of these fields is null, since the constructor sets all eighteen or throws before
        // the binder is returned.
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
        tvMoshiView.setOnClickListener(null);
        tvMoshiView = null;
        tvChongxuanView.setOnClickListener(null);
        tvChongxuanView = null;
        tvZhuandiaoView.setOnClickListener(null);
        tvZhuandiaoView = null;
        imgAView.setOnClickListener(null);
        imgAView = null;
        imgBView.setOnClickListener(null);
        imgBView = null;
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
