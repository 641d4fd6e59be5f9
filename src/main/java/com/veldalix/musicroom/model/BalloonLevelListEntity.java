/*
 * Gson reply model listing the balloon game's levels by name, lock state and id; the status and
 * message come from NormalResult.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * Level list of the balloon game.
 */
public class BalloonLevelListEntity extends NormalResult {

    private List<LevelsBean> levels;

    public List<LevelsBean> getLevels() {
        return levels;
    }

    /**
     * One level entry; lock_status 0 means locked. Id is capitalised as in BalloonSmallLevelEntity.
     */
    public static class LevelsBean {

        private String name;
        /**
         * An int here, unlike the string lock_status in the BKP level list.
         */
        private int lock_status;
        private int Id;

        public String getName() {
            return name;
        }

        public int getLock_status() {
            return lock_status;
        }

        public int getId() {
            return Id;
        }
    }
}
