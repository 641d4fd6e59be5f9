/*
 * Gson reply model. getResult and each count inside it may be null when the reply leaves them out,
 * so readers must check them before unboxing.
 */
package com.veldalix.musicroom.model;

/**
 * Reply to a submitted play result, with the reward in result.
 */
public class PlayResultEntity extends NormalResult {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Stars and coins earned. Boxed Integers, so an absent value stays null.
     */
    public static class ResultBean {

        /**
         * Unboxing a null count into an int throws NullPointerException.
         */
        private Integer star_num;
        private Integer coin_num;

        public Integer getStar_num() {
            return star_num;
        }

        public Integer getCoin_num() {
            return coin_num;
        }
    }
}
