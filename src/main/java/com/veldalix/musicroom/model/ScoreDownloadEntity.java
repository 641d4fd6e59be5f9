/*
 * Holds one class_info record and a list of download entries, each of which nests a score_info
 * record. The nested beans mirror the incoming field names directly. DownloadListBean adds one
 * extra flag, isLocalHave, which starts true and is changed only through its setter.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class ScoreDownloadEntity extends NormalResult {

    private ClassInfoBean class_info;
    private List<DownloadListBean> download_list;

    public ClassInfoBean getClass_info() {
        return class_info;
    }

    public void setClass_info(ClassInfoBean class_info) {
        this.class_info = class_info;
    }

    public List<DownloadListBean> getDownload_list() {
        return download_list;
    }

    public void setDownload_list(List<DownloadListBean> download_list) {
        this.download_list = download_list;
    }

    /**
     * The identifiers are boxed Integer, so a missing class_id or student_id is null and unboxing
     * it throws NullPointerException. Here course_system_id is a String, unlike the Integer of the
     * same name in ScoreReportEntity.
     */
    public static class ClassInfoBean {

        private Integer class_id;
        private Integer student_id;
        private String course_system_id;
        private String mobile;

        public Integer getClass_id() {
            return class_id;
        }

        public void setClass_id(Integer class_id) {
            this.class_id = class_id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Integer getStudent_id() {
            return student_id;
        }

        public void setStudent_id(Integer student_id) {
            this.student_id = student_id;
        }

        public String getCourse_system_id() {
            return course_system_id;
        }

        public void setCourse_system_id(String course_system_id) {
            this.course_system_id = course_system_id;
        }
    }

    public static class DownloadListBean {

        private Integer download_id;
        private Integer score_id;
        /**
         * Boxed Integer like the ids, so it can be null.
         */
        private Integer download_time;
        /**
         * Present on both ClassInfoBean and each entry; the two values are held independently.
         */
        private String mobile;
        /**
         * Every new entry starts as true through this initializer. The JavaBean accessors
         * isLocalHave and setLocalHave expose it as a property named localHave.
         */
        private boolean isLocalHave = true;

        public boolean isLocalHave() {
            return isLocalHave;
        }

        public void setLocalHave(boolean localHave) {
            isLocalHave = localHave;
        }


        /**
         * Nested details for the downloaded score. Its score_id is a separate field from the one
         * on this entry, and nothing here keeps the two equal.
         */
        private ScoreInfoBean score_info;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public Integer getDownload_time() {
            return download_time;
        }

        public void setDownload_time(Integer download_time) {
            this.download_time = download_time;
        }

        public Integer getDownload_id() {
            return download_id;
        }

        public void setDownload_id(Integer download_id) {
            this.download_id = download_id;
        }

        public ScoreInfoBean getScore_info() {
            return score_info;
        }

        public void setScore_info(ScoreInfoBean score_info) {
            this.score_info = score_info;
        }

        public Integer getScore_id() {
            return score_id;
        }

        public void setScore_id(Integer score_id) {
            this.score_id = score_id;
        }

        /**
         * Name, poster path and id of one score; all three stay null when not supplied.
         */
        public static class ScoreInfoBean {

            private String name;
            private String poster_path;
            private Integer score_id;

            public String getPoster_path() {
                return poster_path;
            }

            public void setPoster_path(String poster_path) {
                this.poster_path = poster_path;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Integer getScore_id() {
                return score_id;
            }

            public void setScore_id(Integer score_id) {
                this.score_id = score_id;
            }
        }
    }
}
