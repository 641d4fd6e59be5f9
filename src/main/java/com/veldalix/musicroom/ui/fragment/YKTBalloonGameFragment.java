/*
 * Runs a note-reading balloon game. Balloons carrying note images rise across the screen, and the
 * player pops each one by tapping the matching on-screen key or by playing it on an external
 * keyboard, whose note events are replayed as taps. Two presenter loads supply the scoring rules
 * and the level data. Once both have answered, start() spawns one balloon per note from a Handler
 * loop, and taps, animation ends and timed messages update the shared hit, wrong, miss and score
 * counters. When every note is hit, or the level time runs out after the last spawn, the counters
 * are submitted and the returned result is shown with animated stars. The same fragment also
 * replays a teacher's remote pen strokes on a palette view, forwards local strokes to a listener
 * and shows an honor-board dialog.
 */
package com.veldalix.musicroom.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.BalloonGameListener;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.BalloonSettingEntity;
import com.veldalix.musicroom.model.BalloonSmallLevelEntity;
import com.veldalix.musicroom.model.DrawLineEntity;
import com.veldalix.musicroom.model.PlayBalloonResultEntity;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.presenter.BalloonPlayPresenter;
import com.veldalix.musicroom.ui.adapter.YKTStudentRYBAdapter;
import com.veldalix.musicroom.ui.view.BalloonImage;
import com.veldalix.musicroom.ui.view.BalloonImageButton;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.ui.view.DrawCustomView2;
import com.veldalix.musicroom.utlis.BgMusicPlayer;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.ItemData;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The three object-typed onResult overloads are told apart only by their third argument type
 * (level data, scoring rules, submitted result); a fourth overload takes a brush size.
 */
public class YKTBalloonGameFragment extends BaseMvpFragment implements BalloonGameListener {

    /**
     * Level data from loadBalloonSetting; it stays null until that load succeeds, and start()
     * refuses to run while it is null.
     */
    private BalloonSettingEntity settingEntity;

    private Dialog loadingDialog;
    private int unusedCount;
    private int levelId;
    private int score;
    private MediaPlayer mediaPlayer;
    /**
     * Read from the level in applySettings: 0 hides the keyboard container and any other value
     * shows it.
     */
    private int hintRate;
    private List<BalloonSmallLevelEntity.LevelsBean> levels;
    @BindView(R.id.huabiview)
    PaletteView huaBiView;
    private PaletteView.DrawMode paletteMode;
    private String teacherTag;
    private Dialog honorDialog;
    /**
     * Set only when the scoring rules (minusPoint, plusPoint) arrive, so start() can tell that
     * both loads have finished.
     */
    private boolean settingLoaded = false;
    /**
     * Points removed for each wrong key; onMiss floors the score at zero.
     */
    int minusPoint;

    int plusPoint;
    /**
     * Both are in milliseconds once startGame multiplies the level's seconds by 1000. flyTime is
     * how long one balloon takes to rise out of view, and popInterval is the gap between two
     * spawns.
     */
    int flyTime;
    int popInterval;

    /**
     * startGame converts it to milliseconds, and the handler uses it as the wait between spawning
     * the last balloon and sending END_PLAYING.
     */
    private int levelTime;//当前关卡时长
    List<BalloonSettingEntity.NotesBean> notes;
    @BindView(R.id.frameLayout)
    LinearLayout mFrameLayout;
    /**
     * Every balloon spawned in the current run, created on first spawn. Hit and missed balloons
     * stay in the list with their pitch replaced by a sentinel, so lookups skip them without
     * removing entries.
     */
    private List<BalloonImage> balloonImages;
    int classId;
    int courseId;
    List<BalloonSettingEntity.SubLevelSettingBean.DedupNotesBean> dedupNotes;
    String bgmPath;
    /**
     * Flag lists from the level; setupKeyboard takes the index of the first entry equal to 1 in
     * each list as the keyboard variant passed to ItemData.
     */
    List<Integer> lowerKeyboard;
    List<Integer> upperKeyboard;

    /**
     * Sizes in dp; each use goes through dp2px for margins, padding, maximum size and rise
     * distance.
     */
    private int balloonWidth = 90;
    private int balloonHeight = 105;
    /**
     * Resting images for the five balloon colors. spawnBalloon stores the random index on the
     * balloon, and onNoteHit uses that index in balloonDrawables, so both arrays must keep the
     * same color order.
     */
    private int[] balloonMipmaps = new int[]{
            R.mipmap.level1_balloon_blue,
            R.mipmap.level1_balloon_green,
            R.mipmap.level1_balloon_orange,
            R.mipmap.level1_balloon_purple,
            R.mipmap.level1_balloon_red,
    };

    private int[] balloonDrawables = new int[]{
            R.drawable.blue,
            R.drawable.green,
            R.drawable.orange,
            R.drawable.purple,
            R.drawable.red
    };

    @BindView(R.id.rl_body)
    RelativeLayout rlBody;

    @BindView(R.id.tv_point)
    TextView tvPoint;

