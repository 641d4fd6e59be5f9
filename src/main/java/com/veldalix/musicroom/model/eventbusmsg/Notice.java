/*
 * Message object carrying an int code in type, such as TYPE_LOGOUT.
 */
package com.veldalix.musicroom.model.eventbusmsg;

public class Notice {
    public static final int TYPE_LOGOUT = 0x01; // 退出登陆

    public int type;

    public Notice(int type) {
        this.type = type;
    }
}
