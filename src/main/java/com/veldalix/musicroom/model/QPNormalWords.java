/*
 * Carries a plain list of strings in daily_words_list. The list is null until it is set or filled,
 * so check it before iterating.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class QPNormalWords extends NormalResult {


    private List<String> daily_words_list;

    public List<String> getDaily_words_list() {
        return daily_words_list;
    }

    public void setDaily_words_list(List<String> daily_words_list) {
        this.daily_words_list = daily_words_list;
    }

}
