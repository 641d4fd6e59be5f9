/*
 * Gson reply model for the harmony catalogue, nested two levels deep: the top list holds groups,
 * and each group holds harmonies. The outer and inner lists share the JSON key harmony_list;
 * HarmonyListBeanX is the group type and HarmonyListBean the harmony type.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * Harmony catalogue: groups (left list), each holding its harmonies (right grid).
 */
public class HarmonyListEntity extends NormalResult {

    private List<HarmonyListBeanX> harmony_list;

    public List<HarmonyListBeanX> getHarmony_list() {
        return harmony_list;
    }

    /**
     * One harmony group with its name and harmonies.
     */
    public static class HarmonyListBeanX {

        private String name;
        private List<HarmonyListBean> harmony_list;

        public String getName() {
            return name;
        }

        public List<HarmonyListBean> getHarmony_list() {
            return harmony_list;
        }

        /**
         * One harmony. isSelected is a local selection flag, not sent by the server.
         */
        public static class HarmonyListBean {

            private int harmony_id;
            private String name;
            /**
             * False after parsing, since the reply does not carry it; setSelected changes one
             * bean, and nothing here limits the selection to one harmony.
             */
            private boolean isSelected;

            public int getHarmony_id() {
                return harmony_id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }
        }
    }
}
