/*
 * Shows the score entries from the intent's "list" extra; tapping one opens TanZouShiZouActivity
 * with type 9. On start it also decrypts the path from "B00Path", hands it to
 * MIDIHelper.openAndLoad and shows a loading dialog. AboutQinMsg events handled on the main thread
 * drive what follows. Type 3 retries the send, type 4 clears qinReady, and type 5 sets qinReady
 * and closes the dialog. qinReady stops further sends once it is set.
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
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.model.ShiZouInfoEntity;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.adapter.ShiZouScoreAdapter;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 识奏 详情
 */
public class ShiZouInfoActivity extends BaseMvpActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String name;
    private String filePath;

    /**
     * Set true only by a type 5 message and false by type 4; while true, sendMidiIfReady does
     * nothing.
     */
    private boolean qinReady;

    private List<ShiZouInfoEntity.ScoreListBean> scoreList;

    private Dialog loadingDialog;

    @OnClick(R.id.img_back)
    public void finish(View view) {

        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shizou_info);
        ButterKnife.bind(this);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());

        name = getIntent().getStringExtra("name");
        // Base64 path that sendMidiData decrypts before loading.
        filePath = getIntent().getStringExtra("B00Path");

        tvTitle.setText(name);

        //试唱手册列表    数据
        scoreList = getIntent().getParcelableArrayListExtra("list");

        if (scoreList != null) {
            setupRecyclerView(createAdapter(), null);
        }

        MIDIHelper.setNotifyOnConnect();

        sendMidiIfReady();

    }

    private void sendMidiIfReady() {

        // Sends only when the application reports initialized and qinReady is not yet set. If the
        // application is not initialized yet, a later type 3 message calls this again.
        if (JYKTApplication.initialized && !qinReady) {
            sendMidiData();
        }
    }

    @Override
    protected void initListener() {

    }

    private BaseQuickAdapter createAdapter() {
        //识奏列表
        ShiZouScoreAdapter adapter = new ShiZouScoreAdapter(scoreList);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {

                ShiZouInfoEntity.ScoreListBean scoreListBean = (ShiZouInfoEntity.ScoreListBean) adapter.getItem(position);

                Intent intent = new Intent(context, TanZouShiZouActivity.class);

                intent.putExtra("name", scoreListBean.getName());
                intent.putExtra("time", scoreListBean.getTest_cost_time());
                intent.putExtra("score_id", scoreListBean.getScore_id());
                // Unlike ShiChangInfoActivity, this also passes the entry's test time and uses
                // type 9.
                intent.putExtra("type", 9);

                startActivity(intent);
            }
        });
        return adapter;
    }


    /**
     * Each call dismisses any previous loading dialog before creating a new one, so the one shown
     * is dismissed on type 5.
     */
    private void sendMidiData() {

        // The key is read from PrefsHelper under CACHE_KEY_AES_KEY, with Constants.AES_KEY given
        // as the default.
        String path = CryptoUtils.decryptBase64String(filePath, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));

        MIDIHelper.openAndLoad(path);

        TextLoadingDialogs.dismissDialog(loadingDialog);
        loadingDialog = TextLoadingDialogs.createTextLoadingDialog(this, "音色下发中...");
        TextLoadingDialogs.showDialog(loadingDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg msg) {
        switch (msg.type) {

            case 3:

                sendMidiIfReady();
                break;
            case 4:

                qinReady = false;
                // Also stores false under "cache_key_qin_is_update".
                PrefsHelper.putBoolean("cache_key_qin_is_update", false);
                break;

            case 5:

                qinReady = true;

                // Closes the dialog opened by sendMidiData; types 3 and 4 leave it showing.
                TextLoadingDialogs.dismissDialog(loadingDialog);
                break;

        }
    }

}
