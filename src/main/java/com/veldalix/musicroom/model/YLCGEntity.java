/*
 * Models a response that extends NormalResult and adds a list of level entries, each a plain bean
 * with no logic beyond its getters and setters. The Gson annotation on statusX ties it to the JSON
 * key status; under Gson's default naming every other field matches the JSON key of the same
 * spelling. Each LevelListBean holds ids, names, phone and tablet map names and paths, a poster
 * name and path, an ordering number, a lock value and a creation time. The numeric fields use
 * Integer wrappers, so a value never set stays null rather than 0, and callers that unbox must
 * check first.
 */
package com.veldalix.musicroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YLCGEntity extends NormalResult {

    /**
     * Null until set or filled by deserialization; getLevel_list returns this same reference, so
     * changes made through it show up here.
     */
    private List<LevelListBean> level_list;

    public List<LevelListBean> getLevel_list() {
        return level_list;
    }

    public void setLevel_list(List<LevelListBean> level_list) {
        this.level_list = level_list;
    }

    /**
     * One level entry; it declares no constructor, so the implicit public no-argument one creates
     * it with every field null.
     */
    public static class LevelListBean {
        /**
         * Gson reads and writes the JSON key status into statusX, so renaming the field leaves the
         * wire name unchanged.
         */
        @SerializedName("status")
        private Integer statusX;

        public Integer getStatusX() {
            return statusX;
        }

        public void setStatusX(Integer statusX) {
            this.statusX = statusX;
        }

        /**
         * Capital-I Id is a separate field from level_id; under default Gson naming it matches
         * only the key Id, since key matching is case-sensitive.
         */
        private Integer Id;
        private Integer level_id;
        private Integer game_type;
        private Integer challenge_type;
        private String name;
        private String subname;
        private Integer type;
        private String map_name_iphone;
        private String map_name_pad;
        private String map_path_iphone;
        private String map_path_pad;
        private String poster_path;
        /**
         * seq and the other Integer fields are null when unset, so comparing or sorting entries on
         * them with auto-unboxing throws NullPointerException for such entries.
         */
        private Integer seq;
        private Integer is_lock;
        /**
         * As an Integer, create_time cannot hold a number beyond the int range; Gson fails the
         * parse instead of truncating such a value.
         */
        private Integer create_time;
        private String poster_name;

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

        public String getMap_name_pad() {
            return map_name_pad;
        }

        public void setMap_name_pad(String map_name_pad) {
            this.map_name_pad = map_name_pad;
        }

        public String getMap_path_iphone() {
            return map_path_iphone;
        }

        public void setMap_path_iphone(String map_path_iphone) {
            this.map_path_iphone = map_path_iphone;
        }

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public Integer getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Integer create_time) {
            this.create_time = create_time;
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

        public String getMap_path_pad() {
            return map_path_pad;
        }

        public void setMap_path_pad(String map_path_pad) {
            this.map_path_pad = map_path_pad;
        }

        public Integer getChallenge_type() {
            return challenge_type;
        }

        public void setChallenge_type(Integer challenge_type) {
            this.challenge_type = challenge_type;
        }

        public Integer getLevel_id() {
            return level_id;
        }

        public void setLevel_id(Integer level_id) {
            this.level_id = level_id;
        }

        public Integer getGame_type() {
            return game_type;
        }

        public void setGame_type(Integer game_type) {
            this.game_type = game_type;
        }

        public String getSubname() {
            return subname;
        }

        public void setSubname(String subname) {
            this.subname = subname;
        }

        public String getMap_name_iphone() {
            return map_name_iphone;
        }

        public void setMap_name_iphone(String map_name_iphone) {
            this.map_name_iphone = map_name_iphone;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getId() {
            return Id;
        }

        /**
         * The parameter is lower-case id, so the plain assignment to Id needs no this qualifier.
         */
        public void setId(Integer id) {
            Id = id;
        }
    }
}
