/*
 * Shows the list of YLCG levels as a two-column grid. initView sets the layout and binds views;
 * initData styles the title, shows the loading indicator and asks YlcgPresenter for the data. The
 * presenter answers through onResult, which hides the indicator and either builds the grid or
 * shows the error message. Tapping an unlocked level opens YLCGBigLevelActivity with the level id
 * and a map path chosen for tablet or phone. The back and package buttons close the screen or open
 * MyPackageActivity.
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
import com.veldalix.musicroom.contract.YLCGListener;
import com.veldalix.musicroom.model.YLCGEntity;
import com.veldalix.musicroom.presenter.YlcgPresenter;
import com.veldalix.musicroom.ui.adapter.YLCGAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;

import java.util.List;

public class YLCGActivity extends BaseMvpActivity implements YLCGListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected BasePresenter createPresenter() {
        return createYLCGPresenter();
    }

    protected YlcgPresenter createYLCGPresenter() {
        return new YlcgPresenter(this);
    }

    @Override
    protected void initView() {
        // ButterKnife.bind must follow setContentView, because the binding looks up views in the
        // window that layout fills.
        setContentView(R.layout.activity_ylcg);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        // The loading indicator stays up until onResult hides it, on success or failure.
        showLoading();
        ((YlcgPresenter) presenter).loadYlcgData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @OnClick(R.id.img_beibao)
    public void goMyPackage(View view) {
        startActivity(new Intent(this, MyPackageActivity.class));
    }

    @Override
    public void onResult(boolean success, String msg, YLCGEntity entity) {
        hideLoading();
        if (success) {
            if (entity != null) {
                // Two columns with 30dp and 28dp spacing converted to pixels; the column count
                // here must match the one given to setupGridRecyclerView.
                GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(2,
                        DensityUtils.dp2px(30.0F), DensityUtils.dp2px(28.0F));
                setupGridRecyclerView(createAdapter(entity.getLevel_list()), itemDecoration, 2, R.id.recyclerView);
            }
        } else {
            showToast(msg);
        }
    }

    private BaseQuickAdapter createAdapter(List<YLCGEntity.LevelListBean> beans) {
        YLCGAdapter ylcgAdapter = new YLCGAdapter(beans, context);
        ylcgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                YLCGEntity.LevelListBean bean = (YLCGEntity.LevelListBean) ylcgAdapter.getItem(position);
                if (bean.getIs_lock().intValue() == 1) {
                    return;
                }
                Intent intent = new Intent(context, YLCGBigLevelActivity.class);
                intent.putExtra("level_id", bean.getLevel_id());
                // Tablets get the pad map image and other devices the phone one. Both are passed
                // under the same "map_path" extra.
                if (DensityUtils.isTablet(context)) {
                    intent.putExtra("map_path", bean.getMap_path_pad());
                } else {
                    intent.putExtra("map_path", bean.getMap_path_iphone());
                }
                startActivity(intent);
            }
        });
        return ylcgAdapter;
    }
}
