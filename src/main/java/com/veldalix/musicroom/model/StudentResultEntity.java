/*
 * Maps a JSON response into plain Gson-bound objects with no parcelling. Alongside what
 * NormalResult declares, the top level has one course_info object and five lists: homework_mc,
 * oncourse_student_result, homework_unit, oncourse_student_game and score_enjoy_list. Only
 * homework_unit nests further: each unit holds homework sections and each section a single
 * homework_result, three levels deep. Every field is filled by name, except statusX, which comes
 * from the key "status"; any key the JSON omits leaves its field at null or 0, which callers
 * cannot tell apart from a real zero.
 */
package com.veldalix.musicroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every class here has an implicit no-argument constructor, which Gson uses to create instances
 * before setting fields by reflection.
 */
public class StudentResultEntity extends NormalResult {


    /**
     * A single object, not a list; null when the JSON lacks course_info or sends null for it.
     */
    private CourseInfoBean course_info;
    /**
     * Null if the key is missing, empty if the JSON array is empty; the getter returns this same
     * list instance, so changes made through it affect this object.
     */
    private List<HomeworkMcBean> homework_mc;
    /**
     * Flat list: each entry carries its own unit and section ids and names, unlike homework_unit,
     * which groups sections under units.
     */
    private List<OncourseStudentResultBean> oncourse_student_result;
    /**
     * The only list with nested structure; see HomeworkUnitBean.
     */
    private List<HomeworkUnitBean> homework_unit;
    /**
     * Entries carry their own star, coin and point counts plus a level_id, kept apart from the
     * result entries above.
     */
    private List<OncourseStudentGameBean> oncourse_student_game;

    /**
     * Declared after the others but parsed the same way; JSON key order does not matter to Gson.
     */
    private List<ScoreEnjoyListBean> score_enjoy_list;

    public CourseInfoBean getCourse_info() {
        return course_info;
    }

    public void setCourse_info(CourseInfoBean course_info) {
        this.course_info = course_info;
    }

    public List<HomeworkMcBean> getHomework_mc() {
        return homework_mc;
    }

    public void setHomework_mc(List<HomeworkMcBean> homework_mc) {
        this.homework_mc = homework_mc;
    }

    public List<OncourseStudentResultBean> getOncourse_student_result() {
        return oncourse_student_result;
    }

    public void setOncourse_student_result(List<OncourseStudentResultBean> oncourse_student_result) {
        this.oncourse_student_result = oncourse_student_result;
    }

    public List<HomeworkUnitBean> getHomework_unit() {
        return homework_unit;
    }

    public void setHomework_unit(List<HomeworkUnitBean> homework_unit) {
        this.homework_unit = homework_unit;
    }

    public List<OncourseStudentGameBean> getOncourse_student_game() {
        return oncourse_student_game;
    }

    public void setOncourse_student_game(List<OncourseStudentGameBean> oncourse_student_game) {
        this.oncourse_student_game = oncourse_student_game;
    }

    public List<ScoreEnjoyListBean> getScore_enjoy_list() {
        return score_enjoy_list;
    }

    public void setScore_enjoy_list(List<ScoreEnjoyListBean> score_enjoy_list) {
        this.score_enjoy_list = score_enjoy_list;
    }

    /**
     * Field declaration order differs from getter order; Gson binds by name, so reordering fields
     * does not change parsing, and the class has no Parcel layout to keep in step.
     */
    public static class CourseInfoBean {
        private String keypoint_name;
        private String description;
        private int seq;
        private String keypoint_path;
        private int course_system_id;
        private int Id;
        private String name;
        /**
         * Only the key "status" is read; a JSON key named statusX would be ignored, because the
         * annotation replaces the field name as the lookup key.
         */
        @SerializedName("status")
        private int statusX;
        /**
         * Held as an int, so the JSON must send a number; a JSON true or false here would make
         * Gson's parse fail.
         */
        private int is_cloud;

        /**
         * The accessor keeps the Java name, so callers use getStatusX even though the JSON key is
         * status.
         */
        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public int getIs_cloud() {
            return is_cloud;
        }

        public void setIs_cloud(int is_cloud) {
            this.is_cloud = is_cloud;
        }

        public String getKeypoint_name() {
            return keypoint_name;
        }

