/*
 * Shows the score entries passed in the intent extra "list", under the title taken from "name".
 * Tapping an entry opens TanZouShiZouActivity with that entry's name, score id and a type of 10.
 * The presenter is null, so the screen loads nothing itself. Without a list extra, no list is set
 * up.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;
import com.veldalix.musicroom.ui.adapter.ShiChangScoreAdapter;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

/**
 * 试唱关联信息列表
 */
public class ShiChangInfoActivity  extends BaseMvpActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String name;

    /**
     * Parcelable list read from the intent in initData; it stays null when the extra is missing.
     */
    private List<ViewSingScoreListEntity.ViewSingListBean.ScoreListBean> scoreList;


    /**
     * Bound to the back image; delegates to the activity's no-argument finish.
     */
    @OnClick(R.id.img_back)
    public void finish(View view) {

        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shizou_info);
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());

        name = getIntent().getStringExtra("name");
        tvTitle.setText(name);

        //试唱手册列表    数据
        scoreList = getIntent().getParcelableArrayListExtra("list");

        // Without the extra the recycler view never gets an adapter, so only the title shows.
        if(scoreList != null) {
            setupRecyclerView(createAdapter(), null);
        }
    }

    @Override
    protected void initListener() {

    }

    private BaseQuickAdapter createAdapter(){
        //试唱列表
        ShiChangScoreAdapter adapter = new ShiChangScoreAdapter(scoreList);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {

                {
                    // The adapter is built over scoreList, so position maps straight to an entry
                    // of that list.
                    ViewSingScoreListEntity.ViewSingListBean.ScoreListBean scoreListBean = (ViewSingScoreListEntity.ViewSingListBean.ScoreListBean) adapter.getItem(position);

                    Intent intent = new Intent(context, TanZouShiZouActivity.class);

                    intent.putExtra("name", scoreListBean.getName());
                    intent.putExtra("score_id", scoreListBean.getScore_id());
                    // Type 10 goes to TanZouShiZouActivity; ShiZouInfoActivity sends 9 for its
                    // entries.
                    intent.putExtra("type", 10);

                    startActivity(intent);
                }
            }
        });
        return adapter;
    }
}
