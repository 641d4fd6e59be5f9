/*
 * Shows a piece's title and its score list. When JYKTApplication reports a connection and no send
 * has finished, it decrypts the intent's file path, loads it through MIDIHelper and shows a
 * loading dialog. AboutQinMsg events drive the send state: type 3 retries, type 4 marks the send
 * as not done, and type 5 marks it done and closes the dialog. Tapping a score opens
 * TanZouShiZouActivity in type 11.
 */
package com.veldalix.musicroom.ui.activity;

import com.veldalix.musicroom.utlis.Constants;
import android.app.Dialog;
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
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.adapter.TingZouScoreAdapter;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TingZouInfoActivity extends BaseMvpActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private String title;
    private List<HearPlayListEntity.HearPlayListBean.ScoreListBean> scoreList;
    private boolean initialized;
    private String filePath;//文件路径
    /**
     * Stays false until a type 5 message; while it is true, sendMidiIfNeeded does nothing, so the
     * file is not sent again.
     */
    private boolean sendCompleted;//是否发送完成
    private Dialog loadingDialog;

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
        title = getIntent().getStringExtra("name");
        filePath = getIntent().getStringExtra("B00Path");
        tvTitle.setText(title);
        // The list stays null when the extra is missing; then no adapter is set up.
        scoreList = getIntent().getParcelableArrayListExtra("list");
        if (scoreList != null) {
            setupRecyclerView(createScoreAdapter(), null);
        }
        MIDIHelper.setNotifyOnConnect();
        sendMidiIfNeeded();
    }

    private void sendMidiIfNeeded(){
        //Load file and send MIDI to qin
        if(JYKTApplication.initialized && !sendCompleted){
            sendMidi();
        }
    }

    //解密路径后传MIDI，并显示加载框
    private void sendMidi() {
        // Decrypts filePath with the key PrefsHelper returns for CACHE_KEY_AES_KEY, with
        // Constants.AES_KEY passed as the default.
        String path = CryptoUtils.decryptBase64String(filePath, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
        MIDIHelper.openAndLoad(path);
        // Any earlier dialog is closed first, so repeated type 3 messages do not stack dialogs.
        TextLoadingDialogs.dismissDialog(loadingDialog);
        loadingDialog = TextLoadingDialogs.createTextLoadingDialog(this,"音色下发中...");
        TextLoadingDialogs.showDialog(loadingDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg aboutQinMsg) {
        switch (aboutQinMsg.type) {
            case 3:
                sendMidiIfNeeded();
                break;
            case 4:
                // Clearing the flag lets the next type 3 message send again; it also stores false
                // under cache_key_qin_is_update.
                sendCompleted = false;
                PrefsHelper.putBoolean("cache_key_qin_is_update",false);
                break;
            case 5:
                sendCompleted = true;
                TextLoadingDialogs.dismissDialog(loadingDialog);
                break;
        }
    }

    private BaseQuickAdapter createScoreAdapter() {
        TingZouScoreAdapter scoreAdapter = new TingZouScoreAdapter(scoreList);
        scoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                HearPlayListEntity.HearPlayListBean.ScoreListBean bean = scoreAdapter.getItem(position);
                // Type 11 makes TanZouShiZouActivity hide the countdown row and count from zero.
                Intent intent = new Intent(context, TanZouShiZouActivity.class);
                intent.putExtra("name", bean.getName());
                intent.putExtra("score_id", bean.getScore_id());
                intent.putExtra("type", 11);
                startActivity(intent);
            }
        });

        return scoreAdapter;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
