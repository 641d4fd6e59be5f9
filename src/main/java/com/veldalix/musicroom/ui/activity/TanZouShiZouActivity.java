/*
 * Runs a timed playing-practice screen. It reads a title, score id, type and time limit from the
 * launching intent, places a TanZouShiZouFragment in the frame, and runs a per-second countdown on
 * the main-thread handler, which the fragment starts through its listener. When the fragment
 * reports that the countdown has finished, the activity checks the microphone permission and
 * starts a TarsosDSP dispatcher on a background thread. FFT_YIN pitch estimates come back to the
 * handler as message 100, are rounded to MIDI note numbers and go to the fragment's recordHit,
 * gated by a flag that the fragment's finish and replay callbacks toggle. A full wake lock is held
 * from onResume to onPause.
 */
package com.veldalix.musicroom.ui.activity;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchDetectionResult;
import be.tarsos.dsp.pitch.PitchProcessor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.ui.fragment.TanZouShiZouFragment;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.audio.SampleRateFinder;

public class TanZouShiZouActivity extends BaseMvpActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl)
    FrameLayout mFL;//Fragment 容器
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    @BindView(R.id.ll_djs)
    LinearLayout llDJS;//倒计时
    @BindView(R.id.tv_time)
    TextView tvTime;

    private int scoreId;
    private int type;
    private int timeLimit;//时间限制
    private int countdown = 5;//倒计时时间 默认5秒
    /**
     * Two message kinds share this handler: 100 carries a Float pitch posted from the audio
     * thread, and 10 is one countdown tick. Both run on the thread that created the activity, so
     * the views and the fragment are only touched there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // handlePitch stores the pitch as a boxed Float in msg.obj, so this cast
                    // unboxes it.
                    float pitch = (float) msg.obj;
                    updatePitch(pitch);
                    break;

                case 10:
                    countdown--;
                    // Worked example: with timeLimit 5, the ticks show 4, 3, 2, 1 and 0, and the
                    // sixth tick drops countdown to -1 and ends the countdown. Playback therefore
                    // starts about six seconds after onRequestStart.
                    if (countdown < 0) {
                        //倒计时结束
                        if (type == 11) {
                            countdown = 0;
                        } else {
                            llDJS.setVisibility(View.INVISIBLE);
                            // Resetting to the full limit lets the next onRequestStart count the
                            // whole time again, instead of ending on its first tick.
                            countdown = timeLimit;
                        }
                        tvTime.setText("倒计时：" + countdown + "秒");

                        // Ending posts no further tick, so the countdown stays stopped until
                        // onRequestStart posts a new one.
                        if (fragment != null) {
                            fragment.startPlayback();
                        }
                    } else {
                        tvTime.setText("倒计时：" + countdown + "秒");
                        // Each tick posts the next one, and onRequestStart posts the first. Every
                        // extra onRequestStart during a running countdown adds one more tick per
                        // second.
                        handler.sendEmptyMessageDelayed(10, 1000);

                    }
                    break;
            }
        }
    };


    /**
     * onRequestPermissionsResult matches on this code and ignores other requests.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 2;
    /**
     * Makes onCountdownFinished check the permission and start audio at most once for this activity
     * instance.
     */
    private boolean startRequested = false; // 是否已触发 startAudio

    private Thread audioThread;
    /**
     * Set by startAudio before a dispatcher is opened, which blocks a second start. stopAudio
     * clears it only once the audio thread is no longer alive.
     */
    private boolean audioRunning = false;
    private AudioDispatcher audioDispatcher;
    private int sampleRate;
    /**
     * Serves as both the microphone read size and the PitchProcessor window, with zero overlap.
     * Each estimate therefore covers one block of 4096 samples, about 93 ms at 44100 Hz.
     */
    private int bufferSize = 4096;


    /**
     * Acquired in onResume and released in onPause, so the screen is kept on only while this
     * activity is in the foreground.
     */
    PowerManager.WakeLock wakeLock;

    TanZouShiZouFragment fragment;

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tanzou_shizou);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        String name = getIntent().getStringExtra("name");
        // Without the extras, score_id is 0, type is 0 and the time limit is 5 seconds.
        scoreId = getIntent().getIntExtra("score_id", 0);
        type = getIntent().getIntExtra("type", 0);
        timeLimit = getIntent().getIntExtra("time", 5);
        // The countdown starts at the limit, so the first tick shows timeLimit minus one.
        countdown = timeLimit;
        tvTime.setText("倒计时：" + timeLimit + "秒");

        tvTitle.setText(name);
        initFragment();

        // These types hide the countdown row. With countdown at 0, the first tick after
        // onRequestStart ends it, so playback starts about one second later.
        if (type == 11 || type == 10) {
            llDJS.setVisibility(View.GONE);
            countdown = 0;
        } else if (type == 10) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                // 第一次应用运行 或 用户未找到请求权限选择框，提出权限请求
                //noinspection SimplifiableIfStatement
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_CODE_RECORD_AUDIO);
                }

            }
        }

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard backlight on while it is held.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        // 开启Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment's callbacks control the countdown (onRequestStart), the microphone
        // (onCountdownFinished) and whether pitches are forwarded (onPlayFinished and onReplay).
        fragment = TanZouShiZouFragment.newInstance(scoreId, type);
        fragment.setPlaybackListener(new TanZouShiZouFragment.PlaybackListener() {
            @Override
            public void onRequestStart() {
                if (type != 11) {
                    llDJS.setVisibility(View.VISIBLE);//听奏不显示倒计时
                }
                // Posts only the first tick; from then on the handler reschedules itself until the
                // countdown ends.
                handler.sendEmptyMessageDelayed(10, 1000);
            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onCountdownFinished() {
                if (startRequested) return;
                startRequested = true;
                checkAudioPermission();
            }

            @Override
            public void onPlayFinished() {
                // Stops pitches from reaching the fragment but leaves the microphone running.
                // onReplay resumes forwarding.
                pitchSuspended = true;
            }

            @Override
            public void onReplay() {
                pitchSuspended = false;
            }
        });
        fragmentTransaction.add(R.id.fl, fragment);
        // commitAllowingStateLoss does not throw if the activity has already saved its state; the
        // add may then be lost on a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Read by handlePitch on the audio thread; while true, estimates are dropped before any
     * message is built.
     */
    private boolean pitchSuspended = false;

    // 频率换算为 MIDI 音符号（A4 = 440Hz = 69）
    private void updatePitch(final float pitchInHz) {
        // Adding 0.5 before the int cast rounds positive values to the nearest note. For 440 Hz,
        // log2(1) is 0, giving 69.5, cast to 69. For 261.63 Hz, log2 is -0.75, times 12 is -9,
        // giving 60.5, cast to 60. A pitch of 0 gives negative infinity, which the cast turns into
        // Integer.MIN_VALUE.
        int semitones = (int) (Math.log(pitchInHz / 440) / Math.log(2) * 12 + 69 + 0.5);

        if (fragment != null) {
            fragment.recordHit(semitones);
        }
    }

    /**
     * 检查录音权限，已授权则开始录音
     */
    private void checkAudioPermission() {
        // If permission is missing and no rationale is due, a request is made and audio starts
        // later from onRequestPermissionsResult. If a rationale is due, this call starts nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            // 第一次应用运行 或 用户未找到请求权限选择框，提出权限请求
            //noinspection SimplifiableIfStatement
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_RECORD_AUDIO);
            }


        } else {
            startAudio();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only RECORD_AUDIO is requested under this code, so the loop calls startAudio at most
        // once per result. audioRunning also blocks a repeat start.
        if (requestCode == REQUEST_CODE_RECORD_AUDIO) {

            // grantResults数组与权限数组对应，其值用来值是否授权
            for (int i = 0; i < permissions.length; i++) {


                // 用户同意授权，执行真正逻辑
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    startAudio();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the microphone thread and then drops pending ticks and pitch messages, so none of
        // them reaches the views after destruction.
        stopAudio();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true when the audio thread is alive right after starting. It returns false when
     * audio is already running or when no dispatcher could be opened. The preferred rate is looked
     * up on every call, even when running.
     */
    public boolean startAudio() {
        sampleRate = SampleRateFinder.findSupportedSampleRate();

        if (!audioRunning) {
            // Set before the attempts so a re-entrant call returns false; it is reset below if no
            // rate works, so a later call can retry.
            audioRunning = true;

            // Tries the preferred rate first, then each listed rate, and gives up if none can be
            // opened.
            if (audioDispatcher == null) {
                try {
                    // 使用 AudioDispatch
                    audioDispatcher = AudioDispatcherFactory.fromDefaultMicrophone(sampleRate, bufferSize, 0);
                } catch (Exception e) {
                    // 遍历已支持的采样率
                    for (Integer rate : SampleRateFinder.listSupportedSampleRates()) {
                        try {
                            audioDispatcher = AudioDispatcherFactory.fromDefaultMicrophone(rate, bufferSize, 0);
                            // Reached only when the call above returned, so sampleRate always
                            // matches the dispatcher's real rate, which the PitchProcessor below
                            // also needs.
                            sampleRate = rate;
                        } catch (Exception e1) {
                        }

                        // dispatcher 对象存在，则跳出
                        if (audioDispatcher != null) {
                            break;
                        }
                    }
                }
            }

            // Both the preferred rate and every listed rate failed.
            if (audioDispatcher == null) {
                audioRunning = false;
                return false;
            }

            /*
             * 添加分析音高检测
             */
            PitchDetectionHandler yinDetector = new PitchDetectionHandler() {
                @Override
                public void handlePitch(PitchDetectionResult pitchDetectionResult, AudioEvent audioEvent) {
                    if (pitchSuspended) {
                        return;
                    }
                    float pitchInHz = pitchDetectionResult.getPitch();

                    // pitch less than -1.0(probably)= false detection
                    if (pitchInHz > -1f) {
                        Message msg = Message.obtain();
                        msg.what = 100;
                        msg.obj = pitchInHz;
                        // handlePitch runs on the audio thread, so the value is handed to the
                        // main-thread handler as message 100 instead of touching the fragment
                        // here.
                        handler.sendMessage(msg);
                    }
                }
            };
            PitchProcessor pitchProcessor =
                    new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN, sampleRate, bufferSize, yinDetector);

            audioDispatcher.addAudioProcessor(pitchProcessor);

            // The thread runs the dispatcher's loop, which reads the microphone and feeds the
            // pitch processor until the dispatcher is stopped.
            audioThread = new Thread(audioDispatcher, "Audio Dispatcher");

            audioThread.start();

            return audioThread != null && audioThread.isAlive();
        } else {
            return false;
        }
    }

    //停止录音
    private boolean stopAudio() {
        // Any exception from stopping is swallowed, so the thread-state check below still runs.
        if (audioRunning) {
            try {
                if (audioDispatcher != null) {
                    // 停止 dispatcher
                    audioDispatcher.stop();
                }

                if (audioThread != null) {
                    // 停止 audio thread
                    audioThread.stop();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // 线程仍在运行时不重置 audioRunning
        if (audioThread != null && audioThread.isAlive()) {
            return false;
        }
        // Reached when there is no thread or it has died; the true return means audio is fully
        // stopped.
        audioRunning = false;
        return true;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
