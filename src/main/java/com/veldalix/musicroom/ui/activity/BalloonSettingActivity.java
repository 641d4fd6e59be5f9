/*
 * Shows the key setup screen for one balloon level, then hands off to XiaoChouActivity. initData
 * reads the level list and index from the intent, computes scale from the screen width and asks
 * the presenter for the level's setting. onResult then calls bindSettingData, which fills two
 * 28-key rows, highlights the level's notes and places a bouncing arrow over the starting key. The
 * hand-off happens when that note arrives as a MIDI event, when skip is tapped, or 500 ms after
 * binding when autoSkip is set, and each path sends the same extras and finishes. Unless autoSkip
 * is set, initData also plays an intro sound and checks the instrument connection.
 */
package com.veldalix.musicroom.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.contract.BalloonSettingListener;
import com.veldalix.musicroom.presenter.BalloonSettingPresenter;
import com.veldalix.musicroom.model.BalloonSettingEntity;
import com.veldalix.musicroom.model.BalloonSmallLevelEntity;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.adapter.BalloonDownKeyAdapter;
import com.veldalix.musicroom.ui.adapter.BalloonUpKeyAdapter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BalloonSettingActivity extends BaseMvpActivity<BalloonSettingPresenter> implements
                                                                                     BalloonSettingListener{
  @BindView(R.id.img) ImageView img;
  @BindView(R.id.tv_skip) TextView tvSkip;
  @BindView(R.id.rv_up) RecyclerView rvUp;
  @BindView(R.id.rv_down) RecyclerView rvDown;
  @BindView(R.id.img_row) ImageView imgRow;
  /**
   * Both tables hold 28 ascending pitch numbers, one per key index 0–27. Channel 0 notes are
   * matched in lowerPitches and channel 1 notes in upperPitches, and the entry at the arrowed
   * index becomes noteValue.
   */
  private int[] lowerPitches = new int[]{48, 50, 52, 53, 55, 57, 59, 60, 62, 64, 65, 67, 69, 71, 72, 74, 76, 77, 79, 81, 83, 84, 86, 88, 89, 91, 93, 95};
  private int[] upperPitches = new int[]{36, 38, 40, 41, 43, 45, 47, 48, 50, 52, 53, 55, 57, 59, 60, 62, 64, 65, 67, 69, 71, 72, 74, 76, 77, 79, 81, 83};
  private MediaPlayer mediaPlayer;
  /**
   * When true, the screen skips the sound and the connection check and leaves by itself after the
   * settings load.
   */
  private boolean autoSkip = false;
  private List<BalloonSmallLevelEntity.LevelsBean> levels;
  private int levelId;
  private int position;
  private boolean isConnected;
  /**
   * Read from the loaded setting and passed on as the "hint_rate" extra.
   */
  int hintRate;
  private BalloonSettingEntity entity;
  /**
   * Key index the arrow points at. It stays -1 when no deduplicated note is found in either table.
   */
  private int firstIndex = -1;
  /**
   * Screen width divided by 714, the width the key margins and steps are written for; for example,
   * a 1428 px screen gives 2.0.
   */
  double scale;
  /**
   * Channel and pitch a type 7 MIDI message must carry to start the game. noteValue is set to -1
   * when no key was found.
   */
  private int noteChannel;
  private int noteValue;

  @Override
  protected BalloonSettingPresenter createPresenter() {
    return newPresenter();
  }

  @Override
  protected void initEvent() {

  }

  protected BalloonSettingPresenter newPresenter() {
    return new BalloonSettingPresenter(this);
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_balloon_setting);
    // Binding must follow setContentView so the annotated views exist.
    ButterKnife.bind(this);
  }

  @Override
  protected void initListener() {

  }
  @OnClick(R.id.img_back)
  public void finish(View view) {
    finish();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // A missing "position" gives -1 and a missing list gives null. Either one stops setup here
    // with a toast, before any loading starts.
    position = getIntent().getIntExtra("position",-1);
    levels = getIntent().getParcelableArrayListExtra("list");
    autoSkip = getIntent().getBooleanExtra("autoSkip",false);
    if(position == -1 || levels == null){
      showToast("数据异常");
      return;
    }
    levelId = levels.get(position).getId();
    tvSkip.setTypeface(FontUtils.loadFont());

    // The loading indicator stays on until onResult hides it.
    showLoading();
    presenter.loadBalloonSetting(levelId);

    int screenWidth = DensityUtils.getScreenWidth(this);
    double minWidth = 714.0;
    // This equals 247/714, so the banner image keeps that ratio at full width; for example, 1428
    // px wide gives (int)(494.0 + 0.5) = 494 px high.
    double minHeight = 0.34593837535014005;
    scale = screenWidth / minWidth;
    Logger.info("缩放比例mBl","="+scale+"--"+minHeight);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
    layoutParams.width = screenWidth;
    layoutParams.height = (int)(minHeight * screenWidth +0.5);

    // This path returns before the intro sound and before the connection dialog.
    if(autoSkip){
      return;
    }
    // An existing player must be reset before a new data source can be set.
    if (null == mediaPlayer) {
      mediaPlayer = new MediaPlayer();
    } else {
      mediaPlayer.reset();
    }
    try {
      // An IOException from opening or preparing the asset is only printed, so the screen still
      // works without the sound.
      AssetFileDescriptor fd = getAssets().openFd("balloon_setting.wav");
      mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());

      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch (IOException e) {
      e.printStackTrace();
    }
    MIDIHelper.setNotifyOnConnect();
    checkMidiConnection();
  }

  Dialog connectDialog;
  /**
   * isConnected mirrors the application flag. When that flag is false the dialog is shown;
   * otherwise any open dialog is closed.
   */
  private void checkMidiConnection() {
    isConnected = JYKTApplication.initialized;
    if (!JYKTApplication.initialized) {
      showConnectDialog();
    } else {
      if (connectDialog != null && connectDialog.isShowing()) {
        connectDialog.dismiss();
      }
    }
  }

  /**
   * The dialog is built once and reused, so later calls only show it again. It cannot be cancelled
   * by back or outside taps, which leaves its close button as the only way to dismiss it.
   */
  private void showConnectDialog() {
    if (connectDialog == null) {
      connectDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
      connectDialog.show();
      connectDialog.setCanceledOnTouchOutside(false);
      connectDialog.setCancelable(false);
      Window window = connectDialog.getWindow();
      window.setGravity(Gravity.CENTER);
      WindowManager.LayoutParams params = window.getAttributes();
      params.width= DensityUtils.dp2px(279);
      params.height= DensityUtils.dp2px(170);
      window.setAttributes(params);
      TextView tv_content = connectDialog.findViewById(R.id.tv_content);
      tv_content.setText("找不到双排键了，需要重新连接才能继续呦～");
      connectDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          connectDialog.dismiss();
        }
      });
    } else {
      connectDialog.show();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receiveMidiMsg(AboutQinMsg midiMsg){
    // Type 3 re-runs the connection check so an open dialog closes, type 4 marks the instrument
    // gone and clears the cached update flag, and type 7 is a note event. Other types are ignored.
    switch (midiMsg.type){
      case 3:
        isConnected = true;
        checkMidiConnection();
        break;
      case 4:
        isConnected = false;
        PrefsHelper.putBoolean("cache_key_qin_is_update", false);
        break;
      case 7:
        int channel = midiMsg.getChannel();
        int noteValue = midiMsg.getNote();
        int type = midiMsg.getNoteType();
        // Only a note of type 1 on the arrowed channel and pitch starts the game.
        if(type == 1 && this.noteChannel == channel && this.noteValue == noteValue){
          Intent intent = new Intent(context,XiaoChouActivity.class);
          // These casts throw ClassCastException at runtime if the lists are not ArrayList
          // instances or the entity is not Parcelable.
          intent.putParcelableArrayListExtra("list",(ArrayList<? extends Parcelable>) levels);
          intent.putExtra("position",position);
          intent.putExtra("hint_rate",hintRate);
          intent.putExtra("entity",(Parcelable) entity);
          intent.putIntegerArrayListExtra("lower", (ArrayList<Integer>) entity.getSub_level_setting().getLower_keyboard());
          intent.putIntegerArrayListExtra("upper", (ArrayList<Integer>) entity.getSub_level_setting().getUpper_keyboard());
          startActivity(intent);
          finish();
        }
        break;
    }

  }

  @Override
  public void onResult(boolean isSucceed, String msg, BalloonSettingEntity entity) {
    hideLoading();
    if(isSucceed){
      this.entity = entity;
      bindSettingData(entity);
    }else {
      showToast(msg);
    }
  }
  List<Integer> noteIndexes;
  List<Integer> upIndexes;
  List<Integer> lowIndexes;

  /**
   * Must run after initData has set scale, because every margin below multiplies by it. A null
   * entity leaves the rows empty.
   */
  private void bindSettingData(BalloonSettingEntity entity) {
    if(null == entity)return;
    hintRate = entity.getSub_level_setting().getHint_rate();
    BalloonSettingEntity.SubLevelSettingBean subLevelSetting = entity.getSub_level_setting();
    // Both rows share noteIndexes, which gets the indexes 0–27 appended on each call.
    if(noteIndexes == null){
      noteIndexes = new ArrayList<Integer>();
    }
    for (int i = 0; i < 28; i++) {
      noteIndexes.add(i);
    }
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvUp.getLayoutParams();
    // Row offsets are written for a 714-wide screen and then scaled: at scale 2.0 the rv_up row
    // gets a top margin of (int)(110.5) = 110 px and a right margin of 76 px.
    layoutParams.setMargins(0, (int)(55 * scale + 0.5), (int)(38 * scale), 0);
    setupRecyclerViewById(createUpAdapter(noteIndexes),null,R.id.rv_up);

    layoutParams = (RelativeLayout.LayoutParams) rvDown.getLayoutParams();
    layoutParams.setMargins(0, (int)(146 * scale + 0.5), (int)(143 * scale), 0);
    setupRecyclerViewById(createDownAdapter(noteIndexes),null,R.id.rv_down);
    // 找到与上下键盘都有关系的最小的index取值
    for (BalloonSettingEntity.SubLevelSettingBean.DedupNotesBean dedupNotes : subLevelSetting.getDedup_notes()){
      // Channel 1 notes are looked up in upperPitches. The first match on this channel replaces
      // any index taken from channel 0, and later matches keep the smallest, so channel 1 decides
      // the arrow whenever it has any match.
      if(dedupNotes.getChannel() == 1){
        int dedupValue = dedupNotes.getPitch_number();
        // Stops at the first table position holding the pitch. A pitch that is not in the table
        // adds nothing.
        for (int j = 0; j <upperPitches.length ; j++) {
          if(upperPitches[j] == dedupValue){
            if(upIndexes == null){
              upIndexes = new ArrayList<Integer>();
            }
            if(firstIndex == -1 || upIndexes.isEmpty()){
              firstIndex = j;
            }else{
              if(j < firstIndex){
                firstIndex = j;
              }
            }
            upIndexes.add(j);
            break;
          }
        }
      }else if(dedupNotes.getChannel() == 0){
        int dedupValue = dedupNotes.getPitch_number();
        for (int j = 0; j <lowerPitches.length ; j++) {
          if(lowerPitches[j] == dedupValue){
            if(lowIndexes == null){
              lowIndexes = new ArrayList<Integer>();
            }
            // Channel 0 indexes move the arrow only while no channel 1 note has matched; for
            // example, a low note at 5 followed by an up note at 9 leaves firstIndex at 9.
            if(upIndexes == null || upIndexes.size() == 0){
              if(firstIndex == -1){
                firstIndex = j;
              }else{
                if(j < firstIndex){
                  firstIndex = j;
                }
              }
            }
            lowIndexes.add(j);
            break;
          }
        }
      }

    }
    // Channel 1 indexes go to downAdapter and channel 0 indexes to upAdapter, which matches the
    // arrow offsets below (rv_down offsets for channel 1).
    if(upIndexes != null){
      downAdapter.setSelectedKeys(upIndexes);
    }
    if(lowIndexes != null){
      upAdapter.setSelectedKeys(lowIndexes);
    }
    Logger.info("找到的最小index", "=" + firstIndex);
    layoutParams = (RelativeLayout.LayoutParams) imgRow.getLayoutParams();
    // If no note matches either table, firstIndex stays -1, and the arrow is hidden.
    if(firstIndex == -1){
      imgRow.setVisibility(View.GONE);
      noteValue = -1;
    }else if(upIndexes != null && upIndexes.size() != 0 ){
      // Each index below 27 adds 15 scaled px to the right margin. At scale 2.0 with firstIndex 20
      // this gives 7 × 2 × 15 + 286 = 496 px, and the top margin is (int)(292.5 + 184) − 10 = 466
      // px.
      layoutParams.rightMargin = (int)((27 - firstIndex) * scale * 15 + scale * 143);
      layoutParams.topMargin = (int)(( 146 * scale + 0.5) + 92 * scale) - 10;
      noteChannel = 1;
      noteValue = upperPitches[firstIndex];
    }else {
      // Same arithmetic with the rv_up offsets: 38 on the right, and 55 + 78 on top.
      layoutParams.rightMargin = (int)((27 - firstIndex) * scale * 15 + scale * 38);
      layoutParams.topMargin = (int)(( 55 * scale + 0.5) + 78 * scale) - 10;
      noteChannel = 0;
      noteValue = lowerPitches[firstIndex];
    }
    // The arrow bobs 20 px up and back every 800 ms with no end, and this runs even when the arrow
    // is hidden.
    PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", 0f, -20f,0f);
    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imgRow, translationY);
    objectAnimator.setDuration(800);
    objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
    objectAnimator.start();
    // This is how autoSkip reaches the game, because skip returns early when that flag is set.
    if(autoSkip){
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent(context,XiaoChouActivity.class);
          intent.putParcelableArrayListExtra("list",(ArrayList<? extends Parcelable>) levels);
          intent.putExtra("position",position);
          intent.putExtra("hint_rate",hintRate);
          intent.putExtra("entity",(Parcelable) entity);
          intent.putIntegerArrayListExtra("lower", (ArrayList<Integer>) entity.getSub_level_setting().getLower_keyboard());
          intent.putIntegerArrayListExtra("upper", (ArrayList<Integer>) entity.getSub_level_setting().getUpper_keyboard());
          startActivity(intent);
          finish();
        }
      } , 500);

    }
  }

  BalloonDownKeyAdapter downAdapter;
  BalloonUpKeyAdapter upAdapter;

  /**
   * Kept in fields so bindSettingData can set the selected keys after the rows are attached.
   */
  private BaseQuickAdapter createDownAdapter(List<Integer> lists) {
    downAdapter = new BalloonDownKeyAdapter(lists,scale);
    return downAdapter;
  }

  private BaseQuickAdapter createUpAdapter(List<Integer> lists) {
    upAdapter = new BalloonUpKeyAdapter(lists,scale);
    return upAdapter;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the player only if skip has not already done so.
    if(mediaPlayer != null){
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  @OnClick(R.id.tv_skip)
  public void skip(View view){
    // The sound stops even when no hand-off follows.
    if(mediaPlayer != null){
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
    // With autoSkip the player was never created and the delayed task does the hand-off, so a tap
    // changes nothing.
    if(autoSkip) return;
    Intent intent = new Intent(this,XiaoChouActivity.class);
    intent.putParcelableArrayListExtra("list",(ArrayList<? extends Parcelable>) levels);
    intent.putExtra("position",position);
    intent.putExtra("hint_rate",hintRate);
    intent.putExtra("entity",(Parcelable) entity);
    // The lists below come from entity, so skip does nothing before the settings have loaded.
    if(entity == null) return;
    intent.putIntegerArrayListExtra("lower", (ArrayList<Integer>) entity.getSub_level_setting().getLower_keyboard());
    intent.putIntegerArrayListExtra("upper", (ArrayList<Integer>) entity.getSub_level_setting().getUpper_keyboard());
    startActivity(intent);
    finish();
  }
}
