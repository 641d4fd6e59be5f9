/*
 * Models a JSON response whose sublevel_list holds SublevelListBean entries, and extends
 * NormalResult. Each bean is a plain Gson target: fields match JSON keys by name, and statusX
 * takes the key "status". Every number is a boxed Integer, so a key missing from the response
 * leaves null. Many fields come in pairs, such as x and x_pad, y and y_pad, poster_path and
 * poster_path_ipad, and the icon open and close paths and names. Unlike the beans in the other
 * model files, SublevelListBean is not Parcelable.
 */
package com.veldalix.musicroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YLCGBigLevelDetailEntity extends NormalResult {

    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead.
     */
    private List<SublevelListBean> sublevel_list;

    public List<SublevelListBean> getSublevel_list() {
        return sublevel_list;
    }

    public void setSublevel_list(List<SublevelListBean> sublevel_list) {
        this.sublevel_list = sublevel_list;
    }

    /**
     * Has only the implicit no-arg constructor plus getters and setters, with no checks, so
     * callers must validate values themselves.
     */
    public static class SublevelListBean {

        private String poster_path;
        private String icon_close_path;
        private String poster_name;
        private String icon_open_name;
        /**
         * Declared Integer rather than int. The getter returns null when the key is missing, and
         * assigning that to an int throws NullPointerException, so check it first.
         */
        private Integer y_pad;
        private Integer create_time;
        private String icon_open_path;
        private String b00_path;
        private String icon_close_name;
        private Integer seq_type;
        /**
         * Kept as the raw Integer from the response. It is not turned into a boolean here, so
         * callers decide how to read 0, 1 and null.
         */
        private Integer is_lock;
        private String name;
        private String poster_path_ipad;
        private String b00_name;
        private Integer level_id;
        private String poster_name_ipad;
        private Integer read_time;
        private Integer sublevel_id;
        private Integer y;
        private Integer x;
        private Integer x_pad;
        /**
         * A plain string from the response; the bean neither decodes nor checks it.
         */
        private String b00_syx;
        private Integer Id;
        /**
         * Maps the JSON key "status" to statusX. Without the annotation, Gson would look for a key
         * named "statusX".
         */
        @SerializedName("status")
        private Integer statusX;
        private Integer seq;
        private Integer life;

        /**
         * May return null, like every Integer getter in this bean.
         */
        public Integer getStatusX() {
            return statusX;
        }

        public void setStatusX(Integer statusX) {
            this.statusX = statusX;
        }

        public Integer getLife() {
            return life;
        }

        public void setLife(Integer life) {
            this.life = life;
        }

        public String getPoster_path() {
            return poster_path;
        }

        public void setPoster_path(String poster_path) {
            this.poster_path = poster_path;
        }

        public Integer getSeq() {
            return seq;
        }

        public void setSeq(Integer seq) {
            this.seq = seq;
        }

        public String getIcon_close_path() {
            return icon_close_path;
        }

        public void setIcon_close_path(String icon_close_path) {
            this.icon_close_path = icon_close_path;
        }

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public String getIcon_open_name() {
            return icon_open_name;
        }

        public void setIcon_open_name(String icon_open_name) {
            this.icon_open_name = icon_open_name;
        }

        public Integer getY_pad() {
            return y_pad;
        }

        public void setY_pad(Integer y_pad) {
            this.y_pad = y_pad;
        }

        public Integer getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Integer create_time) {
            this.create_time = create_time;
        }

        public String getIcon_open_path() {
            return icon_open_path;
        }

        public void setIcon_open_path(String icon_open_path) {
            this.icon_open_path = icon_open_path;
        }

        public String getB00_path() {
            return b00_path;
        }

        public void setB00_path(String b00_path) {
            this.b00_path = b00_path;
        }

        public String getIcon_close_name() {
            return icon_close_name;
        }

        public void setIcon_close_name(String icon_close_name) {
            this.icon_close_name = icon_close_name;
        }

        public Integer getSeq_type() {
            return seq_type;
        }

        public void setSeq_type(Integer seq_type) {
            this.seq_type = seq_type;
        }

        public Integer getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(Integer is_lock) {
            this.is_lock = is_lock;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPoster_path_ipad() {
            return poster_path_ipad;
        }

        public void setPoster_path_ipad(String poster_path_ipad) {
            this.poster_path_ipad = poster_path_ipad;
        }

        public String getB00_name() {
            return b00_name;
        }

        public void setB00_name(String b00_name) {
            this.b00_name = b00_name;
        }

        public Integer getLevel_id() {
            return level_id;
        }

        public void setLevel_id(Integer level_id) {
            this.level_id = level_id;
        }

        public String getPoster_name_ipad() {
            return poster_name_ipad;
        }

        public void setPoster_name_ipad(String poster_name_ipad) {
            this.poster_name_ipad = poster_name_ipad;
        }

        public Integer getRead_time() {
            return read_time;
        }

        public void setRead_time(Integer read_time) {
            this.read_time = read_time;
        }

        public Integer getSublevel_id() {
            return sublevel_id;
        }

        public void setSublevel_id(Integer sublevel_id) {
            this.sublevel_id = sublevel_id;
        }

        public Integer getY() {
            return y;
        }

        public void setY(Integer y) {
            this.y = y;
        }

        public Integer getX() {
            return x;
        }

        public void setX(Integer x) {
            this.x = x;
        }

        /**
         * x_pad and x are separate keys, and nothing falls back from one to the other. A missing
         * x_pad stays null even when x is set.
         */
        public Integer getX_pad() {
            return x_pad;
        }

        public void setX_pad(Integer x_pad) {
            this.x_pad = x_pad;
        }

        public String getB00_syx() {
            return b00_syx;
        }

        public void setB00_syx(String b00_syx) {
            this.b00_syx = b00_syx;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }
    }
}
