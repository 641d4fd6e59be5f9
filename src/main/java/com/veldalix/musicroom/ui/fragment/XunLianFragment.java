/*
 * Shows one of three training lists in a two-column grid, chosen by the "type" value (1, 2 or 3)
 * that each factory writes along with the list and page number. initData reads the type, restores
 * the matching list and builds the matching adapter. That adapter's item clicks ask
 * MusicListPresenter to load the item's details, passing its id, name and getEncrypt_b00_syx
 * value. Detail replies are handled by the five-argument onResult overloads, whose name and
 * b00Path parameters supply the Intent extras, so clicks keep no state in fields. Each successful
 * reply that has a score list opens the matching detail activity.
 */
package com.veldalix.musicroom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.contract.ViewSingScoreListener;
import com.veldalix.musicroom.model.HearPlayEntity;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.model.ShiZouInfoEntity;
import com.veldalix.musicroom.model.ShiZouListEntity;
import com.veldalix.musicroom.model.ViewSingScoreEntity;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;
import com.veldalix.musicroom.presenter.MusicListPresenter;
import com.veldalix.musicroom.ui.activity.ShiChangInfoActivity;
import com.veldalix.musicroom.ui.activity.ShiZouInfoActivity;
import com.veldalix.musicroom.ui.activity.TingZouInfoActivity;
import com.veldalix.musicroom.ui.adapter.ShiChangXunLianAdapter;
import com.veldalix.musicroom.ui.adapter.ShiZouXunLianAdapter;
import com.veldalix.musicroom.ui.adapter.TingZouXunLianAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class XunLianFragment extends BaseMvpFragment implements ViewSingScoreListener {
    /**
     * initData fills only the list that matches listType; the other two stay null.
     */
    private List<ShiZouListEntity.ViewPlayListBean> shiZouList;
    private List<HearPlayListEntity.HearPlayListBean> hearPlayList;
    private List<ViewSingScoreListEntity.ViewSingListBean> viewSingList;
    /**
     * Read from the "pageNum" argument in initData and passed to whichever adapter is built.
     */
    private int pageNum;
    //列表类型：1视奏 2听奏 3视唱
    private int listType;

    /**
     * All three factories share the "list" and "pageNum" keys and differ only in the type value,
     * so the element type of the list is known only through that value. Each list must be an
     * ArrayList at runtime, or the raw cast throws ClassCastException.
     */
    public static Fragment newShiZouInstance(List<ShiZouListEntity.ViewPlayListBean> shiZouList, int pageNum) {
        Fragment fragment = new XunLianFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList) shiZouList);
        bundle.putInt("pageNum", pageNum);
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newHearPlayInstance(List<HearPlayListEntity.HearPlayListBean> hearPlayList, int pageNum) {
        Fragment fragment = new XunLianFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList) hearPlayList);
        bundle.putInt("pageNum", pageNum);
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newViewSingInstance(List<ViewSingScoreListEntity.ViewSingListBean> viewSingList, int pageNum) {
        Fragment fragment = new XunLianFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList) viewSingList);
        bundle.putInt("pageNum", pageNum);
        bundle.putInt("type", 3);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected MusicListPresenter createPresenter() {
        return new MusicListPresenter(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_shizouxunlian, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData() {
        // A missing argument bundle leaves every list null, and no grid is built.
        if (getArguments() == null) return;
        pageNum = getArguments().getInt("pageNum");
        // A bundle without "type" yields 0 from getInt, which matches none of the branches below,
        // so no adapter is created.
        listType = getArguments().getInt("type");
        // The decoration is built before the type check and is shared by whichever branch runs;
        // its leading 2 equals the span count 2 passed to setupGridRecyclerView.
        GridSpaceItemDecoration mItemDecoration = new GridSpaceItemDecoration(2,
                DensityUtils.dp2px(43.0F), DensityUtils.dp2px(130.0F));
        if (listType == 1) {
            // getParcelableArrayList returns null when the key is absent, which is why each branch
            // returns early on null.
            shiZouList = getArguments().getParcelableArrayList("list");
            if (shiZouList == null) return;
            BaseQuickAdapter shiZouAdapter = createShiZouAdapter();
            setupGridRecyclerView(shiZouAdapter, mItemDecoration, 2, R.id.recyclerView);
        } else if (listType == 2) {
            hearPlayList = getArguments().getParcelableArrayList("list");
            if (hearPlayList == null) return;
            BaseQuickAdapter hearPlayAdapter = createHearPlayAdapter();
            setupGridRecyclerView(hearPlayAdapter, mItemDecoration, 2, R.id.recyclerView);
        } else if (listType == 3) {
            viewSingList = getArguments().getParcelableArrayList("list");
            if (viewSingList == null) return;
            BaseQuickAdapter viewSingAdapter = createViewSingAdapter();
            setupGridRecyclerView(viewSingAdapter, mItemDecoration, 2, R.id.recyclerView);
        }
    }

    private BaseQuickAdapter createViewSingAdapter() {
        ShiChangXunLianAdapter adapter = new ShiChangXunLianAdapter(viewSingList, pageNum, activity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // The click passes the item's name and getEncrypt_b00_syx value to the presenter
                // along with its id, and they come back as the name and b00Path parameters of the
                // reply, so no fragment field is read there.
                ViewSingScoreListEntity.ViewSingListBean shiChangInfoBean = (ViewSingScoreListEntity.ViewSingListBean) adapter.getItem(position);
                ((MusicListPresenter) presenter).loadViewSingScoreInfo(shiChangInfoBean.getView_sing_id(), shiChangInfoBean.getName(),
                        shiChangInfoBean.getEncrypt_b00_syx());
            }
        });
        return adapter;
    }

    private BaseQuickAdapter createHearPlayAdapter() {
        TingZouXunLianAdapter adapter = new TingZouXunLianAdapter(hearPlayList, pageNum, activity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Same flow as the view-sing list, but through loadHearPlayInfo with the hear_play
                // id; the HearPlayEntity overload handles its reply.
                HearPlayListEntity.HearPlayListBean tingZouInfoBean = (HearPlayListEntity.HearPlayListBean) adapter.getItem(position);
                ((MusicListPresenter) presenter).loadHearPlayInfo(tingZouInfoBean.getHear_play_id(), tingZouInfoBean.getName(),
                        tingZouInfoBean.getEncrypt_b00_syx());
            }
        });
        return adapter;
    }

    private BaseQuickAdapter createShiZouAdapter() {
        ShiZouXunLianAdapter adapter = new ShiZouXunLianAdapter(shiZouList, pageNum, activity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Uses the view_play id and loadShiZouInfo; the ShiZouInfoEntity overload handles
                // the reply and opens ShiZouInfoActivity.
                ShiZouListEntity.ViewPlayListBean shiZouInfoBean = (ShiZouListEntity.ViewPlayListBean) adapter.getItem(position);
                ((MusicListPresenter) presenter).loadShiZouInfo(shiZouInfoBean.getView_play_id(), shiZouInfoBean.getName(),
                        shiZouInfoBean.getEncrypt_b00_syx());
            }
        });
        return adapter;
    }

    /**
     * The three list-level overloads do nothing; lists reach this fragment only through its
     * arguments.
     */
    @Override
    public void onResult(boolean isOk, String msg, ShiZouListEntity data) {

    }

    @Override
    public void onResult(boolean isOk, String msg, HearPlayListEntity data) {

    }

    @Override
    public void onResult(boolean isOk, String msg, ViewSingScoreListEntity data) {

    }

    @Override
    public void onResult(boolean isOk, String msg, ShiZouInfoEntity data,
                               String name, String b00Path) {
        // On success, a null score list opens nothing and shows no toast; a failure shows msg as a
        // toast instead.
        if (isOk) {
            List<ShiZouInfoEntity.ScoreListBean> scoreList = data.getScore_list();
            if (scoreList != null) {
                Intent intent = new Intent(activity, ShiZouInfoActivity.class);
                intent.putExtra("name", name);
                // The raw cast needs getScore_list to return an ArrayList at runtime, since
                // putParcelableArrayListExtra accepts only that type.
                intent.putParcelableArrayListExtra("list", (ArrayList) scoreList);
                // The path given with the click is handed on under the "B00Path" key for the
                // detail screen.
                intent.putExtra("B00Path", b00Path);
                startActivity(intent);
            }
        } else {
            ToastHelper toast = new ToastHelper(activity, R.layout.layout_toast_normal, msg);
            toast.show();
        }
    }

    @Override
    public void onResult(boolean isOk, String msg, HearPlayEntity data,
                                 String name, String b00Path) {
        if (isOk) {
            // The score entries here are typed as
            // HearPlayListEntity.HearPlayListBean.ScoreListBean, nested in the list bean rather
            // than in HearPlayEntity.
            List<HearPlayListEntity.HearPlayListBean.ScoreListBean> scoreList = data.getScore_list();
            if (scoreList != null) {
                Intent intent = new Intent(activity, TingZouInfoActivity.class);
                intent.putExtra("name", name);
                intent.putParcelableArrayListExtra("list", (ArrayList) scoreList);
                intent.putExtra("B00Path", b00Path);
                startActivity(intent);
            }
        } else {
            // A failure shows msg in the same normal toast layout as the other detail replies.
            ToastHelper toast = new ToastHelper(activity, R.layout.layout_toast_normal, msg);
            toast.show();
        }
    }

    @Override
    public void onResult(boolean isOk, String msg, ViewSingScoreEntity data,
                                 String name, String b00Path) {
        if (isOk) {
            // Score entries are typed as the nested ViewSingListBean.ScoreListBean and are sent to
            // ShiChangInfoActivity under "list" along with the name.
            List<ViewSingScoreListEntity.ViewSingListBean.ScoreListBean> scoreList = data.getScore_list();
            if (scoreList != null) {
                Intent intent = new Intent(activity, ShiChangInfoActivity.class);
                intent.putExtra("name", name);
                intent.putParcelableArrayListExtra("list", (ArrayList) scoreList);
                startActivity(intent);
            }
        } else {
            ToastHelper toast = new ToastHelper(activity, R.layout.layout_toast_normal, msg);
            toast.show();
        }
    }
}