    @BindView(R.id.tv_reduce_point)
    TextView tvReducePoint;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here so a subclass can supply its own presenter. Every call site
     * casts presenter to BalloonPlayPresenter, so any override must still return one.
     */
    protected BalloonPlayPresenter newPresenter() {
        return new BalloonPlayPresenter(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // ButterKnife binding fills the BindView fields (palette, keyboard container, body, score
        // text), which are null before this runs.
        rootView = inflater.inflate(R.layout.fragment_balloon_game_ykt, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    /**
     * Packs all five ids into the arguments; initData reads back only the level, class and course
     * ids.
     */
    public static YKTBalloonGameFragment newInstance(int unitId, int courseId, int classId, int sectionId, int levelId) {
        YKTBalloonGameFragment level = new YKTBalloonGameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", courseId);
        bundle.putInt("class_id", classId);
        bundle.putInt("unit_id", unitId);
        bundle.putInt("section_id", sectionId);
        bundle.putInt("level_id", levelId);
        level.setArguments(bundle);
        return level;
    }

    @Override
    protected void initData() {
        levelId = getArguments().getInt("level_id");
        classId = getArguments().getInt("class_id");
        courseId = getArguments().getInt("course_id");
        // The loading dialog is built once and reused. Only the level-data result dismisses it, on
        // success or failure. The two loads that follow may answer in either order, which is why
        // start() checks both results.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.createLoadingDialog(activity);
        }
        LoadingDialogs.showDialog(loadingDialog);
        ((BalloonPlayPresenter) presenter).loadSetting();
        ((BalloonPlayPresenter) presenter).loadBalloonSetting(levelId);
    }

    /**
     * Must run after applySettings has stored lowerKeyboard and upperKeyboard, because
     * setupKeyboard reads those fields.
     */
    private void loadLevelSettings() {

        dedupNotes = settingEntity.getSub_level_setting().getDedup_notes();
        bgmPath = settingEntity.getSub_level_setting().getBgm_path();
        setupKeyboard();
    }

    /**
     * Example: lowerKeyboard [0, 0, 1] with upperKeyboard null gives clef 2 and clef2 -1, so
     * buildKeyboard(2, 1) builds one lower keyboard on channel 1. If neither list holds a 1, or
     * both are null, no keyboard is built and no key can be played.
     */
    private void setupKeyboard() {
        int clef = -1;
        if (lowerKeyboard != null) {
            for (int i = 0; i < lowerKeyboard.size(); i++) {
                if (lowerKeyboard.get(i) == 1) {
                    clef = i;
                    break;
                }
            }
        }
        int clef2 = -1;
        if (upperKeyboard != null) {
            for (int i = 0; i < upperKeyboard.size(); i++) {
                if (upperKeyboard.get(i) == 1) {
                    clef2 = i;
                    break;
                }
            }
        }
        // Throughout the class the lower keyboard uses channel 1 and the upper uses channel 0;
        // balloons and incoming note events must carry the same channel numbers to match a key.
        if (clef != -1 && clef2 != -1) {
            buildSmallKeyboard(clef, clef2);
        } else if (clef != -1 && clef2 == -1) {
            buildKeyboard(clef, 1);  //低音
        } else if (clef == -1 && clef2 != -1) {
            buildKeyboard(clef2, 0); //高音
        }
    }

    /**
     * Shared path for screen taps and external keys, which arrive here through callOnClick. Keys
     * are ignored until the first balloon spawns. The first balloon in spawn order with the same
     * pitch and channel is popped. A key matching no flying balloon counts as a wrong note, even
     * when the screen is empty.
     */
    private void onNoteHit(int channel, int note) {
        if (!gameRunning) return;
        if (balloonImages != null) {
            boolean hit = false;
            for (BalloonImage balloonImage : balloonImages) {
                if (balloonImage.getPitch_number() == note && balloonImage.getChannel() == channel) {
                    // The sentinel must be set before the animator is cancelled. Cancelling also
                    // ends the rise animator, whose end listener counts a miss unless the pitch
                    // already equals hitPitch. The sentinel also keeps this balloon from matching
                    // a later key.
                    balloonImage.setPitch_number(hitPitch);
                    hitCount++;
                    // Read while the balloon is still attached and translated, so the coordinates
                    // reflect where it has risen to.
                    int[] location = new int[2];
                    balloonImage.getLocationInWindow(location);
                    ((AnimatorSet) balloonImage.getTag()).cancel();
                    rlBody.removeView(balloonImage);

                    final ImageView imageView = new ImageView(activity);
                    imageView.setBackgroundResource(balloonDrawables[balloonImage.getRandomBalloon()]);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The frame animation is placed one balloon size up and to the left of the
                    // balloon's window position. Example: at density 2, a balloon at (400, 300)
                    // gives margins (400 - 180, 300 - 210) = (220, 90).
                    params.leftMargin = location[0] - DensityUtils.dp2px(balloonWidth);
                    params.topMargin = location[1] - DensityUtils.dp2px(balloonHeight);
                    rlBody.addView(imageView, params);
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                    animationDrawable.start();
                    // The animation view is removed 1000 ms later through the handler. If
                    // onLoadStart clears the messages first, its removeAllViews takes the view out
                    // instead.
                    Message message = Message.obtain();
                    message.what = ON_ANTICLOCK_ANIMATION_FINISHED;
                    message.obj = imageView;
                    handler.sendMessageDelayed(message, 1000);
                    showScorePopup(location[0], location[1]);
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                wrongCount++;
                onMiss();
            }
        }
    }

    /**
     * Example: score 3 and minusPoint 5 give -2, which is clamped to 0 before display.
     */
    private void onMiss() {
        playSound(soundError);
        score -= minusPoint;
        if (score < 0) {
            score = 0;
        }
        tvPoint.setText(score + "");

    }

    /**
     * Also does the scoring for a hit: plays the success sound and adds plusPoint. The x and y
     * values are window coordinates used as margins inside rlBody, and the "+N" label is removed
     * after 800 ms.
     */
    private void showScorePopup(int x, int y) {
        playSound(soundRight);
        score += plusPoint;
        tvPoint.setText(score + "");
        DrawCustomView2 drawCustomView2 = new DrawCustomView2(activity, "#ffffee37", 50, "+" + plusPoint, x, y);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        rlBody.addView(drawCustomView2, params);
        Message message = Message.obtain();
        message.what = ON_PLAY_ANIMATION_FINISHED;
        message.obj = drawCustomView2;
        handler.sendMessageDelayed(message, 800);
        // hitCount can reach notes.size() only if every note was popped, because each balloon is
        // matched at most once. The early END_PLAYING clears the pending level-time one, and the
        // gameRunning check there keeps the result from being submitted twice.
        if (hitCount == notes.size()) {
            handler.sendEmptyMessageDelayed(END_PLAYING, 2000);
        }
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initListeners() {
        //画笔画
        huaBiView.setDrawListener(new PaletteView.PaletteDrawListener() {
            @Override
            public void onDraw(int channel, float x, float y, String tag, long timestamp) {
                if (drawListener != null)
                    drawListener.onDraw(channel, x, y, tag, timestamp);
            }
        });
    }

    @Override
    public void onResult(boolean success, String errorMsg, BalloonSettingEntity settingEntity) {
        LoadingDialogs.dismissDialog(loadingDialog);
        if (success) {
            this.settingEntity = settingEntity;
            applySettings();
        } else {
            showToast(errorMsg);
        }

    }

    private void applySettings() {
        if (settingEntity == null) {
            showToast("数据异常");
            return;
        }
        // These fields must be stored before loadLevelSettings, because the keyboard is built from
        // them.
        lowerKeyboard = settingEntity.getSub_level_setting().getLower_keyboard();
        upperKeyboard = settingEntity.getSub_level_setting().getUpper_keyboard();
        hintRate = settingEntity.getSub_level_setting().getHint_rate();
        if (hintRate == 0) {
            mFrameLayout.setVisibility(View.GONE);
        } else {
            mFrameLayout.setVisibility(View.VISIBLE);
        }
        loadLevelSettings();
        MIDIHelper.setNotifyOnConnect();
        // Runs after the keyboard is built and shows the disconnect dialog when the application
        // flag is not set.
        updateConnection();
    }

    @Override
    public void onResult(boolean success, String errorMsg, BKPSetting setting) {
        if (success) {
            minusPoint = setting.getGlobal_setting().getMinus_point();

            plusPoint = setting.getGlobal_setting().getPlus_point();

            settingLoaded = true;
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void start() {
        if (settingEntity == null || !settingLoaded) {
            showToast("数据未准备好");
            return;
        }
        BgMusicPlayer.getInstance().playBackgroundMusic(bgmPath, true);
        startGame();
    }

    @Override
    public void onLoadStart() {
        BgMusicPlayer.getInstance().release();
        handler.removeCallbacksAndMessages(null);
        hitCount = 0;
        wrongCount = 0;
        if (balloonImages != null) {
            for (BalloonImage balloonImage : balloonImages) {
                AnimatorSet tag = (AnimatorSet) balloonImage.getTag();
                if (tag != null && tag.isRunning()) {
                    tag.cancel();
                }
            }
            balloonImages.clear();
        }
        // Zeroed after the cancels, whose fly-end listeners count the balloons still flying.
        missCount = 0;
        // The sound player is only paused here, so playSound can reset and reuse the same
        // instance.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        rlBody.removeAllViews();
        score = 0;
        tvPoint.setText("0");
        gameRunning = false;

    }


    @Override
    public void onResult(boolean success, String errorMsg, PlayBalloonResultEntity resultEntity) {
        if (success) {
            showResultDialog(resultEntity);
        } else {
            showToast(errorMsg);
        }
    }


    /**
     * Becomes true when the first balloon spawns and false at END_PLAYING or onLoadStart.
     * onNoteHit ignores keys while it is false.
     */
    private boolean gameRunning = false;
    /**
     * Index of the next note to spawn; startGame sets it to 0 and the START_PLAYING case advances
     * it.
     */
    private int noteIndex = 0;
    /**
     * Handler message codes; their values only need to differ from one another.
     */
    private static final int ON_PLAY_ANIMATION_FINISHED = 100;
    private static final int ON_ANTICLOCK_ANIMATION_FINISHED = 1;
    private static final int START_PLAYING = 2;
    private static final int END_PLAYING = 200;
    private static final int ON_STAR_ANIMATION_FINISHED = 20000;
    /**
     * Pitch sentinels written onto balloons: missedPitch once one flies off unhit, hitPitch once
     * popped. Because they differ, the end listener can tell a popped balloon from a missed one.
     */
    private int missedPitch = -10;
    private int hitPitch = -1;
    private int hitCount = 0;
    private int wrongCount = 0;
    private int missCount = 0;
    private boolean connected = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. Each
     * case touches views, so that thread must be the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_ANTICLOCK_ANIMATION_FINISHED: {
                    ImageView imageView = (ImageView) msg.obj;
                    rlBody.removeView(imageView);
                }
                break;
                // Example: 10 notes, popInterval 2000 and levelTime 5000. Spawns fall at 200,
                // 2200, ... 18200 ms after startGame, and END_PLAYING arrives at 23200 ms unless
                // every balloon is hit earlier.
                case START_PLAYING: {
                    if (noteIndex == 0) {
                        gameRunning = true;
                    }
                    if (noteIndex < notes.size()) {
                        spawnBalloon(notes.get(noteIndex));
                        noteIndex++;
                        if (noteIndex >= notes.size()) {
                            handler.sendEmptyMessageDelayed(END_PLAYING, levelTime);
                        } else {
                            handler.sendEmptyMessageDelayed(START_PLAYING, popInterval);
                        }
                    }
                }
                break;
                case ON_PLAY_ANIMATION_FINISHED: {
                    View view = (View) msg.obj;
                    rlBody.removeView(view);
                }
                break;
                case END_PLAYING: {
                    // Clears any other queued END_PLAYING, such as the level-time one after an
                    // early finish. The gameRunning check then lets only the first run submit.
                    handler.removeMessages(END_PLAYING);
                    if (!gameRunning) return;
                    gameRunning = false;
                    // The submitted counts are hits, total notes, balloons that flew off unhit,
                    // score and wrong keys, plus the level's total score and the ids.
                    BgMusicPlayer.getInstance().pause();
                    ((BalloonPlayPresenter) presenter).submitPlayResult(hitCount, notes.size(), missCount, score, wrongCount, levelId, settingEntity.getSub_level_setting().getBalloon_total_score(), classId, courseId);
                }
                break;
                case ON_STAR_ANIMATION_FINISHED: {
                    // arg1 is the star index set by showStars.
                    int index = msg.arg1;
                    playStarAnimation(index);
                }
                break;
            }
        }
    };
    /**
     * Sound ids; playSound selects an asset only for these three values.
     */
    private int soundError = 0;
    private int soundRight = 1;
    private int soundSuccess = 2;

    /**
     * Key buttons in build order: the first 12 entries hold pitches[0..11] of the first keyboard,
     * and any second keyboard follows. spawnBalloon uses this list to place hint balloons and
     * receiveMidiMsg uses it to map note events to keys; in both, the first match wins.
     */
    List<BalloonImageButton> balloonButtons = new ArrayList<>();
    /**
     * Pitches of the single keyboard; its click listeners read this field when clicked, not when
     * built.
     */
    int[] keyboardPitches = null;

    /**
     * Example: pop_interval 2, fly_time 6 and level_time 5 become 2000, 6000 and 5000 ms. The note
     * list is fetched again on each start, and the first spawn comes 200 ms later.
     */
    private void startGame() {
        noteIndex = 0;
        popInterval = settingEntity.getSub_level_setting().getPop_interval() * 1000;
        flyTime = settingEntity.getSub_level_setting().getFly_time() * 1000;//当前关卡飞的时长
        levelTime = settingEntity.getSub_level_setting().getLevel_time() * 1000;//当前关卡时长
        notes = settingEntity.getNotes();
        handler.sendEmptyMessageDelayed(START_PLAYING, 200);
    }


    /**
     * Index i is shown in starImages[i], so the array needs one entry for each of the five star
     * views.
     */
    private int[] starIcons = new int[]{
            R.mipmap.star3_fill,
            R.mipmap.star2_fill,
            R.mipmap.star1_fill,
            R.mipmap.star2_fill,
            R.mipmap.star3_fill,
    };

    private ImageView[] starImages = new ImageView[5];

    /**
     * The index comes from showStars and runs from 0 to one less than the star count. starImages
     * must already be filled from the result dialog.
     */
    private void playStarAnimation(int index) {
        ImageView imageView = starImages[index];
        imageView.setImageResource(starIcons[index]);
        Animation starAppearAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_star);
        imageView.startAnimation(starAppearAnimation);
    }

    /**
     * Places one note balloon and starts its rise. Non-hint notes start at a bottom corner and
     * drift toward the middle. Hint notes start on their matching key and rise straight up. The
     * AnimatorSet is kept in the view tag so later code can cancel it.
     */
    private void spawnBalloon(BalloonSettingEntity.NotesBean notesBean) {
        int pitchNumber = notesBean.getPitch_number();
        Random random = new Random();
        // The parity of i picks both the corner and the drift direction: odd starts at the left
        // edge and drifts right, even starts at the right edge and drifts left.
        int i = random.nextInt(100);
        int leftMargin, topMargin;
        if (notesBean.getIs_hint() == 0) {// 不 是 提 示 音
            if (i % 2 == 1) {
                leftMargin = 0;
                topMargin = DensityUtils.getScreenHeight(activity) - DensityUtils.dp2px(balloonHeight);
            } else {
                leftMargin = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(balloonWidth);
                topMargin = DensityUtils.getScreenHeight(activity) - DensityUtils.dp2px(balloonHeight);
            }
        } else {
            // The balloon starts at the window position of the first key with the same pitch and
            // channel. If no key matches, locations stays {0, 0} and the balloon starts at the
            // top-left of rlBody.
            final int[] locations = new int[2];
            for (int j = 0; j < balloonButtons.size(); j++) {
                BalloonImageButton balloonImageButton = balloonButtons.get(j);
                if (balloonImageButton.getPitch_number() == pitchNumber && notesBean.getChannel() == balloonImageButton.getChannel()) {
                    balloonImageButton.getLocationInWindow(locations);
                    break;
                }
            }
            leftMargin = locations[0];   //缠绕在提示的那个键上
            topMargin = locations[1];
        }
        // Example: pitch name "C#4" becomes "C_4", then "c_4", then "f_c_4" for clef 0 or "g_c_4"
        // for any other clef. ItemData maps that name to the note image.
        String key = notesBean.getPitch_name().replace("#", "_");
        String pitchName = normalizePitchName(key);
        final String PREFIX_FIRST_C = "f";// 左手
        final String PREFIX_SECOND_C = "g";// 右手

        String imageName;
        int clef = notesBean.getClef();//0 低音 1 高音 抢音符图片
        if (clef == 0) {
            imageName = PREFIX_FIRST_C + "_" + pitchName;
        } else {
            imageName = PREFIX_SECOND_C + "_" + pitchName;
        }
        // The color index from 0 to 4 is stored on the balloon so a hit can play the animation of
        // the same color.
        int randomBalloon = new Random().nextInt(5);//气球背景图(随机)
        int id = ItemData.getNoteImageRes(imageName);
        BalloonImage balloon = new BalloonImage(activity);
        balloon.setBackgroundResource(balloonMipmaps[randomBalloon]);
        balloon.setRandomBalloon(randomBalloon);
        balloon.setImageResource(id);
        balloon.setPitch_number(pitchNumber);
        balloon.setChannel(notesBean.getChannel());
        balloon.setMaxWidth(DensityUtils.dp2px(balloonWidth));
        balloon.setMaxHeight(DensityUtils.dp2px(balloonHeight));
        balloon.setPadding(DensityUtils.dp2px((float) 20), DensityUtils.dp2px((float) 20), DensityUtils.dp2px((float) 20), DensityUtils.dp2px((float) 20));
        balloon.setScaleType(ImageView.ScaleType.CENTER);
        balloon.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        rlBody.addView(balloon, params);
        if (balloonImages == null) {
            balloonImages = new ArrayList<>();
        }
        balloonImages.add(balloon);
        // The rise distance is the start margin plus one balloon height, so the balloon ends fully
        // above the top. Example: topMargin 1710 and height 210 give -1920, ending at y = -210.
        ObjectAnimator translationY = ObjectAnimator.ofPropertyValuesHolder(
                balloon, PropertyValuesHolder.ofFloat("translationY", 0, -(topMargin + DensityUtils.dp2px(balloonHeight)))
        );
        translationY.setDuration(flyTime);
        translationY.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        if (notesBean.getIs_hint() == 0) {
            // The drift is drawn from [0, half the screen width minus one balloon width). Example:
            // width 1080 and balloon 180 give a bound of 360. Random.nextInt needs that bound to
            // be positive.
            int random1 = new Random().nextInt(DensityUtils.getScreenWidth(activity) / 2 - DensityUtils.dp2px(balloonWidth));
            ObjectAnimator translationX;
            if (i % 2 == 1) {
                translationX = ObjectAnimator.ofPropertyValuesHolder(
                        balloon, PropertyValuesHolder.ofFloat("translationX", 0, random1)
                );
            } else {
                translationX = ObjectAnimator.ofPropertyValuesHolder(
                        balloon, PropertyValuesHolder.ofFloat("translationX", 0, -random1)
                );
            }
            translationX.setDuration(flyTime);
            translationX.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(translationY, translationX);
        } else {
            animatorSet.playTogether(translationY);
        }
        // Setting the duration on the set also overrides each child animator's duration.
        animatorSet.setDuration(flyTime);
        animatorSet.start();
        balloon.setTag(animatorSet);
        // The listener runs at the natural end and also when the set is cancelled. A balloon that
        // flies off unhit keeps its view in rlBody, translated out of sight, until removeAllViews.
        translationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (balloon.getPitch_number() != hitPitch) {
                    balloon.setPitch_number(missedPitch);
                    missCount++;
                }
            }
        });
    }

    /**
     * 音符名字格式化
     */
    public String normalizePitchName(String name) {
        // Adding 32 maps only the ASCII letters A to Z to lowercase; digits, '_' and other
        // characters pass through unchanged, e.g. "C_4" becomes "c_4".
        char[] charArray = name.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] >= 'A' && charArray[i] <= 'Z') {
                charArray[i] = (char) (charArray[i] + 32);
            }
        }
        String n = "";
        for (int i = 0; i < charArray.length; i++) {
            n += charArray[i];
        }
        return n;
    }

    /**
     * One MediaPlayer is reused for all effects, so starting a new sound resets and cuts off the
     * one playing. The asset is prepared synchronously on the calling thread, and an IOException
     * only prints a stack trace.
     */
    private void playSound(int sound) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            if (sound == soundRight) {
                assetFileDescriptor = activity.getAssets().openFd("balloon_right.mp3");
            } else if (sound == soundError) {
                assetFileDescriptor = activity.getAssets().openFd("bkp_error.mp3");
            } else if (sound == soundSuccess) {
                assetFileDescriptor = activity.getAssets().openFd("chuangguan_success.mp3");
            }
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (balloonImages != null) {
            for (BalloonImage balloonImage : balloonImages) {
                AnimatorSet tag = (AnimatorSet) balloonImage.getTag();
                if (tag != null && tag.isRunning()) {
                    tag.cancel();
                }
            }
            balloonImages.clear();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacksAndMessages(null);

        BgMusicPlayer.getInstance().release();
    }


    /**
     * The channel argument selects both the pitch table (1 lower, otherwise upper) and the channel
     * stored on each key.
     */
    private void buildKeyboard(int clef, int channel) {
        if (channel == 1) {
            keyboardPitches = ItemData.getLowerPitches(clef);
        } else {
            keyboardPitches = ItemData.getUpperPitches(clef);
        }
        View keyboardView = null;
        if (channel == 1) {//低音
            // The lower keyboard uses the "c" layout only for index 2, and the upper only for
            // index 1. Both layouts must contain the buttons imb1 to imb12.
            if (clef != 2) {
                keyboardView = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_normal, null);
            } else {
                keyboardView = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_c, null);
            }
        } else {//高音
            if (clef != 1) {
                keyboardView = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_normal, null);
            } else {
                keyboardView = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_c, null);
            }
        }
        if (keyboardView == null) return;
        BalloonImageButton whiteKeyFirst_1 = keyboardView.findViewById(R.id.imb1);
        BalloonImageButton blackKeyFirst_1 = keyboardView.findViewById(R.id.imb2);
        BalloonImageButton whiteKeySecond_1 = keyboardView.findViewById(R.id.imb3);
        BalloonImageButton blackKeySecond_1 = keyboardView.findViewById(R.id.imb4);
        BalloonImageButton whiteKeyThird_1 = keyboardView.findViewById(R.id.imb5);
        BalloonImageButton whiteKeyFourth_1 = keyboardView.findViewById(R.id.imb6);
        BalloonImageButton blackKeyFourth_1 = keyboardView.findViewById(R.id.imb7);
        BalloonImageButton whiteKeyFifth_1 = keyboardView.findViewById(R.id.imb8);
        BalloonImageButton blackKeyFifth_1 = keyboardView.findViewById(R.id.imb9);
        BalloonImageButton whiteKeySixth_1 = keyboardView.findViewById(R.id.imb10);
        BalloonImageButton blackKeySixth_1 = keyboardView.findViewById(R.id.imb11);
        BalloonImageButton whiteKeySeventh_1 = keyboardView.findViewById(R.id.imb12);

        balloonButtons.add(whiteKeyFirst_1);
        balloonButtons.add(blackKeyFirst_1);
        balloonButtons.add(whiteKeySecond_1);
        balloonButtons.add(blackKeySecond_1);
        balloonButtons.add(whiteKeyThird_1);
        balloonButtons.add(whiteKeyFourth_1);
        balloonButtons.add(blackKeyFourth_1);
        balloonButtons.add(whiteKeyFifth_1);
        balloonButtons.add(blackKeyFifth_1);
        balloonButtons.add(whiteKeySixth_1);
        balloonButtons.add(blackKeySixth_1);
        balloonButtons.add(whiteKeySeventh_1);

        // Index i of balloonButtons gets pitch i, so the pitch array needs at least as many
        // entries as the list holds.
        for (int i = 0; i < balloonButtons.size(); i++) {
            balloonButtons.get(i).setPitch_number(keyboardPitches[i]);
            balloonButtons.get(i).setChannel(channel);
        }

        // Each key sends its fixed slot of keyboardPitches and the channel argument into
        // onNoteHit.
        whiteKeyFirst_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[0]);
            }
        });

        blackKeyFirst_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[1]);
            }
        });

        whiteKeySecond_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[2]);
            }
        });

        blackKeySecond_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[3]);
            }
        });

        whiteKeyThird_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[4]);
            }
        });

        whiteKeyFourth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[5]);
            }
        });

        blackKeyFourth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[6]);
            }
        });

        whiteKeyFifth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[7]);
            }
        });

        blackKeyFifth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[8]);
            }
        });

        whiteKeySixth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[9]);
            }
        });

        blackKeySixth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[10]);
            }
        });

        whiteKeySeventh_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(channel, keyboardPitches[11]);
            }
        });
        // The keyboard is attached only after every key is wired, as the last child of the
        // keyboard container.
        mFrameLayout.addView(keyboardView);
    }

    /**
     * Builds the lower keyboard (channel 1) and the upper keyboard (channel 0) from the compact
     * layouts. The same index rules as in buildKeyboard choose the "c" variant.
     */
    private void buildSmallKeyboard(int clef, int clef2) {
        int[] lowerPitches = ItemData.getLowerPitches(clef);
        int[] upperPitches = ItemData.getUpperPitches(clef2);
        View lowerTemplate = null;
        View upperTemplate = null;

        if (clef != 2) {
            lowerTemplate = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_normal_small, null);
        } else {
            lowerTemplate = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_c_small, null);
        }

        if (clef2 != 1) {
            upperTemplate = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_normal_small, null);
        } else {
            upperTemplate = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_c_small, null);
        }

        if (lowerTemplate == null || upperTemplate == null) return;

        BalloonImageButton whiteKeyFirst_1 = lowerTemplate.findViewById(R.id.imb1);
        BalloonImageButton blackKeyFirst_1 = lowerTemplate.findViewById(R.id.imb2);
        BalloonImageButton whiteKeySecond_1 = lowerTemplate.findViewById(R.id.imb3);
        BalloonImageButton blackKeySecond_1 = lowerTemplate.findViewById(R.id.imb4);
        BalloonImageButton whiteKeyThird_1 = lowerTemplate.findViewById(R.id.imb5);
        BalloonImageButton whiteKeyFourth_1 = lowerTemplate.findViewById(R.id.imb6);
        BalloonImageButton blackKeyFourth_1 = lowerTemplate.findViewById(R.id.imb7);
        BalloonImageButton whiteKeyFifth_1 = lowerTemplate.findViewById(R.id.imb8);
        BalloonImageButton blackKeyFifth_1 = lowerTemplate.findViewById(R.id.imb9);
        BalloonImageButton whiteKeySixth_1 = lowerTemplate.findViewById(R.id.imb10);
        BalloonImageButton blackKeySixth_1 = lowerTemplate.findViewById(R.id.imb11);
        BalloonImageButton whiteKeySeventh_1 = lowerTemplate.findViewById(R.id.imb12);

        balloonButtons.add(whiteKeyFirst_1);
        balloonButtons.add(blackKeyFirst_1);
        balloonButtons.add(whiteKeySecond_1);
        balloonButtons.add(blackKeySecond_1);
        balloonButtons.add(whiteKeyThird_1);
        balloonButtons.add(whiteKeyFourth_1);
        balloonButtons.add(blackKeyFourth_1);
        balloonButtons.add(whiteKeyFifth_1);
        balloonButtons.add(blackKeyFifth_1);
        balloonButtons.add(whiteKeySixth_1);
        balloonButtons.add(blackKeySixth_1);
        balloonButtons.add(whiteKeySeventh_1);

        // The lower keyboard fills indices 0 to 11 of balloonButtons.
        for (int i = 0; i < balloonButtons.size(); i++) {
            balloonButtons.get(i).setPitch_number(lowerPitches[i]);
            balloonButtons.get(i).setChannel(1);
        }

        whiteKeyFirst_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[0]);
            }
        });

        blackKeyFirst_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[1]);
            }
        });

        whiteKeySecond_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[2]);
            }
        });

        blackKeySecond_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[3]);
            }
        });

        whiteKeyThird_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[4]);
            }
        });

        whiteKeyFourth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[5]);
            }
        });

        blackKeyFourth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[6]);
            }
        });

        whiteKeyFifth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[7]);
            }
        });

        blackKeyFifth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[8]);
            }
        });

        whiteKeySixth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[9]);
            }
        });

        blackKeySixth_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[10]);
            }
        });

        whiteKeySeventh_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(1, lowerPitches[11]);
            }
        });

        BalloonImageButton whiteKeyFirst_2 = upperTemplate.findViewById(R.id.imb1);
        BalloonImageButton blackKeyFirst_2 = upperTemplate.findViewById(R.id.imb2);
        BalloonImageButton whiteKeySecond_2 = upperTemplate.findViewById(R.id.imb3);
        BalloonImageButton blackKeySecond_2 = upperTemplate.findViewById(R.id.imb4);
        BalloonImageButton whiteKeyThird_2 = upperTemplate.findViewById(R.id.imb5);
        BalloonImageButton whiteKeyFourth_2 = upperTemplate.findViewById(R.id.imb6);
        BalloonImageButton blackKeyFourth_2 = upperTemplate.findViewById(R.id.imb7);
        BalloonImageButton whiteKeyFifth_2 = upperTemplate.findViewById(R.id.imb8);
        BalloonImageButton blackKeyFifth_2 = upperTemplate.findViewById(R.id.imb9);
        BalloonImageButton whiteKeySixth_2 = upperTemplate.findViewById(R.id.imb10);
        BalloonImageButton blackKeySixth_2 = upperTemplate.findViewById(R.id.imb11);
        BalloonImageButton whiteKeySeventh_2 = upperTemplate.findViewById(R.id.imb12);

        balloonButtons.add(whiteKeyFirst_2);
        balloonButtons.add(blackKeyFirst_2);
        balloonButtons.add(whiteKeySecond_2);
        balloonButtons.add(blackKeySecond_2);
        balloonButtons.add(whiteKeyThird_2);
        balloonButtons.add(whiteKeyFourth_2);
        balloonButtons.add(blackKeyFourth_2);
        balloonButtons.add(whiteKeyFifth_2);
        balloonButtons.add(blackKeyFifth_2);
        balloonButtons.add(whiteKeySixth_2);
        balloonButtons.add(blackKeySixth_2);
        balloonButtons.add(whiteKeySeventh_2);

        // Upper keys start at index 12, and i % 12 maps them back to slot 0 to 11, e.g. index 12
        // gets upperPitches[0] and index 23 gets upperPitches[11].
        for (int i = 12; i < balloonButtons.size(); i++) {
            balloonButtons.get(i).setPitch_number(upperPitches[i % 12]);
            balloonButtons.get(i).setChannel(0);
        }

        whiteKeyFirst_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[0]);
            }
        });

        blackKeyFirst_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[1]);
            }
        });

        whiteKeySecond_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[2]);
            }
        });

        blackKeySecond_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[3]);
            }
        });

        whiteKeyThird_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[4]);
            }
        });

        whiteKeyFourth_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[5]);
            }
        });

        blackKeyFourth_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[6]);
            }
        });

        whiteKeyFifth_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[7]);
            }
        });

        blackKeyFifth_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[8]);
            }
        });

        whiteKeySixth_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[9]);
            }
        });

        blackKeySixth_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[10]);
            }
        });

        whiteKeySeventh_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoteHit(0, upperPitches[11]);
            }
        });

        // The lower keyboard is added first with a 50 dp top margin, and the upper one after it
        // with a 50 dp bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, DensityUtils.dp2px(50));


        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, DensityUtils.dp2px(50), 0, 0);
        mFrameLayout.addView(lowerTemplate, params2);
        mFrameLayout.addView(upperTemplate, params);
    }

    /**
     * Notified from showResultDialog after each successful submission; it may stay null.
     */
    ResultListener resultListener;

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onResult(int starNum, int coinNum, int rightNum, int score, int type, int levelScore);
    }

    /**
     * Right count and coins come from the server result, while wrong and missed counts come from
     * this fragment's counters. The listener receives type 1 and the level's total score.
     */
    private void showResultDialog(PlayBalloonResultEntity resultEntity) {
        if (resultEntity == null) return;
        playSound(soundSuccess);
        PlayBalloonResultEntity.ResBean res = resultEntity.getRes();
        Dialog dialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_play_result_bkp_ykt);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setAttributes(attributes);
        TextView tvCoinNum = dialog.findViewById(R.id.tv_coin);
        TextView tvRightNum = dialog.findViewById(R.id.tv_right_num);
        TextView tvWrongNum = dialog.findViewById(R.id.tv_error_num);
        TextView tvDoubtNum = dialog.findViewById(R.id.tv_miss_num);
        int coinNum = (int) res.getCoin_num();
        tvCoinNum.setText("+" + coinNum);
        tvRightNum.setText("正确 X" + res.getRight_num());
        tvWrongNum.setText("错误 X" + wrongCount);
        tvDoubtNum.setText("漏弹 X" + missCount);
        // These views must be looked up before showStars copies them into starImages.
        star1 = dialog.findViewById(R.id.img1);
        star2 = dialog.findViewById(R.id.img2);
        star3 = dialog.findViewById(R.id.img3);
        star4 = dialog.findViewById(R.id.img4);
        star5 = dialog.findViewById(R.id.img5);
        Integer starNum = res.getStar_num();
        showStars(starNum);
        if (resultListener != null) {
            resultListener.onResult(starNum,
                    coinNum, res.getRight_num(), score, 1, settingEntity.getSub_level_setting().getBalloon_total_score());
        }
    }


    ImageView star1, star2, star3, star4, star5;

    /**
     * Example: 3 stars send messages at 0, 500 and 1000 ms for indices 0, 1 and 2. Stars beyond
     * the count keep the layout's own image.
     */
    private void showStars(int stars) {
        starImages[0] = star1;
        starImages[1] = star2;
        starImages[2] = star3;
        starImages[3] = star4;
        starImages[4] = star5;
        for (int i = 0; i < stars; i++) {
            Message message = Message.obtain();
            message.what = ON_STAR_ANIMATION_FINISHED;
            message.arg1 = i;
            handler.sendMessageDelayed(message, i * 500);
        }
    }

    /**
     * Reads the application's static flag instead of the connected field. It dismisses the
     * disconnect dialog when the flag is set and shows it otherwise.
     */
    private void updateConnection() {
        connected = JYKTApplication.initialized;
        if (JYKTApplication.initialized) {
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
            }
        } else {
            showDisconnectDialog();
        }
    }

    Dialog connectDialog;

    /**
     * The dialog is built once, cannot be cancelled by back or outside touch and is 279 x 170 dp.
     * Later calls only show it again; only its close button dismisses it.
     */
    private void showDisconnectDialog() {
        if (connectDialog == null) {
            connectDialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_connect_spj);
            connectDialog.show();
            connectDialog.setCanceledOnTouchOutside(false);
            connectDialog.setCancelable(false);
            Window window = connectDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtils.dp2px(279);
            attributes.height = DensityUtils.dp2px(170);
            window.setAttributes(attributes);
            TextView tv = connectDialog.findViewById(R.id.tv_content);
            tv.setText("找不到双排键了，需要重新连接才能继续呦～");
            connectDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog.dismiss();
                }
            });
        } else {
            connectDialog.show();
        }
    }

    /**
     * Delivered on the main thread. Type 3 rechecks the connection, type 4 clears the cached flag,
     * and type 7 carries a note event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg aboutQinMsg) {
        int type = aboutQinMsg.type;
        switch (type) {
            case 3://可用
                connected = true;
                updateConnection();
                break;
            case 4:
                connected = false;
                PrefsHelper.putBoolean("cache_key_qin_is_update", false);
                break;
            case 7:
                int channel = aboutQinMsg.getChannel();
                int note = aboutQinMsg.getNote();
                int noteType = aboutQinMsg.getNoteType();
                Logger.info("收到的信息", "channel=" + channel + "--note=" + note);
                // Only noteType 1 is played. The first key with the same channel and pitch is
                // clicked programmatically, so external notes go through the same onNoteHit path
                // as taps; unmatched notes are ignored rather than counted wrong.
                if (noteType == 1) {
                    for (BalloonImageButton balloonButton : balloonButtons) {
                        if (balloonButton.getChannel() == channel &&
                                balloonButton.getPitch_number() == note) {
                            balloonButton.callOnClick();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Receives the local pen strokes that the palette listener forwards.
     */
    BalloonDrawListener drawListener;

    public void setDrawListener(BalloonDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public void onRefresh() {
        huaBiView.clear();
    }

    @Override
    public void onMessageResult(String messageEntity, int timeSpent) {
        huaBiView.setStart(true);
        huaBiView.setSize(timeSpent);
        paletteMode = PaletteView.DrawMode.DRAW;
        huaBiView.setMode(paletteMode);

    }

    private int paletteSize = 5;

    @Override
    public void onResult(int paletteSize) {
        if (huaBiView == null) return;
        this.paletteSize = paletteSize;
        huaBiView.setSize(paletteSize);
    }

    @Override
    public void onShow() {
        huaBiView.setStart(false);
    }

    @Override
    public void onHide() {
        huaBiView.setStart(true);
        paletteMode = PaletteView.DrawMode.ERASER;
        huaBiView.setMode(paletteMode);
    }

    private List<DrawLineEntity> drawLines = new ArrayList<>();

    /**
     * It is -1 until the first drawLines call sets it to 0, and it is subtracted from every
     * replayed y value.
     */
    private int yOffset = -1;

    // pointType: 100 = stroke start, 101 = move, 102 = stroke end
    @Override
    public void drawLines(List drawLines, float total, float yScale) {
        // Replays a batch of remote points. A batch that is not one whole stroke (start to end)
        // first goes into the buffer and may be drawn as time-ordered segments. Then every point
        // in the batch is replayed as touch events, once a stroke tag has been seen.
        if (yOffset == -1) {
            yOffset = 0;
        }
        DrawLineEntity firstPoint = (DrawLineEntity) drawLines.get(0);
        DrawLineEntity lastPoint = (DrawLineEntity) drawLines.get(drawLines.size() - 1);
        if (firstPoint.pointType != 100 ||
                lastPoint.pointType != 102) {
            // A batch beginning with a stroke start resets the buffer, records the stroke tag and
            // keeps only its last point.
            if (firstPoint.pointType == 100) {
                this.drawLines.clear();
                teacherTag = firstPoint.tag;
                this.drawLines.add(lastPoint); //再将最后一个点加进去
            } else if (firstPoint.pointType == 101 && lastPoint.pointType == 101) {
                this.drawLines.add(firstPoint); //添加第一个点
                this.drawLines.add(lastPoint); //添加第二个点
            } else {
                this.drawLines.add(firstPoint);
                // The buffer is sorted by timestamp; the difference is cast to int for the
                // comparison.
                Collections.sort(this.drawLines, new Comparator() {
                    @Override
                    public int compare(final Object o1, final Object o2) {
                        return compareByTime((DrawLineEntity) o1, (DrawLineEntity) o2);
                    }

                    public int compareByTime(final DrawLineEntity left, final DrawLineEntity right) {
                        return (int) (left.timestamp - right.timestamp);
                    }
                });
                // Buffered points are taken in pairs as segments, so the buffer must hold an even
                // number of points.
                for (int i = 0; i < this.drawLines.size(); i += 2) {
                    final DrawLineEntity segmentStart = this.drawLines.get(i);
                    final DrawLineEntity segmentEnd = this.drawLines.get(i + 1);
                    this.huaBiView.setSize(segmentStart.brush.width);
                    this.huaBiView.touchMove(segmentStart.x / total, segmentStart.y / yScale - this.yOffset, true);
                    this.huaBiView.touchMove(segmentEnd.x / total, segmentEnd.y / yScale - this.yOffset, false);
                }
                this.drawLines.clear();
            }
        }
        // teacherTag is set only by a batch that starts a stroke without ending it, so nothing is
        // replayed until such a batch has arrived.
        if (TextUtils.isEmpty(this.teacherTag)) {
            return;
        }
        for (int j = 0; j < drawLines.size(); j++) {
            final DrawLineEntity point = (DrawLineEntity) drawLines.get(j);
            final float pointX = point.x / total;
            final float y = point.y;
            final float pointY = y / yScale - this.yOffset;
            Logger.info("收到老师发送的点", "x=" + pointX + "--y=" + pointY);
            this.huaBiView.setSize(point.brush.width);
            // Both spellings of the all-ones 32-bit color switch the palette to the eraser.
            if (point.brush.color == 4294967295L || point.brush.color == -1L) {
                this.huaBiView.setMode(PaletteView.DrawMode.ERASER);
            } else {
                this.huaBiView.setMode(PaletteView.DrawMode.DRAW);
            }
            if (point.pointType == 100) {
                this.huaBiView.touchDown(pointX, pointY);
            } else if (point.pointType == 101) {
                // Only the first point of the batch passes true to touchMove.
                if (j == 0) {
                    this.huaBiView.touchMove(pointX, pointY, true);
                } else {
                    this.huaBiView.touchMove(pointX, pointY, false);
                }
            } else {
                this.huaBiView.touchUp();
            }
        }
        // Restores the local brush size and mode after the remote replay.
        this.huaBiView.setSize(this.paletteSize);
        this.huaBiView.setMode(this.paletteMode);

    }

    @Override
    public void showStudents(List studentRYBS) {
        // Each call builds a new dialog that cannot be cancelled by back or outside touch, and
        // only the close button or onRetry cancels it. Calls on a null list do nothing.
        if (studentRYBS == null) return;

        honorDialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_rongyubang);
        honorDialog.show();
        honorDialog.setCancelable(false);
        honorDialog.setCanceledOnTouchOutside(false);
        Window window = honorDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View close = honorDialog.findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                honorDialog.cancel();
            }
        });
        RecyclerView recyclerView = honorDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        YKTStudentRYBAdapter studentRYBAdapter = new YKTStudentRYBAdapter(studentRYBS, activity);
        recyclerView.setAdapter(studentRYBAdapter);
    }

    /*关闭荣誉榜*/
    @Override
    public void onRetry() {
        // Does nothing if the honor board was never shown.
        if (honorDialog != null) {
            honorDialog.cancel();
        }
    }

    /**
     * The first argument receives the palette's channel value from the listener in initListeners.
     */
    public interface BalloonDrawListener {
        void onDraw(int action, float x, float y, String tag, long timestamp);
    }
}
