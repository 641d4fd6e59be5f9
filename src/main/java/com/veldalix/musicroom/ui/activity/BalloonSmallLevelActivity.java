/*
 * Lists the sub-levels of one balloon level and opens the setting screen for the tapped one.
 * initData reads the level id and picks one of five backgrounds by position. onResume then asks
 * the presenter for the sub-levels using the current student's id, and onResult fills the list.
 * Because the request runs in onResume, the list reloads each time the screen returns to the
 * front.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.BalloonSmallLevelListener;
import com.veldalix.musicroom.model.BalloonSmallLevelEntity;
import com.veldalix.musicroom.presenter.BalloonSmallLevelPresenter;
import com.veldalix.musicroom.ui.adapter.BalloonSmallLevelAdapter;

import java.util.ArrayList;
import java.util.List;

public class BalloonSmallLevelActivity extends BaseMvpActivity<BalloonSmallLevelPresenter> implements
                                                                                     BalloonSmallLevelListener{
  @BindView(R.id.rl) RelativeLayout rl;
  /**
   * Set to -1 when the intent has no "level_id"; onResume then only shows a toast.
   */
  private int levelId;

  @Override
  protected BalloonSmallLevelPresenter createPresenter() {
    return newPresenter();
  }

  @Override
  protected void initEvent() {
  }

  protected BalloonSmallLevelPresenter newPresenter() {
    return new BalloonSmallLevelPresenter(this);
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_balloon_small_level);
    ButterKnife.bind(this);
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    levelId = getIntent().getIntExtra("level_id",-1);
    int position = getIntent().getIntExtra("position",0);
    // Positions outside 0–4 keep the layout's own background.
    switch (position){
      case 0:
        rl.setBackgroundResource(R.drawable.bg_balloon_1);
        break;
      case 1:
        rl.setBackgroundResource(R.drawable.bg_balloon_2);
        break;
      case 2:
        rl.setBackgroundResource(R.drawable.bg_balloon_3);
        break;
      case 3:
        rl.setBackgroundResource(R.drawable.bg_balloon_4);
        break;
      case 4:
        rl.setBackgroundResource(R.drawable.bg_balloon_5);
        break;
    }
  }
  @Override
  protected void onResume() {
    super.onResume();
    if(levelId == -1){
      showToast("数据异常");
      return;
    }
    showLoading();
    // The student id comes from the current user held by UserManager.
    presenter.loadBalloonSmallLevel(levelId,UserManager.getInstance().getUser().getStudent_id());
  }

  @OnClick(R.id.img_back)
  public void finish(View view) {
    finish();
  }

  @Override
  public void onResult(boolean isSucceed, String msg, BalloonSmallLevelEntity entity) {
    hideLoading();
    if(isSucceed){
      // Only a successful result binds, and a null level list leaves the screen unchanged.
      bindLevels(entity.getLevels());
    }else {
      showToast(msg);
    }
  }

  private void bindLevels(List<BalloonSmallLevelEntity.LevelsBean> levels) {
    if(null == levels)return;
    // Each result builds a new adapter from the returned levels.
    setupRecyclerViewById(createAdapter(levels),null,R.id.recyclerView);
  }

  private BaseQuickAdapter createAdapter(List<BalloonSmallLevelEntity.LevelsBean> levels) {
    BalloonSmallLevelAdapter balloonSmallLevelAdapter = new BalloonSmallLevelAdapter(levels);
    // The tapped index becomes "position" and the whole list goes along with it. "autoSkip" is not
    // set, so the setting screen plays its sound and waits for input.
    balloonSmallLevelAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
        Intent intent = new Intent(context,BalloonSettingActivity.class);
        // This cast needs the level list to be an ArrayList at runtime.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>)levels);
        intent.putExtra("position",i);
        startActivity(intent);
      }
    });
    return balloonSmallLevelAdapter;
  }
}
