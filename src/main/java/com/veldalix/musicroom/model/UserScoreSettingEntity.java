/*
 * Wraps a single user_score_setting object on top of whatever NormalResult declares. Gson fills
 * the inner bean by matching each field name to its JSON key, and leaves user_score_setting null
 * when the key is absent.
 */
package com.veldalix.musicroom.model;

public class UserScoreSettingEntity extends NormalResult{

    private UserScoreSettingBean user_score_setting;

    public UserScoreSettingBean getUser_score_setting() {
        return user_score_setting;
    }

    public void setUser_score_setting(UserScoreSettingBean user_score_setting) {
        this.user_score_setting = user_score_setting;
    }

    /**
     * Holds display flags and metadata as ints plus one string. An absent key leaves its int at 0,
     * so a 0 cannot tell an explicit value from a missing one.
     */
    public static class UserScoreSettingBean {
        private int create_time;
        private int is_eye_care;
        private int show_point;
        private int show_cursor;
        private String mobile;
        private int show_ball;
        /**
         * Capitalised, so under Gson's default naming only a JSON key spelled Id fills it. The
         * setter's parameter has the same name, hence the this.Id assignment.
         */
        private int Id;

        public int getShow_point() {
            return show_point;
        }

        public void setShow_point(int show_point) {
            this.show_point = show_point;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getShow_cursor() {
            return show_cursor;
        }

        public void setShow_cursor(int show_cursor) {
            this.show_cursor = show_cursor;
        }

        public int getShow_ball() {
            return show_ball;
        }

        public void setShow_ball(int show_ball) {
            this.show_ball = show_ball;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getIs_eye_care() {
            return is_eye_care;
        }

        public void setIs_eye_care(int is_eye_care) {
            this.is_eye_care = is_eye_care;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }
    }
}
