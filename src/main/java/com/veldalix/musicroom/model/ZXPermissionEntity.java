/*
 * Extends NormalResult with one int, have_permission, stored and returned as is and 0 until set.
 */
package com.veldalix.musicroom.model;

public class ZXPermissionEntity extends NormalResult {

    private int have_permission;

    public int getHave_permission() {
        return have_permission;
    }

    public void setHave_permission(int have_permission) {
        this.have_permission = have_permission;
    }
}
