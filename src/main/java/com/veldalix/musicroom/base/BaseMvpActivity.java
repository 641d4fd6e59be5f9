/*
 * Ties a presenter's lifetime to the screen, on top of the hook order that BaseActivity sets.
 */
package com.veldalix.musicroom.base;

import android.os.Bundle;

/**
 * Screen with a presenter, created before the init hooks run and detached when the screen ends.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because that call runs the init hooks, which use the
        // presenter.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter drops its reference to the screen before the base teardown runs.
            presenter.detachView();
        }
        super.onDestroy();
    }
}
