/*
 * Holds a result with a single res object of game tallies. It has the same shape as the result in
 * PlayBKPResultEntity, plus lose, wrong and game type fields.
 */
package com.veldalix.musicroom.model;

public class PlayBalloonResultEntity extends NormalResult {

    /**
     * Null until it is set or filled, so check it before calling getters on it.
     */
    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * All fields are primitives, so any value not supplied reads as 0 rather than null. Nothing
     * here ties right_num, wrong_num and lose_num to total_num.
     */
    public static class ResBean {
        private int star_num;
        /**
         * Kept as a double so fractional coin amounts survive.
         */
        private double coin_num;
        private int lose_num;
        private int total_num;
        private int point;
        /**
         * Stored as a raw int code; no constants in this class give its values a meaning.
         */
        private int game_type;
        private int right_num;
        private int wrong_num;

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

        public int getLose_num() {
            return lose_num;
        }

        public void setLose_num(int lose_num) {
            this.lose_num = lose_num;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getGame_type() {
            return game_type;
        }

        public void setGame_type(int game_type) {
            this.game_type = game_type;
        }

        public int getRight_num() {
            return right_num;
        }

        public void setRight_num(int right_num) {
            this.right_num = right_num;
        }

        public int getWrong_num() {
            return wrong_num;
        }

        public void setWrong_num(int wrong_num) {
            this.wrong_num = wrong_num;
        }
    }
}
