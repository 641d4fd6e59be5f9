package com.veldalix.musicroom.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.utlis.ToastUtils;

/**
 * Fragment with a presenter: builds its view, then runs the init hooks in order.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment {

    protected Activity activity;
    protected View rootView;
    protected P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        presenter = createPresenter();
        rootView = createView(inflater, container);
        initViews(rootView);
        initData();
        initListeners();
        return rootView;
    }

    protected abstract P createPresenter();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initData();

    protected abstract void initListeners();

    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * Shows the adapter as a grid of spanCount columns in the RecyclerView with the given id.
     */
    protected void setupGridRecyclerView(BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration,
                                         int spanCount, int recyclerViewId) {
        RecyclerView recyclerView = rootView.findViewById(recyclerViewId);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
