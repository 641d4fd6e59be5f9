/*
 * Models a result response extending NormalResult with a star count, bonus points and a share URL,
 * each stored and returned unchanged.
 */
package com.veldalix.musicroom.model;

public class YLCGResultEntity extends NormalResult {

    /**
     * These are primitive ints, so they read 0 when unset and a missing value looks the same as a
     * real zero.
     */
    private int star_num;
    private int bonus_point;
    private String share_url;

    public int getBonus_point() {
        return bonus_point;
    }

    public void setBonus_point(int bonus_point) {
        this.bonus_point = bonus_point;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }
}
