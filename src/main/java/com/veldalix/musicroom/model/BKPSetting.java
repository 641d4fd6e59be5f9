/*
 * Carries a server result that adds one global setting object to NormalResult; that object holds
 * two integer point values, minus and plus, read and written through plain getters and setters
 * with no range checks.
 */
package com.veldalix.musicroom.model;

/**
 * 泡泡设置
 *
 */

public class BKPSetting extends NormalResult{


    private GlobalSettingBean global_setting;

    public GlobalSettingBean getGlobal_setting() {
        return global_setting;
    }

    public void setGlobal_setting(GlobalSettingBean global_setting) {
        this.global_setting = global_setting;
    }

    /**
     * Nested holder; both point fields stay 0 when never set.
     */
    public static class GlobalSettingBean {

        private int minus_point;
        private int plus_point;

        public int getMinus_point() {
            return minus_point;
        }

        public void setMinus_point(int minus_point) {
            this.minus_point = minus_point;
        }

        public int getPlus_point() {
            return plus_point;
        }

        public void setPlus_point(int plus_point) {
            this.plus_point = plus_point;
        }
    }
}
