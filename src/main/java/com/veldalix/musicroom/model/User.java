/*
 * The account record from a login reply. It is Serializable, so it can be put into an Intent or a
 * Bundle. It exposes only the id, name, mobile and icon.
 */
package com.veldalix.musicroom.model;

import java.io.Serializable;

/**
 * Account record of the login reply (student_info or teacher_info).
 */
public class User implements Serializable {
    /**
     * Defaults to 0 when the reply carries no student_id.
     */
    private int student_id;
    private String name;
    private String mobile;
    private String icon;

    public int getStudent_id() {
        return student_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIcon() {
        return icon;
    }
}
