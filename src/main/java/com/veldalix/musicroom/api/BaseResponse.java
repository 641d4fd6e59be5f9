/*
 * Generic reply envelope that pairs a result payload with a status code and a message.
 */
package com.veldalix.musicroom.api;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {

    /**
     * Zero marks success, the same status that ResultCallback.handleResult sends to onSuccess.
     */
    public static final int SUCCESS = 0;

    public T result;
    private String message;
    private int status;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
