/*
 * Routes each Rx reply to onSuccess or showMessage by its status, and turns transport errors into
 * short messages posted on the main thread. onNext casts the raw value to T and passes it to
 * handleResult.
 */
package com.veldalix.musicroom.api;

import android.os.Handler;
import android.os.Looper;

import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.model.NormalResult;

import rx.Subscriber;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public abstract class ResultCallback<T extends NormalResult> extends Subscriber {

    protected String message;

    private long startTime = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onNext(Object response) {
        handleResult((T) response);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onCompleted() {
        // Rx delivers only one terminal event, so clearing the handler here never meets the post
        // in onError.
        mainHandler = null;
    }

    public void handleResult(T response) {
        // Status 0 goes to onSuccess, and 108 logs out first. This runs on the thread that
        // delivered onNext, not the main thread.
        if (response.getStatus() == 0) {
            onSuccess(response);
        } else if (response.getStatus() == 108) {
            // 状态码 108：注销当前用户后提示
            UserManager.getInstance().logout();
            showMessage(response.getMessage());
        } else {
            showMessage(response.getMessage());
        }
    }

    @Override
    public void onError(final Throwable throwable) {
        throwable.printStackTrace();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String message = "出错啦，请稍后再试!";
                if (throwable instanceof SocketTimeoutException) {
                    message = "网络连接超时";
                } else if (throwable instanceof SocketException) {
                    // ConnectException extends SocketException, so it is tested inside this
                    // branch; SocketTimeoutException is not a SocketException, hence its earlier
                    // check.
                    if (throwable instanceof ConnectException) {
                        message = "网络未连接";
                    } else {
                        message = "网络错误";
                    }
                }
                showMessage(message);
            }
        });
    }

    protected abstract void showMessage(String message);

    protected abstract void onSuccess(T result);

    protected void onMessage(String info) {

    }

}