        public void setKeypoint_name(String keypoint_name) {
            this.keypoint_name = keypoint_name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getKeypoint_path() {
            return keypoint_path;
        }

        public void setKeypoint_path(String keypoint_path) {
            this.keypoint_path = keypoint_path;
        }

        public int getCourse_system_id() {
            return course_system_id;
        }

        public void setCourse_system_id(int course_system_id) {
            this.course_system_id = course_system_id;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Declares the same six fields as ScoreEnjoyListBean, but the two are separate types, so a
     * list of one cannot be passed where the other is expected without copying.
     */
    public static class HomeworkMcBean {
        private int score_id;
        private String name;
        private String poster_name;
        private String audio_name;
        private String poster_path;
        private String audio_path;

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public String getAudio_name() {
            return audio_name;
        }

        public void setAudio_name(String audio_name) {
            this.audio_name = audio_name;
        }

        public String getPoster_path() {
            return poster_path;
        }

        public void setPoster_path(String poster_path) {
            this.poster_path = poster_path;
        }

        public String getAudio_path() {
            return audio_path;
        }

        public void setAudio_path(String audio_path) {
            this.audio_path = audio_path;
        }
    }

    /**
     * Flat record: unit_id, unit_name, section_id, section_name and section_type are stored on
     * each entry itself, so the same unit can repeat across many entries.
     */
    public static class OncourseStudentResultBean {
        private String unit_name;
        /**
         * An int, not a boolean; a missing key reads as 0.
         */
        private int have_report;
        private String keyboard;
        private int star_num;
        /**
         * An int holds values up to 2147483647; a larger JSON number here would fail to parse.
         */
        private int complete_time;
        private int score_id;
        private String score_name;
        private String section_name;
        /**
         * point, star_num and coin_num are independent ints; no total or ratio is computed in this
         * class.
         */
        private int point;
        private int section_type;
        private int unit_id;
        private int section_id;
        private int course_type;
        private int coin_num;
        private int course_class_id;

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public int getCoin_num() {
            return coin_num;
        }

        public void setCoin_num(int coin_num) {
            this.coin_num = coin_num;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }

        public int getComplete_time() {
            return complete_time;
        }

        public void setComplete_time(int complete_time) {
            this.complete_time = complete_time;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getSection_type() {
            return section_type;
        }

        public void setSection_type(int section_type) {
            this.section_type = section_type;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }

        public int getSection_id() {
            return section_id;
        }

        public void setSection_id(int section_id) {
            this.section_id = section_id;
        }

        public int getCourse_type() {
            return course_type;
        }

        public void setCourse_type(int course_type) {
            this.course_type = course_type;
        }

        public int getCourse_class_id() {
            return course_class_id;
        }

        public void setCourse_class_id(int course_class_id) {
            this.course_class_id = course_class_id;
        }

        public String getScore_name() {
            return score_name;
        }

        public void setScore_name(String score_name) {
            this.score_name = score_name;
        }

        public String getKeyboard() {
            return keyboard;
        }

        public void setKeyboard(String keyboard) {
            this.keyboard = keyboard;
        }

        public int getHave_report() {
            return have_report;
        }

        public void setHave_report(int have_report) {
            this.have_report = have_report;
        }

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }

    }

    /**
     * Groups homework sections under one unit; it also has its own section_id and section_type
     * alongside those inside each HomeworkSectionBean, and the two are filled independently.
     */
    public static class HomeworkUnitBean {
        private int section_type;
        private int unit_id;
        private int section_id;
        private String unit_name;
        /**
         * Null when the unit JSON has no homework_section key.
         */
        private List<HomeworkSectionBean> homework_section;

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public int getSection_type() {
            return section_type;
        }

        public void setSection_type(int section_type) {
            this.section_type = section_type;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }

        public int getSection_id() {
            return section_id;
        }

        public void setSection_id(int section_id) {
            this.section_id = section_id;
        }

        /**
         * Returns the list Gson built, or null; iterating it directly throws for a unit without
         * sections.
         */
        public List<HomeworkSectionBean> getHomework_section() {
            return homework_section;
        }

        public void setHomework_section(List<HomeworkSectionBean> homework_section) {
            this.homework_section = homework_section;
        }

        /**
         * Holds two star counts: star_num on the section and star_num inside homework_result; they
         * come from different JSON objects and nothing here keeps them equal.
         */
        public static class HomeworkSectionBean {
            private int homework_id;
            private String name;
            /**
             * times on the section and pass_count in homework_result are distinct keys; nothing
             * here relates them.
             */
            private int times;
            private int section_id;
            private int score_id;
            private int star_num;
            /**
             * tempo and score_tempo are separate keys read independently; neither is derived from
             * the other here.
             */
            private int tempo;
            /**
             * An int code taken as sent; no constants for its values are declared here.
             */
            private int mode;
            private String keyboard;
            private int score_tempo;
            private int have_report;
            /**
             * An int from JSON; a missing key reads as 0.
             */
            private int is_submit;
            /**
             * A single nested object, null when absent, so getHomework_result().getPoint() needs a
             * null check first.
             */
            private HomeworkResultBean homework_result;

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            public int getStar_num() {
                return star_num;
            }

            public void setStar_num(int star_num) {
                this.star_num = star_num;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public HomeworkResultBean getHomework_result() {
                return homework_result;
            }

            public void setHomework_result(HomeworkResultBean homework_result) {
                this.homework_result = homework_result;
            }

            public int getTempo() {
                return tempo;
            }

            public void setTempo(int tempo) {
                this.tempo = tempo;
            }

            public int getSection_id() {
                return section_id;
            }

            public void setSection_id(int section_id) {
                this.section_id = section_id;
            }

            public int getIs_submit() {
                return is_submit;
            }

            public void setIs_submit(int is_submit) {
                this.is_submit = is_submit;
            }

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            public int getHomework_id() {
                return homework_id;
            }

            public void setHomework_id(int homework_id) {
                this.homework_id = homework_id;
            }


            public int getScore_id() {
                return score_id;
            }

            public void setScore_id(int score_id) {
                this.score_id = score_id;
            }

            public String getKeyboard() {
                return keyboard;
            }

            public void setKeyboard(String keyboard) {
                this.keyboard = keyboard;
            }

            public int getHave_report() {
                return have_report;
            }

            public void setHave_report(int have_report) {
                this.have_report = have_report;
            }

            public int getScore_tempo() {
                return score_tempo;
            }

            public void setScore_tempo(int score_tempo) {
                this.score_tempo = score_tempo;
            }

            /**
             * Leaf of the homework_unit tree; all four counts are ints and default to 0 when their
             * keys are missing.
             */
            public static class HomeworkResultBean {
                private int star_num;
                private int coin_num;
                private int pass_count;
                private int point;

                public int getStar_num() {
                    return star_num;
                }

                public void setStar_num(int star_num) {
                    this.star_num = star_num;
                }

                public int getCoin_num() {
                    return coin_num;
                }

                public void setCoin_num(int coin_num) {
                    this.coin_num = coin_num;
                }

                public int getPass_count() {
                    return pass_count;
                }

                public void setPass_count(int pass_count) {
                    this.pass_count = pass_count;
                }

                public int getPoint() {
                    return point;
                }

                public void setPoint(int point) {
                    this.point = point;
                }
            }
        }
    }

    /**
     * Same star, coin and point trio as OncourseStudentResultBean, plus time and level_id, yet the
     * two classes share no supertype, so code handling both must treat them separately.
     */
    public static class OncourseStudentGameBean {
        private int have_report;
        private int level_id;
        private int star_num;
        private int coin_num;
        private int point;
        /**
         * A plain int read from JSON; nothing here converts or checks it.
         */
        private int time;
        private int section_id;
        private int section_type;
        private int unit_id;
        private String section_name;
        private String unit_name;
        private int Id;
        private int student_id;

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public int getCoin_num() {
            return coin_num;
        }

        public void setCoin_num(int coin_num) {
            this.coin_num = coin_num;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public int getLevel_id() {
            return level_id;
        }

        public void setLevel_id(int level_id) {
            this.level_id = level_id;
        }

        public int getSection_type() {
            return section_type;
        }

        public void setSection_type(int section_type) {
            this.section_type = section_type;
        }

        public int getSection_id() {
            return section_id;
        }

        public void setSection_id(int section_id) {
            this.section_id = section_id;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getHave_report() {
            return have_report;
        }

        public void setHave_report(int have_report) {
            this.have_report = have_report;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }
    }

    /**
     * Same six fields as HomeworkMcBean in a different declaration order; Gson binds by name, so
     * the order has no effect on parsing.
     */
    public static class ScoreEnjoyListBean {
        private String audio_path;
        private String poster_path;
        private String name;
        private String poster_name;
        private String audio_name;
        private int score_id;

        public String getAudio_path() {
            return audio_path;
        }

        public void setAudio_path(String audio_path) {
            this.audio_path = audio_path;
        }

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

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public String getAudio_name() {
            return audio_name;
        }

        public void setAudio_name(String audio_name) {
            this.audio_name = audio_name;
        }

        public int getScore_id() {
            return score_id;
        }

        /**
         * Plain setter; nothing in these models checks that a score_id matches one in another
         * list.
         */
        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }
    }
}
