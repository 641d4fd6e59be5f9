/*
 * Shows the scores for one harmony. initData reads "harmony_id" and "name" from the intent, shows
 * the name in the title with the font from FontUtils, and asks the presenter to load the scores
 * when an id was passed. onResult builds a HarmonyScoreAdapter from the returned list and passes
 * it to setupRecyclerView. Tapping a row opens TanZouHarmonyActivity for that score, or
 * LoginActivity when UserManager's isPushRegistered check fails.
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
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.HarmonyScoreListListener;
import com.veldalix.musicroom.model.HarmonyScoreListEntity;
import com.veldalix.musicroom.presenter.HarmonyScorePresenter;
import com.veldalix.musicroom.ui.adapter.HarmonyScoreAdapter;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

public class HarmonyScoreListActivity extends BaseMvpActivity implements HarmonyScoreListListener {

    @BindView(R.id.tv_title)
    TextView tvName;

    /**
     * -1 when the "harmony_id" extra is missing.
     */
    private int harmonyId;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected HarmonyScorePresenter newPresenter() {
        return new com.veldalix.musicroom.presenter.HarmonyScorePresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_harmony_score);
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        harmonyId = getIntent().getIntExtra("harmony_id", -1);
        String name = getIntent().getStringExtra("name");
        tvName.setTypeface(FontUtils.loadFont());
        tvName.setText(name);
        // With no id, nothing is requested, so the list stays empty while the title still shows
        // the name.
        if (harmonyId != -1) {
            ((HarmonyScorePresenter) presenter).loadHarmonyScores(harmonyId);
        }
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.img_back)
    public void close(View v) {
        this.finish();
    }

    @Override
    public void onResult(boolean success, String msg, HarmonyScoreListEntity t) {
        if (success) {
            // Read only on success, so on failure t is never touched and only msg is shown.
            List<HarmonyScoreListEntity.HarmonyScoreListBean> harmony_score_list = t.getHarmony_score_list();
            // On success, a null or empty list shows nothing and no toast. A non-empty list
            // replaces the adapter through setupRecyclerView.
            if (harmony_score_list != null && harmony_score_list.size() > 0) {
                setupRecyclerView(createAdapter(harmony_score_list), null);
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * A new adapter is built for each successful load; its click listener reads rows from this
     * same adapter by position.
     */
    private BaseQuickAdapter<?, ?> createAdapter(List<HarmonyScoreListEntity.HarmonyScoreListBean> harmony_score_list) {
        HarmonyScoreAdapter harmonyScoreAdapter = new HarmonyScoreAdapter(harmony_score_list, this);
        harmonyScoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The check runs on every tap, so a user who signs in and returns can open scores
                // without reloading the list.
                if (!UserManager.getInstance().isPushRegistered()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                HarmonyScoreListEntity.HarmonyScoreListBean item = harmonyScoreAdapter.getItem(position);
                Intent intent = new Intent(context, TanZouHarmonyActivity.class);
                // TanZouHarmonyActivity receives only the score id, under the key "score_id".
                intent.putExtra("score_id", item.getScore_id());
                // The outer instance is named explicitly because the call sits inside the
                // anonymous listener.
                HarmonyScoreListActivity.this.startActivity(intent);
            }
        });
        return harmonyScoreAdapter;
    }
}
