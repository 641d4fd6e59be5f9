/*
 * Message object whose public type holds login (1), logout (2) or whatever int is passed in.
 */
package com.veldalix.musicroom.model.eventbusmsg;

public class LoginMsg {

    public static final int login = 1;
    public static final int logout = 2;

    public int type;

    public LoginMsg(int type) {
        this.type = type;

    }

}
