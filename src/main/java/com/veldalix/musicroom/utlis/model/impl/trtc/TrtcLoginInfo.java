/*
 * Holds a user ID and userSig pair as two public mutable fields.
 */
package com.veldalix.musicroom.utlis.model.impl.trtc;

public class TrtcLoginInfo {
    public String userId;
    public String userSig;
}
