/*
 * Shows a two-column grid of sub-types passed in through the arguments, and opens
 * ZXScoreListActivity for a tapped item with the fragment's id, the item's score type and the
 * fragment's name. newInstance packs the list, page, id and name into the arguments bundle, and
 * initData reads them back, so the grid appears only when the fragment is built through
 * newInstance. The fragment also acts as the ViewSingScoreListener for a MusicListPresenter. Each
 * of the three detail callbacks opens a different activity with the returned score list, or toasts
 * the message on failure, while the list callbacks do nothing.
 */
package com.veldalix.musicroom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.ViewSingScoreListener;
import com.veldalix.musicroom.model.HearPlayEntity;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.model.ShiZouInfoEntity;
import com.veldalix.musicroom.model.ShiZouListEntity;
import com.veldalix.musicroom.model.ViewSingScoreEntity;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;
import com.veldalix.musicroom.model.ZXSubTypeEntity;
import com.veldalix.musicroom.presenter.MusicListPresenter;
import com.veldalix.musicroom.ui.activity.ShiChangInfoActivity;
import com.veldalix.musicroom.ui.activity.ShiZouInfoActivity;
import com.veldalix.musicroom.ui.activity.TingZouInfoActivity;
import com.veldalix.musicroom.ui.activity.ZXScoreListActivity;
import com.veldalix.musicroom.ui.adapter.ZXSubTypeAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ZXSubTypeFragment extends BaseMvpFragment implements ViewSingScoreListener {
    private List<ZXSubTypeEntity.SubSptrainListBean> subTypeList;
    /**
     * Package-visible. It is read from the "id" argument and forwarded as the "id" extra on item
     * clicks.
     */
    int subTypeId;
    /**
     * Taken from the "name" argument and passed on as the "name" extra when an item is tapped.
     */
    private String fragmentName;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can swap the presenter by overriding that
        // method alone.
        return newPresenter();
    }

    public static Fragment newInstance(List<ZXSubTypeEntity.SubSptrainListBean> subTypeList,int page,int id,String subTypeName) {
        ZXSubTypeFragment fragment = new ZXSubTypeFragment();
        Bundle args = new Bundle();
        // The cast requires the caller's list to be an ArrayList, or a ClassCastException is
        // thrown here, and its items must be Parcelable to be stored in the bundle.
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) subTypeList);
        args.putInt("pageNum", page);
        args.putInt("id",id);
        args.putString("name",subTypeName);
        fragment.setArguments(args);
        return fragment;
    }

    protected MusicListPresenter newPresenter() {
        // Passes this fragment as the listener, so presenter results arrive in the onResult
        // overloads below.
        return new MusicListPresenter(this);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to container and stored in rootView before binding, so
        // ButterKnife resolves the ids under it.
        rootView = inflater.inflate(R.layout.fragment_zx_subtype, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData() {
        // Without arguments nothing is read and no grid is set up, so the fields stay null and 0.
        if(getArguments() != null){
            subTypeId = getArguments().getInt("id");
            fragmentName = getArguments().getString("name");
            subTypeList = getArguments().getParcelableArrayList("list");
            // A missing list skips the grid entirely, so createAdapter never receives a null list.
            if(subTypeList != null){
                // Uses two columns; the decoration's first argument, 2, matches that column count,
                // and its spacings are converted from dp to pixels so they scale with screen
                // density.
                setupGridRecyclerView(createAdapter(), new GridSpaceItemDecoration(2, DensityUtils.dp2px(27f), DensityUtils.dp2px(29f)),2,R.id.recyclerView);
            }

        }
    }

    @Override
    protected void initListeners() {

    }

    private BaseQuickAdapter createAdapter(){
        // The adapter wraps subTypeList, and the click handler reads items back from the adapter
        // by position.
        ZXSubTypeAdapter subTypeAdapter = new ZXSubTypeAdapter(subTypeList);
        subTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // For example, tapping position 3 reads the fourth item; only its score type
                // varies per item, while the id and name come from the fragment.
                ZXSubTypeEntity.SubSptrainListBean entity = (ZXSubTypeEntity.SubSptrainListBean)subTypeAdapter.getItem(position);
                Intent intent = new Intent(activity, ZXScoreListActivity.class);
                intent.putExtra("id",subTypeId);
                intent.putExtra("type",entity.getScore_type());
                intent.putExtra("name",fragmentName);
                startActivity(intent);
            }
        });
        return subTypeAdapter;
    }

    @Override
    public void onResult(boolean isSuccess, String msg, ShiZouListEntity data) {

    }

    @Override
    public void onResult(boolean isSuccess, String msg, ShiZouInfoEntity data,String musicName,String B00Path) {
        // On success with a null score list nothing happens and no toast is shown; only a failure
        // shows msg.
        if(isSuccess){
            List<ShiZouInfoEntity.ScoreListBean> infoList = data.getScore_list();
            if(infoList != null){
                Intent intent = new Intent(activity, ShiZouInfoActivity.class);
                intent.putExtra("name",musicName);
                // The cast assumes the returned list is an ArrayList of Parcelable items.
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) infoList);
                // B00Path is passed through to the activity unchanged from the presenter.
                intent.putExtra("B00Path",B00Path);
                startActivity(intent);
            }

        }else{
            // Shows msg as given by the presenter, inside the normal toast layout.
            new ToastHelper(activity,R.layout.layout_toast_normal,msg).show();
        }
    }

    @Override
    public void onResult(boolean isSuccess, String msg, HearPlayListEntity data) {

    }

    @Override
    public void onResult(boolean isSuccess, String msg, HearPlayEntity data, String musicName, String B00Path) {
        if(isSuccess){
            // The entity type differs, but the flow matches the ShiZouInfoEntity onResult; only the
            // target screen changes.
            List<HearPlayListEntity.HearPlayListBean.ScoreListBean> infoList = data.getScore_list();
            if(infoList != null){
                Intent intent = new Intent(activity, TingZouInfoActivity.class);
                intent.putExtra("name",musicName);
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) infoList);
                intent.putExtra("B00Path",B00Path);
                startActivity(intent);
            }

        }else{
            new ToastHelper(activity,R.layout.layout_toast_normal,msg).show();
        }
    }

    @Override
    public void onResult(boolean isSuccess, String msg, ViewSingScoreListEntity data) {

    }

    @Override
    public void onResult(boolean isSuccess, String msg, ViewSingScoreEntity data, String musicName, String B00Path) {
        // Unlike the other two detail callbacks, this one adds no B00Path extra, so
        // ShiChangInfoActivity receives only the name and the list.
        if(isSuccess){
            List<ViewSingScoreListEntity.ViewSingListBean.ScoreListBean> infoList = data.getScore_list();
            if(infoList != null){
                Intent intent = new Intent(activity, ShiChangInfoActivity.class);
                intent.putExtra("name",musicName);
                intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) infoList);
                startActivity(intent);
            }

        }else{
            // Failure handling matches the other detail callbacks: msg is shown in the normal
            // toast layout.
            new ToastHelper(activity,R.layout.layout_toast_normal,msg).show();
        }
    }
}
