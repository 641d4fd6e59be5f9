/*
 * Every reply model extends this, so status and message parse the same way in all of them;
 * Serializable lets a reply be put into an Intent or a Bundle.
 */
package com.veldalix.musicroom.model;

import java.io.Serializable;

/**
 * Base of every server reply: status 0 is success, any other status carries the server message.
 */
public class NormalResult implements Serializable {
    private int status;
    public String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
