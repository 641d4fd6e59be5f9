/*
 * Holds a result whose payload sits in a single res object of tallies: star, coin, total, right
 * and point counts.
 */
package com.veldalix.musicroom.model;

public class PlayBKPResultEntity extends NormalResult {

    /**
     * Null until it is set or filled, so read it behind a null check.
     */
    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    public static class ResBean {

        private int star_num;
        /**
         * The only double in the set, so fractional coin values are kept. The other counts are
         * ints and read 0 when not supplied.
         */
        private double coin_num;
        private int total_num;
        private int right_num;
        private int point;

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public double getCoin_num() {
            return coin_num;
        }

        public void setCoin_num(double coin_num) {
            this.coin_num = coin_num;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public int getRight_num() {
            return right_num;
        }

        public void setRight_num(int right_num) {
            this.right_num = right_num;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }
}
