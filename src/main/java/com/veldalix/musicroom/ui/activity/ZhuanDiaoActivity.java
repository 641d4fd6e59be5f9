/*
 * Lets the user pick a score from a collection list and opens TanZouHarmonyActivity with it.
 * initData sets the title and asks ZhuanDiaoScorePresenter for the list, using the score_id extra;
 * onResult wraps the returned collection_score_list in a ZhuanDiaoAdapter. Tapping an item marks
 * it as selected in the adapter, starts the next screen with its score id and closes this one.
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
import com.veldalix.musicroom.contract.ZhuanDiaoScoreListener;
import com.veldalix.musicroom.model.ZhuanDiaoScoreList;
import com.veldalix.musicroom.presenter.ZhuanDiaoScorePresenter;
import com.veldalix.musicroom.ui.adapter.ZhuanDiaoAdapter;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

public class ZhuanDiaoActivity extends BaseMvpActivity implements ZhuanDiaoScoreListener {
    @BindView(R.id.tv_title)
    TextView tvName;

    /**
     * Defaults to -1 when the extra is missing, and is passed both to the presenter and to the
     * adapter.
     */
    private int scoreId;

    @Override
    protected BasePresenter createPresenter() {
        return createZhuanDiaoPresenter();
    }

    protected ZhuanDiaoScorePresenter createZhuanDiaoPresenter() {
        return new ZhuanDiaoScorePresenter(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_harmony_score);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        tvName.setTypeface(FontUtils.loadFont());
        tvName.setText("选择转调曲目");

        scoreId = getIntent().getIntExtra("score_id", -1);
        ((ZhuanDiaoScorePresenter) presenter).loadScoreList(scoreId);
    }

    @OnClick(R.id.img_back)
    public void close(View v) {
        finish();
    }

    @Override
    public void onResult(boolean success, String msg, ZhuanDiaoScoreList userBeans) {
        if (success){
            List<ZhuanDiaoScoreList.CollectionScoreListBean> data = userBeans.getCollection_score_list();
            // A null list on success leaves the screen without an adapter and without a message.
            if (data != null){
                setupRecyclerView(createAdapter(data),null);
            }
        }else {
            showToast(msg);
        }
    }
    private BaseQuickAdapter createAdapter(List<ZhuanDiaoScoreList.CollectionScoreListBean> data) {

        // The adapter also receives this activity and the incoming scoreId.
        final ZhuanDiaoAdapter zhuanDiaoAdapter = new ZhuanDiaoAdapter(data ,this ,  scoreId);
        zhuanDiaoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ZhuanDiaoScoreList.CollectionScoreListBean zcb = zhuanDiaoAdapter.getItem(position);
                // The selection is updated before finish(); this screen closes right after
                // starting TanZouHarmonyActivity, so going back from there skips this list.
                zhuanDiaoAdapter.setSelectedScoreId(zcb.getScore_id());
                Intent intent = new Intent(context, TanZouHarmonyActivity.class);
                intent.putExtra("score_id", zcb.getScore_id());
                startActivity(intent);
                finish();
            }
        });
        return zhuanDiaoAdapter;
    }
}
