/*
 * Lists the scores of one ZhuanXiang entry and opens TanZouActivity for the score the user taps.
 * initData reads name, id and type from the intent, shows the name as the title, shows the loading
 * state and asks ZhuanXiangPresenter for the entry's info. The ZhuanXiangInfoEntity onResult hides
 * the loading state and builds the list from getSptrain_info(); the other three onResult overloads
 * of the listener do nothing here.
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
import com.veldalix.musicroom.contract.ZhuanXiangListener;
import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.model.ZXSubTypeEntity;
import com.veldalix.musicroom.model.ZhuanXiangInfoEntity;
import com.veldalix.musicroom.model.ZhuanXiangListEntity;
import com.veldalix.musicroom.presenter.ZhuanXiangPresenter;
import com.veldalix.musicroom.ui.adapter.ZXScoreAdapter;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

public class ZXScoreListActivity extends BaseMvpActivity implements ZhuanXiangListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Taken from the intent's name extra and used only for the title.
     */
    private String scoreName;
    @Override
    protected BasePresenter createPresenter() {
        return createZhuanXiangPresenter();
    }

    /**
     * This method is protected and may be overridden, but whatever it returns must be a
     * ZhuanXiangPresenter, because initData casts presenter to that type.
     */
    protected ZhuanXiangPresenter createZhuanXiangPresenter() {
        return new ZhuanXiangPresenter(this);
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.img_back)
    public void finish(View v ) {
        finish();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shizou_info);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        tvTitle.setTypeface(FontUtils.loadFont());
        scoreName = getIntent().getStringExtra("name");
        tvTitle.setText(scoreName);

        // Missing extras fall back to 0 and are sent to the presenter unchanged.
        int zhuanXiangScoreId = getIntent().getIntExtra("id", 0);
        int categoryId = getIntent().getIntExtra("type", 0);

        // The loading state is hidden only in the info onResult, so that callback must always
        // arrive.
        showLoading();
        ((ZhuanXiangPresenter) presenter).loadZhuanXiangInfo(zhuanXiangScoreId, categoryId);
    }

    private BaseQuickAdapter createAdapter(List<ZhuanXiangInfoEntity.SptrainInfoBean> data) {

        final ZXScoreAdapter  scoreAdapter = new ZXScoreAdapter(data);
        scoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // The item is read by position from the captured ZXScoreAdapter rather than from
                // the callback's generic adapter.
                ZhuanXiangInfoEntity.SptrainInfoBean bean = (ZhuanXiangInfoEntity.SptrainInfoBean) scoreAdapter.getItem(position);
                Intent intent = new Intent(context, TanZouActivity.class);
                intent.putExtra("name", bean.getScore_name());
                intent.putExtra("score_id", bean.getScore_id());
                // playType is sent as 5, together with the name, score id and sptrain id, as the
                // extras TanZouActivity receives.
                intent.putExtra("playType", 5);

                intent.putExtra("sptrain_id", bean.getSptrain_id());
                startActivity(intent);
            }
        });
        return scoreAdapter;
    }

    @Override
    public void onResult(boolean success, String msg, ZXPermissionEntity userBeans) {

    }

    @Override
    public void onResult(boolean success, String msg, ZhuanXiangListEntity userBeans) {

    }

    @Override
    public void onResult(boolean success, String msg, ZXSubTypeEntity subTypeEntity) {

    }

    @Override
    public void onResult(boolean success, String msg, ZhuanXiangInfoEntity entity) {
        hideLoading();
        if (success) {
            // A successful result with a null list leaves the screen without an adapter and shows
            // no message.
            if (entity.getSptrain_info() != null) {
                setupRecyclerView(createAdapter(entity.getSptrain_info()), null);
            }
        } else {
            // On failure, the presenter's message is shown as is, and the list stays empty.
            showToast(msg);
        }

    }
}
