/*
 * Base of every screen. onCreate records the screen in ActivityStack and registers it on the
 * EventBus only when it declares @Subscribe methods. It then calls the hooks for views, data,
 * listeners and events in that order, so views exist before initData runs. Rx subscriptions handed
 * to addDisposable go into one list, and onDestroy ends them all, unregisters the bus and removes
 * the screen from the stack. The list and grid helpers all follow the same path: take a
 * RecyclerView, set its layout manager, add an optional decoration, then attach the adapter.
 */
package com.veldalix.musicroom.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.ActivityStack;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Base of every screen: runs the init hooks in order and ends the requests tied to its lifecycle.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Moment of the lifecycle at which a request is ended.
     */
    public enum LifecycleEvent {
        /**
         * The only moment defined; onDestroy is where the kept subscriptions are ended.
         */
        DESTROY
    }

    /**
     * Set to the screen itself in onCreate; null before that.
     */
    protected Context context;
    /**
     * Created by the first showLoading and reused afterwards, so each screen has at most one
     * loading dialog.
     */
    protected Dialog loadingDialog;
    /** Tag of the screen's log lines. */
    protected String tag = getClass().getSimpleName();
    /**
     * Filled by addDisposable and emptied in onDestroy after every entry is unsubscribed.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The screen enters ActivityStack here; onDestroy takes it out again through
        // finishActivity.
        ActivityStack.getInstance().push(this);
        // EventBus throws when asked to register an object that has no @Subscribe methods, hence
        // the check first.
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        // Hook order matters: views first, then data with the saved state, then listeners, then
        // events; a subclass that reads views in initData depends on it.
        initView();
        initData(savedInstanceState);
        initListener();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initEvent();

    /**
     * Puts the adapter on the list R.id.recyclerView, one item per row.
     */
    protected void setupRecyclerView(BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration) {
        // Precondition: the current content view must contain a RecyclerView with the id
        // R.id.recyclerView.
        setupRecyclerViewById(adapter, decoration, R.id.recyclerView);
    }

    protected void setupRecyclerViewById(BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration, int id) {
        // The cast assumes the id names a RecyclerView in the current content view.
        setupRecyclerView((RecyclerView) findViewById(id), adapter, decoration);
    }

    /** Puts the adapter on the given list, one item per row. */
    protected void setupRecyclerView(RecyclerView recyclerView, BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A null decoration is skipped; each call adds one more, so a second call on the same list
        // draws its decorations twice.
        if (decoration != null) recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Puts the adapter on the list with the given id as a grid of spanCount columns.
     */
    protected void setupGridRecyclerView(BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration,
                                         int spanCount, int id) {
        setupGridRecyclerView((RecyclerView) findViewById(id), adapter, decoration, spanCount);
    }

    /** Puts the adapter on the given list as a grid of spanCount columns. */
    protected void setupGridRecyclerView(RecyclerView recyclerView, BaseQuickAdapter adapter, RecyclerView.ItemDecoration decoration, int spanCount) {
        // Example: spanCount 3 lays the items out three to a row; the adapter is attached last,
        // after the layout manager.
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        if (decoration != null) recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps the subscription until onDestroy unsubscribes it; entries are never removed before
     * then.
     */
    public void addDisposable(Subscription subscription, LifecycleEvent event) {
        subscriptions.add(subscription);
    }

    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    /** A message of the screen to the pupil (a toast). */
    public void showMessage(String message) {
        ToastUtils.showToast(message);
    }

    /**
     * The same dialog is shown again on later calls, and hideLoading dismisses that same dialog.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.createLoadingDialog(this);
        }
        LoadingDialogs.showDialog(loadingDialog);
    }

    public void hideLoading() {
        LoadingDialogs.dismissDialog(loadingDialog);
    }

    /** True if the screen has @Subscribe methods, i.e. takes EventBus messages while it exists. */
    static boolean hasSubscriber(Object screen) {
        // getMethods returns public methods only, inherited ones included, so a subscriber
        // declared in a superclass also counts; BaseMvpFragment uses this check too.
        for (Method method : screen.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Guarded because only screens that have subscribers were registered in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Ends every request kept by addDisposable before the screen goes, so their callbacks stop
        // reaching it.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        // Removes the screen from ActivityStack before the framework's own teardown runs.
        ActivityStack.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
