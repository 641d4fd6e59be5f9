/*
 * Lists the user's downloaded scores and lets them open or delete one. initData asks
 * ScoreDownloadPresenter for the list. The list callback marks each entry as local when
 * PrefsHelper holds a non-empty string under "cache_key_score_download" plus its score id, keeps
 * the class info, and shows the list. Deleting goes through submitScoreAction, and the action
 * callback empties that cache entry and reloads the list. Tapping an entry opens
 * OptionScoreInfoActivity only when it is marked local.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.ScoreDownloadListener;
import com.veldalix.musicroom.model.ScoreDownloadEntity;
import com.veldalix.musicroom.presenter.ScoreDownloadPresenter;
import com.veldalix.musicroom.ui.adapter.MyDownloadAdapter;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends BaseMvpActivity implements ScoreDownloadListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView rv;

    private MyDownloadAdapter adapter;
    /**
     * Class info from the last list result, used to fill the class and course extras when an item
     * is tapped.
     */
    ScoreDownloadEntity.ClassInfoBean classInfo;

    @Override
    protected BasePresenter createPresenter() {
        return createDownloadPresenter();
    }

    /**
     * Calls below cast presenter back to ScoreDownloadPresenter to reach its list and action
     * methods.
     */
    protected ScoreDownloadPresenter createDownloadPresenter() {
        return new ScoreDownloadPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_download);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        showLoading();
        ((ScoreDownloadPresenter) presenter).loadScoreDownloadList();
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        // Forwards to the no-argument Activity.finish.
        finish();
    }

    @Override
    public void onResult(boolean success, String message, ScoreDownloadEntity data) {
        hideLoading();
        if (success) {
            if (data != null)
            {
                List<ScoreDownloadEntity.DownloadListBean> downloadList = data.getDownload_list();
                // Example: an entry with score id 7 counts as local only if the key
                // "cache_key_score_download7" holds a non-empty string.
                if (downloadList != null && downloadList.size() > 0) {
                    for (ScoreDownloadEntity.DownloadListBean downloadInfo : downloadList)
                    {
                        String json = PrefsHelper.getString("cache_key_score_download" + downloadInfo.getScore_id(), "");
                        if (!TextUtils.isEmpty(json)) {
                            downloadInfo.setLocalHave(true);
                        } else {
                            downloadInfo.setLocalHave(false);
                        }

                    }
                }
                classInfo = data.getClass_info();
                // Passes the list even when null; showDownloadList turns null into an empty list
                // so the empty view shows.
                showDownloadList(data.getDownload_list());
            }
        } else {
            // On failure only a toast appears and the current list stays as it was.
            showToast(message);
        }
    }

    @Override
    public void onResult(boolean success, String message, int scoreId) {
        hideLoading();
        if (success) {
            // Writes an empty string over the cached entry, which the isEmpty check above reads as
            // not downloaded, then asks for a fresh list.
            PrefsHelper.putString("cache_key_score_download" + scoreId, "");
            ((ScoreDownloadPresenter) presenter).loadScoreDownloadList();
        } else {
            showToast(message);
        }
    }

    private void showDownloadList(List<ScoreDownloadEntity.DownloadListBean> downloadList) {
        // Copies into a new list so the adapter does not share the caller's list.
        List<ScoreDownloadEntity.DownloadListBean> data = downloadList == null ? new ArrayList<>() : new ArrayList<>(downloadList);
        if (adapter == null) {
            // The first result creates the adapter and passes it to setupRecyclerView; later
            // results refill that same adapter.
            setupRecyclerView(createAdapter(data), null);
        } else {
            adapter.getData().clear();
            adapter.setList(data);
            adapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter createAdapter(List<ScoreDownloadEntity.DownloadListBean> data) {
        adapter = new MyDownloadAdapter(data);
        // The adapter shows this layout when the list is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_download, null);
        adapter.setEmptyView(emptyView);
        // Only the delete icon in each row triggers the child click listener.
        adapter.addChildClickViewIds(new int[]{R.id.img_delete});
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter field, the same instance that is passed in as the
                // parameter.
                ScoreDownloadEntity.DownloadListBean item = (ScoreDownloadEntity.DownloadListBean) MyDownloadActivity.this.adapter.getItem(position);
                showLoading();
                ((ScoreDownloadPresenter) presenter).submitScoreAction(item.getScore_id(), "delete");
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ScoreDownloadEntity.DownloadListBean item = (ScoreDownloadEntity.DownloadListBean) MyDownloadActivity.this.adapter.getItem(position);
                // Entries not marked local show a toast instead of opening.
                if (item.isLocalHave())
                {

                    Intent intent = new Intent(context, OptionScoreInfoActivity.class);
                    // classInfo is assigned just before the list that fills these rows is shown.
                    intent.putExtra("class_id", classInfo.getClass_id());
                    intent.putExtra("course_id", classInfo.getCourse_system_id());
                    intent.putExtra("score_id", item.getScore_id());
                    intent.putExtra("name", item.getScore_info().getName());
                    intent.putExtra("isDownLoad", true);
                    startActivity(intent);

                } else {
                    new ToastHelper(context, R.layout.layout_toast_normal, "本机未下载").show();
                }
            }
        });
        return adapter;
    }

    @Override
    protected void initEvent() {

    }
}
