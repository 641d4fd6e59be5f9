/*
 * A discovered service name paired with whether this device joined it.
 */
package com.veldalix.musicroom.ui.helian;

public class TeacherItem {
    public String key;
    //标记是否加入了合练
    public boolean joined;

    public TeacherItem(String key, boolean joined) {
        this.key = key;
        this.joined = joined;
    }
}
