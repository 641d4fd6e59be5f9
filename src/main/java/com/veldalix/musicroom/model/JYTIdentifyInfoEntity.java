/*
 * Gson reply model wrapping a single AngelInfoBean with the pupil's submitted details; the status
 * and message come from NormalResult.
 */
package com.veldalix.musicroom.model;

/**
 * Reply to the angel-info lookup by mobile: the application the pupil sent, as the form filled it
 * in (the region both as the ids sent and as names), with its review state.
 */
public class JYTIdentifyInfoEntity extends NormalResult {

    private AngelInfoBean angel_info;

    public AngelInfoBean getAngel_info() {
        return angel_info;
    }

    /**
     * Read-only bean: it has getters only, and Gson fills its fields from keys with the same
     * names.
     */
    public static class AngelInfoBean {
        private int Id;
        private String mobile;
        private String name;
        private String teacher;
        private String institution;
        /**
         * The region is held as names only; this bean has no province, city or area ids.
         */
        private String province_name;
        private String city_name;
        private String area_name;
        /**
         * Identity card number, kept as text rather than as a number.
         */
        private String id_card;
        /**
         * Gender as an int code, kept as sent.
         */
        private int gender;
        private String address;
        private String pic_path;

        public int getId() {
            return Id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getInstitution() {
            return institution;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getId_card() {
            return id_card;
        }

        public int getGender() {
            return gender;
        }

        public String getAddress() {
            return address;
        }

        public String getPic_path() {
            return pic_path;
        }
    }
}
