/*
 * Holds a parsed style list: the inherited NormalResult part plus a list of styles, each carrying
 * its own list of timbres. Both nested levels keep an isSelected flag beside their data fields; it
 * starts false in every new object and changes only through setSelected, so selection state lives
 * in the same objects as the parsed values.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/*
 * 描述：tsb风格乐器列表
 */

public class TSBStyleListEntity extends NormalResult {


    /**
     * Null until setStyle_list is called. The getter returns this same list reference rather than
     * a copy, so any change a caller makes to the list is seen by every other holder of this
     * entity.
     */
    private List<StyleListBean> style_list;

    public List<StyleListBean> getStyle_list() {
        return style_list;
    }

    public void setStyle_list(List<StyleListBean> style_list) {
        this.style_list = style_list;
    }

    /**
     * Each style pairs its own ids and name with the timbres offered under it. A zero int field
     * cannot be told apart from one that was never set.
     */
    public static class StyleListBean {

        private String bgp_path;
        private int style_id;
        private int tsb_score_id;
        private String style_name;
        private int score_id;
        private List<TimbresBean> timbres;
        /**
         * Each style tracks its own flag. Nothing in this class clears the flag on other styles
         * when one is set, so keeping a single selected style is left to the caller.
         */
        private boolean isSelected=false;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getBgp_path() {
            return bgp_path;
        }

        public void setBgp_path(String bgp_path) {
            this.bgp_path = bgp_path;
        }

        public int getStyle_id() {
            return style_id;
        }

        public void setStyle_id(int style_id) {
            this.style_id = style_id;
        }

        public int getTsb_score_id() {
            return tsb_score_id;
        }

        public void setTsb_score_id(int tsb_score_id) {
            this.tsb_score_id = tsb_score_id;
        }

        public String getStyle_name() {
            return style_name;
        }

        public void setStyle_name(String style_name) {
            this.style_name = style_name;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }

        public List<TimbresBean> getTimbres() {
            return timbres;
        }

        public void setTimbres(List<TimbresBean> timbres) {
            this.timbres = timbres;
        }

        /**
         * Per-style timbre entry. Its bgp_path is typed Object, unlike the String bgp_path of
         * StyleListBean, so a caller must check or cast the value before treating it as text.
         */
        public static class TimbresBean {
            private boolean isSelected=false;

            public boolean isSelected() {
                return isSelected;
            }

            public void setSelected(boolean selected) {
                isSelected = selected;
            }

            private int timbre_id;
            private int key_id;
            private Object bgp_path;
            private String timbre_name;
            private int score_id;

            public int getTimbre_id() {
                return timbre_id;
            }

            public void setTimbre_id(int timbre_id) {
                this.timbre_id = timbre_id;
            }

            public int getKey_id() {
                return key_id;
            }

            public void setKey_id(int key_id) {
                this.key_id = key_id;
            }

            public Object getBgp_path() {
                return bgp_path;
            }

            public void setBgp_path(Object bgp_path) {
                this.bgp_path = bgp_path;
            }

            public String getTimbre_name() {
                return timbre_name;
            }

            public void setTimbre_name(String timbre_name) {
                this.timbre_name = timbre_name;
            }

            public int getScore_id() {
                return score_id;
            }

            public void setScore_id(int score_id) {
                this.score_id = score_id;
            }
        }
    }
}
