/*
 * Fragment counterpart of BaseMvpActivity. onCreateView creates the presenter, inflates the root
 * view through createView and runs the init hooks on it, then registers on the EventBus if the
 * fragment has @Subscribe methods. onDestroyView undoes the registration and detaches the
 * presenter, so both follow the lifetime of the view, not of the fragment. The empty public
 * methods are hooks that a host screen calls on whichever page fragment it shows; subclasses
 * override only the ones they answer. All list helpers go through bindRecyclerView, which looks
 * the list up in rootView.
 */
package com.veldalix.musicroom.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Fragment with a presenter: builds its view, then runs the init hooks in order.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment {

    /**
     * Host activity, taken in onCreateView; the list helpers build their layout managers with it.
     */
    protected Activity activity;
    /**
     * Set from createView; bindRecyclerView searches in it, so the list helpers work only after
     * createView has returned.
     */
    protected View rootView;
    protected P presenter;
    protected String className = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Created before the view so that createView and the hooks can use it; each rebuild of the
        // view makes a new one.
        presenter = createPresenter();
        rootView = createView(inflater, container);
        initViews(rootView);
        initData();
        initListeners();
        initEvent();
        // Registered last, once the view and the hooks have run, so subscriber methods always find
        // a built view.
        if (BaseActivity.hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    protected abstract P createPresenter();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initViews(View view);

    protected abstract void initData();

    protected abstract void initListeners();

    /**
     * Optional hook, empty by default, unlike the other init hooks, which every subclass must
     * supply.
     */
    protected void initEvent() {
    }

    /**
     * By default a text result is shown as a toast.
     */
    public void onTextResult(String text) {
        showToast(text);
    }

    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    /** Starts what the fragment plays, when its host asks; fragments that play override it. */
    public void start() {
    }

    /*
     * Hooks of a section page of the live class, for the pages that have the part: back to the
     * page's start (onLoadStart); the whiteboard over the page: clear it (onRefresh), draw with a
     * pen size (onMessageResult), set the pen size (onResult), stop drawing (onShow), erase
     * (onHide), draw the teacher's strokes (drawLines); the honour roll: show it (showStudents),
     * close it (onRetry).
     */
    public void onLoadStart() {
    }

    public void onRefresh() {
    }

    public void onMessageResult(String tag, int size) {
    }

    public void onResult(int size) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Raw List, so the element type is fixed only by the page that overrides this.
     */
    public void drawLines(List lines, float xScale, float yScale) {
    }

    /**
     * Raw List, as in drawLines.
     */
    public void showStudents(List students) {
    }

    public void onRetry() {
    }

    /*
     * Orders of the live class's teacher to a section page that plays: pause (start resumes),
     * release what it holds before the next section replaces it, and the play's keyboard, tempo,
     * segment (bars from start to end) and mode.
     */
    public void pause() {
    }

    /** A page's loading is over (the video page closes its loading dialog). */
    public void onLoadMore() {
    }

    public void release() {
    }

    public void setKeyboard(String keyboard) {
    }

    public void setTempo(int tempo) {
    }

    public void setSegment(int startIndex, int endIndex) {
    }

    public void switchMode(int mode) {
    }

    /** Shows the adapter in the view's R.id.recyclerView as a vertical list. */
    protected void setupRecyclerView(BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration) {
        setupRecyclerViewById(adapter, decoration, R.id.recyclerView);
    }

    protected void setupRecyclerViewById(BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration, int id) {
        // LinearLayoutManager is vertical by default, so this gives one item per row.
        bindRecyclerView(new LinearLayoutManager(activity), adapter, decoration, id);
    }

    /**
     * Shows the adapter as a grid of spanCount columns in the RecyclerView with the given id.
     */
    protected void setupGridRecyclerView(BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration,
                                         int spanCount, int recyclerViewId) {
        // Example: spanCount 2 puts two items on each row.
        bindRecyclerView(new GridLayoutManager(activity, spanCount), adapter, decoration, recyclerViewId);
    }

    private void bindRecyclerView(RecyclerView.LayoutManager layoutManager, BaseQuickAdapter adapter,
                                  RecyclerView.ItemDecoration decoration, int recyclerViewId) {
        // Looked up in rootView, not in the activity, so the id must be inside this fragment's own
        // layout.
        RecyclerView recyclerView = rootView.findViewById(recyclerViewId);
        recyclerView.setLayoutManager(layoutManager);
        // A null decoration is skipped; each call adds one more.
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Guarded because only fragments with subscribers were registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            // Detached here, not in onDestroy, to match its creation in onCreateView; a rebuilt
            // view gets a new presenter.
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
