/*
 * Shows a screen whose grid of entries opens other activities, with most entries blocked behind an
 * account-permission check and a class-membership check. On each resume, if the user manager
 * reports push registration, the UserInfoPresenter is asked for user info and then join-class
 * info, and the results come back through the two onResult overloads. The user-info result fills
 * the coin count, avatar and the img_jyt image. The join-class result sets hasJoinedClass, which
 * the click handlers read. Until a join-class result succeeds with a non-empty teaching schedule,
 * each gated entry shows a toast instead of opening its activity.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.JoinClassListener;
import com.veldalix.musicroom.model.JoinClassInfo;
import com.veldalix.musicroom.model.UserInfoEntity;
import com.veldalix.musicroom.presenter.UserInfoPresenter;
import com.veldalix.musicroom.ui.adapter.KHLYAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;
import com.veldalix.musicroom.utlis.ItemData;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class KeHouLeYuanActivity extends BaseMvpActivity implements JoinClassListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_star)
    TextView tvStar;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.img_jyt)
    ImageView imgJYT;
    @BindView(R.id.rl)
    RelativeLayout rl;

    /**
     * Reference layout size that layoutEntryButtons divides the screen size by; the design
     * coordinates used there are given in this 1024x768 space.
     */
    private int designWidth = 1024;
    private int designHeight = 768;

    /**
     * Filled and used only inside layoutEntryButtons, together with the two scale ratios below.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Screen size divided by the dp-converted design size, rounded to two decimals; the entry
     * button margins are multiplied by these.
     */
    private double scaleX;
    private double scaleY;
    /**
     * 用户是否已加入班级（班级日历中有教学安排）
     */
    private boolean hasJoinedClass = false;

    /**
     * Delegates to newPresenter so a subclass can supply its own UserInfoPresenter; onResume casts
     * presenter to UserInfoPresenter, so whatever is returned here must be one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected UserInfoPresenter newPresenter() {
        return new UserInfoPresenter(this);
    }

    /**
     * Intentionally empty; clicks are wired through ButterKnife and the adapter listener instead.
     */
    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        // The content view must be set before ButterKnife.bind, because the binding looks views up
        // in the window's decor view and its required lookups throw when a view is absent.
        setContentView(R.layout.activity_kehouleyuan);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //初始化字体
        tvTitle.setTypeface(FontUtils.loadFont());
        // The title text comes from a code string rather than a string resource.
        tvTitle.setText("\u8bfe\u540e\u4e50\u56ed");
        tvStar.setTypeface(FontUtils.loadFont());
        tvPoint.setTypeface(FontUtils.loadFont());

        // Runs after the font setup and needs the views bound in initView, since the grid is
        // looked up by R.id.recyclerView.
        setupRecyclerView();
    }

    /**
     * 设置 RecyclerView：4 列网格，间距由 GridSpaceItemDecoration 控制
     */
    private void setupRecyclerView() {
        // 网格列数
        int spanCount = 4;

        // 水平间距（40dp 转换为像素）
        int horizontalSpacing = DensityUtils.dp2px(40);

        // 垂直间距（46dp 转换为像素）
        int verticalSpacing = DensityUtils.dp2px(46);

        // Built with the same span count as the grid, so the spacing matches the four columns.
        GridSpaceItemDecoration spaceItemDecoration = new GridSpaceItemDecoration(
                spanCount, horizontalSpacing, verticalSpacing
        );

        // Hands the adapter, the decoration, the span count and the view id to the base-class
        // helper that configures the grid.
        setupGridRecyclerView(createAdapter(), spaceItemDecoration, spanCount, R.id.recyclerView);
    }

    /**
     * The adapter's item order comes straight from ItemData.ITEMS, so the position numbers in the
     * click switch below depend on that array's order.
     */
    private BaseQuickAdapter createAdapter() {
        ArrayList arrayList = new ArrayList<>();
        // Copies the shared array into a fresh list, so the adapter does not hold ItemData.ITEMS
        // itself.
        Collections.addAll(arrayList, ItemData.ITEMS);

        KHLYAdapter adapter = new KHLYAdapter(arrayList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // Permission check that runs before the switch: for every position except 1, an
                // account that is both push-registered and teacher-bound gets a toast and nothing
                // opens. Positions 9, 10 and 11 are blocked here too, even though they skip the
                // class check.
                if (i != 1) {
                    if (UserManager.getInstance().isPushRegistered() && UserManager.getInstance().isTeacherBound()) {
                        ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u8be5\u8d26\u53f7\u6ca1\u6709\u8be5\u6743\u9650");
                        toastHelper.show();
                        return;
                    }
                }


                // Maps grid positions to screens. Positions 0 and 2 to 8 also need hasJoinedClass,
                // positions 1, 9 and 10 open directly, and position 11 only shows a toast.
                switch (i) {
                    case 0: // 学习日历
                        // 门控检查：需加入班级
                        if (!hasJoinedClass) {
                            ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                            toastHelper.show();
                            return;
                        }
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, StudyCalenderActivity.class));
                        break;
                    case 1: // 曲库
                        // Position 1 is never blocked by either check, whatever the account flags
                        // or class state.
                        startActivity(new Intent(KeHouLeYuanActivity.this, QuKuActivity.class));
                        break;
                    case 2: // 音乐气球
                        // 门控检查：需加入班级
                        if (!hasJoinedClass) {
                            ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                            toastHelper.show();
                            return;
                        }
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, BalloonActivity.class));

                        break;
                    case 3: // 布卡谱
                        // 门控检查：需加入班级
                        if (!hasJoinedClass) {
                            ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                            toastHelper.show();
                            return;
                        }
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, BKPBigLevelActivity.class));

                        break;
                    case 4:
                        // 门控检查：需加入班级
                        if (!hasJoinedClass) {
                            ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                            toastHelper.show();
                            return;
                        }
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, YLCGActivity.class));

                        break;
                    case 5: // 我的调色板
                        // 门控检查：需加入班级
                        if (!hasJoinedClass) {
                            ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                            toastHelper.show();
                            return;
                        }
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, MyTSBActivity.class));

                        break;

                    case 6:
                        // 门控检查：需加入班级
                        if (!hasJoinedClass) {
                            ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                            toastHelper.show();
                            return;
                        }
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, XunLianShiZouActivity.class));

                        break;

                    case 7:
                        // 门控检查：需加入班级
                        if (!hasJoinedClass) {
                            ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                            toastHelper.show();
                            return;
                        }
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, XunLianTingZouActivity.class));

                        break;

                    case 8:
                        // 门控检查：需加入班级
                        if (!hasJoinedClass) {
                            ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                            toastHelper.show();
                            return;
                        }
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, XunLianShiChangActivity.class));

                        break;

                    // Opens without the class check, but it is still subject to the permission
                    // check above the switch.
                    case 9: // 训练创编 - 不需要门控
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, XunLianChuangBianActivity.class));
                        break;

                    case 10: // 训练专项 - 不需要门控
                        startActivity(new Intent(KeHouLeYuanActivity.this.context, XunLianZhuanXiangActivity.class));
                        break;

                    case 11: // 未开放
                        // Position 11 never starts an activity; it only shows the toast.
                        new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u8be5\u529f\u80fd\u6682\u672a\u5f00\u653e").show();
                        break;

                    // Positions beyond 11 fall through silently, so extra items added to
                    // ItemData.ITEMS would do nothing until a case is added here.
                    default:
                        break;
                }
            }
        });

        return adapter;
    }


    /**
     * 按设计稿（1024x768）坐标和屏幕比例摆放入口按钮
     */
    private void layoutEntryButtons() {
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);

        // The float ratio is rounded half-up to two decimals. For example, a ratio of 1.337
        // becomes 1.34, and the first button's left position is then 206 × 1.34 = 276.04 before dp
        // conversion.
        scaleX = new BigDecimal((float) screenWidth / DensityUtils.dp2px(designWidth)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        scaleY = new BigDecimal((float) screenHeight / DensityUtils.dp2px(designHeight)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        {
            // Design-space coordinates are scaled and then passed through dp2px, so they are
            // treated as dp values after scaling.
            double x = 206 * scaleX;
            double y = 201 * scaleY;

            ImageButton ibQuKu = new ImageButton(this);
            ibQuKu.setBackgroundResource(R.drawable.imgbtn_quku);
            // Button sizes are fixed dp values and are not multiplied by the scale ratios; only
            // the margins follow the screen proportions.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(194), DensityUtils.dp2px(196));
            layoutParams.leftMargin = DensityUtils.dp2px((float) x);
            layoutParams.topMargin = DensityUtils.dp2px((float) y);

            // Buttons are added to rl on each call, so calling this twice would stack a second set
            // of buttons.
            rl.addView(ibQuKu, layoutParams);
            ibQuKu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button opens QuKuActivity with no class check, matching grid position
                    // 1.
                    startActivity(new Intent(KeHouLeYuanActivity.this, QuKuActivity.class));
                }
            });
        }

        {
            double x = 775 * scaleX;
            double y = 187 * scaleY;

            ImageButton ibBalloon = new ImageButton(this);
            ibBalloon.setBackgroundResource(R.drawable.imgbtn_yinyueqiqiu);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(233), DensityUtils.dp2px(264));
            layoutParams.leftMargin = DensityUtils.dp2px((float) x);
            layoutParams.topMargin = DensityUtils.dp2px((float) y);

            rl.addView(ibBalloon, layoutParams);
            ibBalloon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 门控检查：需加入班级
                    if (!hasJoinedClass) {
                        ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                        toastHelper.show();
                        return;
                    }
                    startActivity(new Intent(KeHouLeYuanActivity.this.context, BalloonActivity.class));
                }
            });
        }

        {
            double x = 656 * scaleX;
            double y = 531 * scaleY;

            ImageButton ibBKP = new ImageButton(this);
            ibBKP.setBackgroundResource(R.drawable.imgbtn_bukaopu);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(268), DensityUtils.dp2px(207));
            layoutParams.leftMargin = DensityUtils.dp2px((float) x);
            layoutParams.topMargin = DensityUtils.dp2px((float) y);

            rl.addView(ibBKP, layoutParams);
            ibBKP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 门控检查：需加入班级
                    if (!hasJoinedClass) {
                        ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                        toastHelper.show();
                        return;
                    }
                    startActivity(new Intent(KeHouLeYuanActivity.this.context, BKPBigLevelActivity.class));
                }
            });
        }

        {
            double x = 495 * scaleX;
            double y = 179 * scaleY;

            ImageButton ibTSB = new ImageButton(this);
            ibTSB.setBackgroundResource(R.drawable.imgbtn_tiaoseban);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(237), DensityUtils.dp2px(181));
            layoutParams.leftMargin = DensityUtils.dp2px((float) x);
            layoutParams.topMargin = DensityUtils.dp2px((float) y);

            rl.addView(ibTSB, layoutParams);
            ibTSB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 门控检查：需加入班级
                    if (!hasJoinedClass) {
                        ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                        toastHelper.show();
                        return;
                    }
                    startActivity(new Intent(KeHouLeYuanActivity.this.context, MyTSBActivity.class));
                }
            });
        }

        {
            double x = 90 * scaleX;
            double y = 429 * scaleY;

            ImageButton ibVideoButton = new ImageButton(this);
            // The field name says video, but the click handler opens StudyCalenderActivity with
            // the class check.
            ibVideoButton.setBackgroundResource(R.drawable.imgbtn_xuexirili);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(258), DensityUtils.dp2px(158));
            layoutParams.leftMargin = DensityUtils.dp2px((float) x);
            layoutParams.topMargin = DensityUtils.dp2px((float) y);

            rl.addView(ibVideoButton, layoutParams);
            ibVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 门控检查：需加入班级
                    if (!hasJoinedClass) {
                        ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                        toastHelper.show();
                        return;
                    }
                    startActivity(new Intent(KeHouLeYuanActivity.this.context, StudyCalenderActivity.class));
                }
            });
        }

        {
            double x = 422 * scaleX;
            double y = 355 * scaleY;

            ImageButton ibYLCG = new ImageButton(this);
            ibYLCG.setBackgroundResource(R.drawable.imgbtn_ylcg);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(275), DensityUtils.dp2px(220));
            layoutParams.leftMargin = DensityUtils.dp2px((float) x);
            layoutParams.topMargin = DensityUtils.dp2px((float) y);

            rl.addView(ibYLCG, layoutParams);
            ibYLCG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 门控检查：需加入班级
                    if (!hasJoinedClass) {
                        ToastHelper toastHelper = new ToastHelper(KeHouLeYuanActivity.this.context, R.layout.layout_toast_normal, "\u60a8\u9700\u8981\u52a0\u5165\u73ed\u7ea7\u540e\u624d\u53ef\u4ee5\u4f7f\u7528\u6b64\u529f\u80fd");
                        toastHelper.show();
                        return;
                    }
                    startActivity(new Intent(KeHouLeYuanActivity.this.context, YLCGActivity.class));
                }
            });
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        // Reloading on each resume lets hasJoinedClass and the header catch up after the user
        // returns from another screen.
        super.onResume();
        // When the user is not push-registered, nothing is loaded, hasJoinedClass keeps its
        // current value and the header views keep their layout defaults.
        if (UserManager.getInstance().isPushRegistered()) {
            // The loading indicator is hidden only in the join-class onResult, so the user-info
            // result alone does not dismiss it.
            showLoading();

            ((UserInfoPresenter) presenter).loadUserInfo();

            // 重新加载班级信息
            ((UserInfoPresenter) presenter).loadJoinClassInfo();
        }
    }

    /**
     * The View parameter makes this a separate overload, so the plain finish() call inside goes to
     * Activity.finish and does not recurse.
     */
    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @OnClick(R.id.tv_star)
    public void userReport(View view) {
        // Opens the daily report with start and end both set to the current time, each from its
        // own currentTimeMillis call.
        Intent intent = new Intent(context, UserDayReportActivity.class);
        intent.putExtra("start_time", System.currentTimeMillis());
        intent.putExtra("end_time", System.currentTimeMillis());
        startActivity(intent);
    }

    /**
     * User-info callback: on success it updates the header only when the entity is present, and on
     * failure it shows the returned message. It does not hide the loading indicator.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, UserInfoEntity entity) {
        if (isSuccess) {
            if (entity != null) {
                updateStudentInfo(entity.getStudent_info());
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * Join-class callback; it alone hides the loading indicator that onResume shows.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, JoinClassInfo entity) {
        // 隐藏加载状态
        hideLoading();

        if (isSuccess) {
            // 检查 calendar 数据判断用户是否已加入班级
            JoinClassInfo.CalendarBean calendar = entity.getCalendar();
            if (calendar != null) {
                // 检查是否有 teach_schedule
                if (!TextUtils.isEmpty(calendar.getTeach_schedule())) {
                    hasJoinedClass = true;
                } else {
                    hasJoinedClass = false;
                }
            } else {
                // 用户未加入班级
                hasJoinedClass = false;
            }
        } else {
            // A failed request leaves hasJoinedClass at its previous value, so an earlier
            // successful result still unlocks the gated entries.
            showToast(msg);
        }
    }

    /**
     * Fills the coin count, avatar and img_jyt image from the student info. A null student info
     * shows a toast instead and leaves the views untouched.
     */
    private void updateStudentInfo(UserInfoEntity.StudentInfoBean entity) {
        if (entity != null) {
            // The empty-string concatenation turns the number into text for setText.
            tvPoint.setText("" + entity.getCoin_num());
            GlideUtil.loadImage(this, entity.getIcon(), imgHead);
            UserInfoEntity.StudentInfoBean.AngelInfo angel_info = entity.getAngel_info();
            if (angel_info != null) {
                int angel_status = angel_info.getAngel_status();
                // The image is set only when angel_status is 1; any other status, or a missing
                // angel_info, clears it.
                if (angel_status == 1) {
                    int angel_type = angel_info.getAngel_type();
                    // Types 0, 1 and 2 each pick their own mipmap. Any other type leaves whatever
                    // image was set before, because there is no default branch.
                    switch (angel_type) {
                        case 0:
                            imgJYT.setImageResource(R.mipmap.ic_tuantuan_kehou);
                            break;
                        case 1:
                            imgJYT.setImageResource(R.mipmap.ic_mingxing_kehou);
                            break;
                        case 2:
                            imgJYT.setImageResource(R.mipmap.ic_tianshi_kehou);
                            break;
                    }
                } else {
                    imgJYT.setImageDrawable(null);
                }
            } else {
                imgJYT.setImageDrawable(null);
            }
        } else {
            // Toast text comes from a code string, like the title.
            showToast("\u6570\u636e\u5f02\u5e38");
        }
    }
}
