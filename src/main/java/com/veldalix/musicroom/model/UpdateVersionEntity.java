/*
 * Carries update information for the app as a single nested UpdateInfoBean on top of NormalResult;
 * the accessors read and write fields directly with no validation or conversion.
 */
package com.veldalix.musicroom.model;

public class UpdateVersionEntity  extends NormalResult {
    /**
     * Null until set, so callers need a null check before reading the nested values.
     */
    private UpdateInfoBean update_info;

    public UpdateInfoBean getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(UpdateInfoBean update_info) {
        this.update_info = update_info;
    }

    public static class UpdateInfoBean{

        private String description;
        /**
         * Stored as a String, so ordering two of these values with compareTo is lexical, not
         * numeric: "10" sorts before "9".
         */
        private String version_num;
        /**
         * Reads as 0 when never set.
         */
        private int update_status;
        private String version_url;
        private String package_code;
        private String version_name;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getVersion_num() {
            return version_num;
        }

        public void setVersion_num(String version_num) {
            this.version_num = version_num;
        }

        public int getUpdate_status() {
            return update_status;
        }

        public void setUpdate_status(int update_status) {
            this.update_status = update_status;
        }

        public String getVersion_url() {
            return version_url;
        }

        public void setVersion_url(String version_url) {
            this.version_url = version_url;
        }

        public String getPackage_code() {
            return package_code;
        }

        public void setPackage_code(String package_code) {
            this.package_code = package_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }
    }

}
