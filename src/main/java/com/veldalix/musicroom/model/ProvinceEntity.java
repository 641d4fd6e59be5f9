/*
 * Gson reply model for a three-level region tree: provinces hold cities, and cities hold areas. At
 * each level a string id is paired with a display name. A list at any level is null when the reply
 * leaves it out.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * Province / city / area tree for the address picker; all ids are strings.
 */
public class ProvinceEntity extends NormalResult {

    private List<ProvinceCityInfoBean> province_city_info;

    public List<ProvinceCityInfoBean> getProvince_city_info() {
        return province_city_info;
    }

    /**
     * One province with its cities.
     */
    public static class ProvinceCityInfoBean {

        /**
         * The ids are Strings, so compare them with equals, not ==.
         */
        private String province_id;
        private String province_name;
        private List<CityInfoBean> city_info;

        public String getProvince_id() {
            return province_id;
        }

        public String getProvince_name() {
            return province_name;
        }

        public List<CityInfoBean> getCity_info() {
            return city_info;
        }

        /**
         * One city with its areas.
         */
        public static class CityInfoBean {

            private String city_id;
            private String city_name;
            /**
             * Last level of the tree; an area has no children.
             */
            private List<AreaInfoBean> area_info;

            public String getCity_id() {
                return city_id;
            }

            public String getCity_name() {
                return city_name;
            }

            public List<AreaInfoBean> getArea_info() {
                return area_info;
            }

            /**
             * One area (district).
             */
            public static class AreaInfoBean {

                private String area_id;
                /**
                 * The area's name field is called just name, unlike province_name and city_name.
                 */
                private String name;

                public String getArea_id() {
                    return area_id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
