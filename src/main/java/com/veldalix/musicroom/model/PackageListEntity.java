/*
 * Holds a Gson-parsed list of packets, and each packet carries its own list of items. The outer
 * class and the packet level are plain beans. The innermost StuffListBean implements Parcelable,
 * so a single item can be written to a Parcel, for example inside a Bundle, and rebuilt on the
 * other side. Parcel writes and reads depend on one fixed field order, so the Parcel constructor
 * and writeToParcel must always change together.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageListEntity extends NormalResult {

    /**
     * Stays null until it is set or filled by parsing, so callers must check it before iterating.
     */
    private List<PacketListBean> packet_list;

    public List<PacketListBean> getPacket_list() {
        return packet_list;
    }

    public void setPacket_list(List<PacketListBean> packet_list) {
        this.packet_list = packet_list;
    }

    /**
     * One packet, made of its own fields plus the items in stuff_list. The fields are boxed
     * Integer, so any key left out stays null, and unboxing such a value into an int throws
     * NullPointerException.
     */
    public static class PacketListBean {

        private String name;
        private Integer seq;
        private Integer packet_type_id;
        private Integer create_time;
        /**
         * The name is capitalised, so with default field naming it matches a key spelled exactly
         * Id, not id.
         */
        private Integer Id;
        /**
         * Has no annotation, so it reads the key status by its field name, while its accessors
         * carry the X suffix also used in StuffListBean.
         */
        private Integer status;
        /**
         * Holds the items of this packet, and is null if they are not supplied.
         */
        private List<StuffListBean> stuff_list;

        public Integer getStatusX() {
            return status;
        }

        public void setStatusX(Integer status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getSeq() {
            return seq;
        }

        public void setSeq(Integer seq) {
            this.seq = seq;
        }

        public Integer getPacket_type_id() {
            return packet_type_id;
        }

        public void setPacket_type_id(Integer packet_type_id) {
            this.packet_type_id = packet_type_id;
        }

        public Integer getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Integer create_time) {
            this.create_time = create_time;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer id) {
            Id = id;
        }

        public List<StuffListBean> getStuff_list() {
            return stuff_list;
        }

        public void setStuff_list(List<StuffListBean> stuff_list) {
            this.stuff_list = stuff_list;
        }

        /**
         * One item inside a packet. Unlike its parent it uses primitives, so missing numeric keys
         * come out as 0 rather than null. It implements Parcelable so it can travel through a
         * Parcel.
         */
        public static class StuffListBean implements Parcelable {

            /**
             * Maps the key status onto statusX, so the field can be renamed freely as long as this
             * annotation stays.
             */
            @SerializedName("status")
            private int statusX;
            private int user_packet_num;
            private String poster_path;
            private String name;
            private int seq;
            private int packet_type_id;
            private String poster_name;
            /**
             * This is a long, whereas the packet-level create_time is an Integer.
             */
            private long create_time;
            private String mp3_name;
            private String mp3_path;
            private int packet_id;
            private String packet_desc;
            private int Id;
            private long gain_time;


            /**
             * Reads the fields in exactly the order writeToParcel writes them: int, int, string,
             * string, int, int, string, long, string, string, int, string, int, long. If a field
             * is added, removed or moved on one side only, every later field reads from the wrong
             * position.
             */
            protected StuffListBean(Parcel in) {
                statusX = in.readInt();
                user_packet_num = in.readInt();
                poster_path = in.readString();
                name = in.readString();
                seq = in.readInt();
                packet_type_id = in.readInt();
                poster_name = in.readString();
                create_time = in.readLong();
                mp3_name = in.readString();
                mp3_path = in.readString();
                packet_id = in.readInt();
                packet_desc = in.readString();
                Id = in.readInt();
                gain_time = in.readLong();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(statusX);
                dest.writeInt(user_packet_num);
                dest.writeString(poster_path);
                dest.writeString(name);
                dest.writeInt(seq);
                dest.writeInt(packet_type_id);
                dest.writeString(poster_name);
                dest.writeLong(create_time);
                dest.writeString(mp3_name);
                dest.writeString(mp3_path);
                dest.writeInt(packet_id);
                dest.writeString(packet_desc);
                dest.writeInt(Id);
                dest.writeLong(gain_time);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Required by the Parcelable contract: Android looks up this static field by name to
             * rebuild instances, so its name and its static final modifiers must stay.
             */
            public static final Creator<StuffListBean> CREATOR = new Creator<StuffListBean>() {
                @Override
                public StuffListBean createFromParcel(Parcel in) {
                    return new StuffListBean(in);
                }

                @Override
                public StuffListBean[] newArray(int size) {
                    return new StuffListBean[size];
                }
            };

            public int getStatusX() {
                return statusX;
            }

            public void setStatusX(int statusX) {
                this.statusX = statusX;
            }

            public int getUser_packet_num() {
                return user_packet_num;
            }

            public void setUser_packet_num(int user_packet_num) {
                this.user_packet_num = user_packet_num;
            }

            public String getPoster_path() {
                return poster_path;
            }

            public void setPoster_path(String poster_path) {
                this.poster_path = poster_path;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public int getPacket_type_id() {
                return packet_type_id;
            }

            public void setPacket_type_id(int packet_type_id) {
                this.packet_type_id = packet_type_id;
            }

            public String getPoster_name() {
                return poster_name;
            }

            public void setPoster_name(String poster_name) {
                this.poster_name = poster_name;
            }

            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public String getMp3_name() {
                return mp3_name;
            }

            public void setMp3_name(String mp3_name) {
                this.mp3_name = mp3_name;
            }

            public String getMp3_path() {
                return mp3_path;
            }

            public void setMp3_path(String mp3_path) {
                this.mp3_path = mp3_path;
            }

            public int getPacket_id() {
                return packet_id;
            }

            public void setPacket_id(int packet_id) {
                this.packet_id = packet_id;
            }

            public String getPacket_desc() {
                return packet_desc;
            }

            public void setPacket_desc(String packet_desc) {
                this.packet_desc = packet_desc;
            }

            public int getId() {
                return Id;
            }

            public void setId(int Id) {
                this.Id = Id;
            }

            public long getGain_time() {
                return gain_time;
            }

            public void setGain_time(long gain_time) {
                this.gain_time = gain_time;
            }
        }
    }
}
