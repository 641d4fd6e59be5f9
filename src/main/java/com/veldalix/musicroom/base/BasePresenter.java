/*
 * A presenter keeps its view until detachView sets it to null, so code that reports a late result
 * must check view for null.
 */
package com.veldalix.musicroom.base;

/**
 * Base of the presenters: holds the view that results are reported to until the screen detaches.
 */
public class BasePresenter<V> {
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
