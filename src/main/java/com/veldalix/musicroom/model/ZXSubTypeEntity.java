/*
 * Models a response extending NormalResult with a list of sub-entries, each pairing a
 * score_type_name string with an int score_type. The entries implement Parcelable, so they can be
 * written to and rebuilt from a Parcel, while the outer list is reached only through plain
 * accessors and stays null until set.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ZXSubTypeEntity extends NormalResult {

    private List<SubSptrainListBean> sub_sptrain_list;

    public List<SubSptrainListBean> getSub_sptrain_list() {
        return sub_sptrain_list;
    }

    public void setSub_sptrain_list(List<SubSptrainListBean> sub_sptrain_list) {
        this.sub_sptrain_list = sub_sptrain_list;
    }

    public static class SubSptrainListBean implements Parcelable {

        private String score_type_name;
        private int score_type;

        /**
         * Reads the name and then the int, the order writeToParcel writes them; swapping the two
         * would misread the string's bytes as the int.
         */
        protected SubSptrainListBean(Parcel in) {
            score_type_name = in.readString();
            score_type = in.readInt();
        }

        /**
         * readParcelable and createTypedArrayList find this CREATOR field by its name to rebuild
         * each entry.
         */
        public static final Creator<SubSptrainListBean> CREATOR = new Creator<SubSptrainListBean>() {
            @Override
            public SubSptrainListBean createFromParcel(Parcel in) {
                return new SubSptrainListBean(in);
            }

            @Override
            public SubSptrainListBean[] newArray(int size) {
                return new SubSptrainListBean[size];
            }
        };

        public String getScore_type_name() {
            return score_type_name;
        }

        public void setScore_type_name(String score_type_name) {
            this.score_type_name = score_type_name;
        }

        public int getScore_type() {
            return score_type;
        }

        public void setScore_type(int score_type) {
            this.score_type = score_type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(score_type_name);
            dest.writeInt(score_type);
        }
    }
}
