/*
 * Extends NormalResult with one SignInfoBean, which holds a name, a url, two mobile strings,
 * several integer ids and a creation time. The accessors pass values through unchanged, with no
 * validation or formatting.
 */
package com.veldalix.musicroom.model;

public class GetQianPiInfo extends NormalResult {
    private SignInfoBean sign_info;

    public SignInfoBean getSign_info() {
        return sign_info;
    }

    public void setSign_info(SignInfoBean sign_info) {
        this.sign_info = sign_info;
    }

    public static class SignInfoBean {
        private String sign_name;

        private String url;

        private String teacher_mobile;

        /**
         * Has no getter or setter in this class, so the accessors here leave it at its default of
         * 0.
         */
        private int teacher_sign_id;

        /**
         * Capitalised field name; setId below writes it as Id = id, relying on the difference in
         * case rather than on this.
         */
        private int Id;

        /**
         * Stored as an int, so any value placed here must fit in 32 signed bits.
         */
        private int create_time;

        private String student_mobile;

        private int score_id;

        public String getSign_name() {
            return sign_name;
        }

        public void setSign_name(String sign_name) {
            this.sign_name = sign_name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTeacher_mobile() {
            return teacher_mobile;
        }

        public void setTeacher_mobile(String teacher_mobile) {
            this.teacher_mobile = teacher_mobile;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public String getStudent_mobile() {
            return student_mobile;
        }

        public void setStudent_mobile(String student_mobile) {
            this.student_mobile = student_mobile;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }
    }
}
