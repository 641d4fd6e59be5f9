/*
 * Shows the scores of one score type chosen on the previous screen. initData reads the "name" and
 * "id" extras, puts the name in the title, raises the loading indicator and asks CBPresenter for
 * the list. The presenter answers through the CBScoreListEntity overload of onResult, which hides
 * the indicator and fills the recycler view. Tapping a row opens TanZouCBActivity with that row's
 * name, score id, score type and hmtrain id as extras. The other two onResult overloads are empty,
 * so those results are ignored here.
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
import com.veldalix.musicroom.contract.CBListListener;
import com.veldalix.musicroom.model.CBListEntity;
import com.veldalix.musicroom.model.CBScoreListEntity;
import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.presenter.CBPresenter;
import com.veldalix.musicroom.ui.adapter.CBScoreAdapter;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

public class CBScoreListActivity extends BaseMvpActivity implements CBListListener {
    private String scoreName;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected BasePresenter createPresenter() {
        return createScoreListPresenter();
    }

    /**
     * Builds the presenter with this activity as its listener, so its answers arrive in the
     * onResult overloads below. initData later casts the base presenter field back to CBPresenter
     * to call loadCBScoreList.
     */
    protected CBPresenter createScoreListPresenter() {
        return new CBPresenter(this);
    }

    /**
     * Bound to the back image. The call inside takes no argument, so it resolves to
     * Activity.finish and not back to this overload.
     */
    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shizou_info);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        scoreName = getIntent().getStringExtra("name");
        tvTitle.setText(scoreName);
        // A missing "id" extra becomes 0 and is still sent to the presenter.
        int score_type_id = getIntent().getIntExtra("id", 0);
        // The spinner stays up until the score-list onResult runs, whether the call succeeds or fails.
        showLoading();
        ((CBPresenter) presenter).loadCBScoreList(score_type_id);
    }

    private BaseQuickAdapter createAdapter(List<CBScoreListEntity.HmtrainInfoBean> data) {
        final CBScoreAdapter scoreAdapter = new CBScoreAdapter(data);
        // The item is looked up by the tapped position in this adapter, and its four fields go to
        // the player screen as extras.
        scoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                CBScoreListEntity.HmtrainInfoBean score = scoreAdapter.getItem(position);
                Intent intent = new Intent(context, TanZouCBActivity.class);                //播放
                intent.putExtra("name", score.getScore_name());
                intent.putExtra("score_id", score.getScore_id());
                intent.putExtra("score_type", score.getScore_type());
                intent.putExtra("hmtrain_id", score.getHmtrain_id());
                startActivity(intent);
            }
        });
        return scoreAdapter;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onResult(boolean success, String message, ZXPermissionEntity result) {

    }

    @Override
    public void onResult(boolean success, String message, CBListEntity result) {

    }

    @Override
    public void onResult(boolean success, String message, CBScoreListEntity result) {
        hideLoading();
        // On success with a null hmtrain_info, no list is set up and no message is shown. On
        // failure the presenter's message is toasted.
        if (success) {
            if (result.getHmtrain_info() != null)
                setupRecyclerView(createAdapter(result.getHmtrain_info()), null);
        } else {
            showToast(message);
        }
    }
}
