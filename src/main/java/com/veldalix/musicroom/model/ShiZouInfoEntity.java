/*
 * Holds a list of score entries, each Parcelable so one can be passed through a Parcel and rebuilt
 * by its CREATOR. The entry's constructor and writeToParcel share a fixed order of five fields,
 * and both must change together.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShiZouInfoEntity extends NormalResult {
    /**
     * Null until it is set or filled, so check it before iterating.
     */
    private List<ScoreListBean> score_list;

    public List<ScoreListBean> getScore_list() {
        return score_list;
    }

    public void setScore_list(List<ScoreListBean> score_list) {
        this.score_list = score_list;
    }

    /**
     * All numeric fields are primitive ints, so missing values read 0, while name may be null.
     */
    public static class ScoreListBean implements Parcelable {

        private int view_play_id;
        private int seq;
        private String name;
        private int score_id;
        private int test_cost_time;


        /**
         * Reads int, int, string, int, int in the same order writeToParcel writes them. Swapping
         * seq and score_id on one side would silently exchange their values, since both are ints.
         */
        protected ScoreListBean(Parcel in) {
            view_play_id = in.readInt();
            seq = in.readInt();
            name = in.readString();
            score_id = in.readInt();
            test_cost_time = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(view_play_id);
            dest.writeInt(seq);
            dest.writeString(name);
            dest.writeInt(score_id);
            dest.writeInt(test_cost_time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The static field the Parcelable mechanism looks up by name to rebuild entries.
         */
        public static final Creator<ScoreListBean> CREATOR = new Creator<ScoreListBean>() {
            @Override
            public ScoreListBean createFromParcel(Parcel in) {
                return new ScoreListBean(in);
            }

            @Override
            public ScoreListBean[] newArray(int size) {
                return new ScoreListBean[size];
            }
        };

        public int getTest_cost_time() {
            return test_cost_time;
        }

        public void setTest_cost_time(int test_cost_time) {
            this.test_cost_time = test_cost_time;
        }

        public int getView_play_id() {
            return view_play_id;
        }

        public void setView_play_id(int view_play_id) {
            this.view_play_id = view_play_id;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }
    }
}
