/*
 * Carries a balloon level's settings and its note list, and lets them travel between Android
 * components as a Parcel. The outer entity parcels two parts, the sub-level settings and then the
 * notes, and each nested bean writes and reads its own fields through its own CREATOR. Every
 * Parcel constructor must read the same types in the same order that the matching writeToParcel
 * wrote them, or later values are read from the wrong bytes. Only fields declared in these classes
 * are parcelled; nothing held by NormalResult is written or restored.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 泡泡设置
 *
 */

public class BalloonSettingEntity extends NormalResult implements Parcelable {


    /**
     * Nested settings object; when it is null, writeParcelable stores a null marker and
     * readParcelable returns null, so a round trip keeps the null.
     */
    private SubLevelSettingBean sub_level_setting;
    /**
     * Note list parcelled as a typed list; a null list is written as length -1 and comes back as
     * null, while an empty list comes back empty.
     */
    private List<NotesBean> notes;

    /**
     * Rebuilds the entity in writeToParcel's order: the settings object first, then the notes
     * through NotesBean.CREATOR. Swapping these two reads would misread the stream.
     */
    protected BalloonSettingEntity(Parcel in) {
        sub_level_setting = in.readParcelable(SubLevelSettingBean.class.getClassLoader());
        notes = in.createTypedArrayList(NotesBean.CREATOR);
    }

    /**
     * Android looks up this public static field by its name to recreate the entity; newArray only
     * allocates a typed array of nulls.
     */
    public static final Creator<BalloonSettingEntity> CREATOR = new Creator<BalloonSettingEntity>() {
        @Override
        public BalloonSettingEntity createFromParcel(Parcel in) {
            return new BalloonSettingEntity(in);
        }

        @Override
        public BalloonSettingEntity[] newArray(int size) {
            return new BalloonSettingEntity[size];
        }
    };

    public SubLevelSettingBean getSub_level_setting() {
        return sub_level_setting;
    }

    public void setSub_level_setting(SubLevelSettingBean sub_level_setting) {
        this.sub_level_setting = sub_level_setting;
    }

    /**
     * Returns the list itself, so changes made through it show in this entity and in anything
     * parcelled from it later.
     */
    public List<NotesBean> getNotes() {
        return notes;
    }

    public void setNotes(List<NotesBean> notes) {
        this.notes = notes;
    }

    /**
     * Writes settings, then notes; keep this order aligned with the Parcel constructor whenever a
     * field is added or moved.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sub_level_setting, flags);
        dest.writeTypedList(notes);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Per-level settings: background image and music names and paths, timing integers, a hint
     * rate, a total score, a first note, two keyboard lists and a dedup_notes list. Its parcel
     * layout is thirteen values in declaration order.
     */
    public static class SubLevelSettingBean implements Parcelable {

        private String bgp_path;
        private int pop_interval;
        private int level_time;
        private String bgm_path;
        private int fly_time;
        private int hint_rate;
        private FirstNoteBean first_note;
        private String bgp_name;
        private String bgm_name;
        private int balloon_total_score;
        //左边可生成的键盘列表
        private List<Integer> lower_keyboard;
        //右边可生成的键盘列表
        private List<Integer> upper_keyboard;
        /**
         * Each entry carries a pitch number and a channel; it is parcelled through
         * DedupNotesBean.CREATOR as the last value.
         */
        private List<DedupNotesBean> dedup_notes;

        /**
         * Reads the thirteen values in exactly the order writeToParcel writes them; the four
         * string fields may come back null.
         */
        protected SubLevelSettingBean(Parcel in) {
            bgp_path = in.readString();
            pop_interval = in.readInt();
            level_time = in.readInt();
            bgm_path = in.readString();
            fly_time = in.readInt();
            hint_rate = in.readInt();
            // first_note is rebuilt through FirstNoteBean's class loader so its CREATOR can be
            // found; a null written here reads back as null.
            first_note = in.readParcelable(FirstNoteBean.class.getClassLoader());
            bgp_name = in.readString();
            bgm_name = in.readString();
            balloon_total_score = in.readInt();
            // lower_keyboard and upper_keyboard are read as Integer lists; a null list comes back as null.
            lower_keyboard = in.readArrayList(Integer.class.getClassLoader());
            upper_keyboard = in.readArrayList(Integer.class.getClassLoader());
            // Typed list read: a list written as null returns null rather than an empty list.
            dedup_notes = in.createTypedArrayList(DedupNotesBean.CREATOR);
        }

        /**
         * Lets readParcelable in the outer entity rebuild this object by looking up the field by
         * name.
         */
        public static final Creator<SubLevelSettingBean> CREATOR = new Creator<SubLevelSettingBean>() {
            @Override
            public SubLevelSettingBean createFromParcel(Parcel in) {
                return new SubLevelSettingBean(in);
            }

            @Override
            public SubLevelSettingBean[] newArray(int size) {
                return new SubLevelSettingBean[size];
            }
        };

        public String getBgp_path() {
            return bgp_path;
        }

        public void setBgp_path(String bgp_path) {
            this.bgp_path = bgp_path;
        }

        public int getPop_interval() {
            return pop_interval;
        }

        public void setPop_interval(int pop_interval) {
            this.pop_interval = pop_interval;
        }

        public int getLevel_time() {
            return level_time;
        }

        public void setLevel_time(int level_time) {
            this.level_time = level_time;
        }

        public String getBgm_path() {
            return bgm_path;
        }

        public void setBgm_path(String bgm_path) {
            this.bgm_path = bgm_path;
        }

        public int getFly_time() {
            return fly_time;
        }

        public void setFly_time(int fly_time) {
            this.fly_time = fly_time;
        }

        public int getHint_rate() {
            return hint_rate;
        }

        public void setHint_rate(int hint_rate) {
            this.hint_rate = hint_rate;
        }

        public FirstNoteBean getFirst_note() {
            return first_note;
        }

        public void setFirst_note(FirstNoteBean first_note) {
            this.first_note = first_note;
        }

        public String getBgp_name() {
            return bgp_name;
        }

        public void setBgp_name(String bgp_name) {
            this.bgp_name = bgp_name;
        }

        public String getBgm_name() {
            return bgm_name;
        }

        public void setBgm_name(String bgm_name) {
            this.bgm_name = bgm_name;
        }

        public int getBalloon_total_score() {
            return balloon_total_score;
        }

        public void setBalloon_total_score(int balloon_total_score) {
            this.balloon_total_score = balloon_total_score;
        }

        public List<Integer> getLower_keyboard() {
            return lower_keyboard;
        }

        public void setLower_keyboard(List<Integer> lower_keyboard) {
            this.lower_keyboard = lower_keyboard;
        }

        public List<DedupNotesBean> getDedup_notes() {
            return dedup_notes;
        }

        public void setDedup_notes(List<DedupNotesBean> dedup_notes) {
            this.dedup_notes = dedup_notes;
        }

        public List<Integer> getUpper_keyboard() {
            return upper_keyboard;
        }

        public void setUpper_keyboard(List<Integer> upper_keyboard) {
            this.upper_keyboard = upper_keyboard;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the Parcel constructor: any field added here must be read back at the same
         * position there, and the reverse.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bgp_path);
            dest.writeInt(pop_interval);
            dest.writeInt(level_time);
            dest.writeString(bgm_path);
            dest.writeInt(fly_time);
            dest.writeInt(hint_rate);
            dest.writeParcelable(first_note, flags);
            dest.writeString(bgp_name);
            dest.writeString(bgm_name);
            dest.writeInt(balloon_total_score);
            // writeList tags each element with its type, so the Integer entries come back as
            // Integer through readArrayList; a null list writes a null marker.
            dest.writeList(lower_keyboard);
            dest.writeList(upper_keyboard);
            dest.writeTypedList(dedup_notes);
        }

        /**
         * First note of the level: a pitch number and a channel, parcelled as two ints in that
         * order.
         */
        public static class FirstNoteBean implements Parcelable {

            private int pitch_number;
            private int channel;

            /**
             * Reads pitch_number, then channel, the same order writeToParcel uses.
             */
            protected FirstNoteBean(Parcel in) {
                pitch_number = in.readInt();
                channel = in.readInt();
            }

            public static final Creator<FirstNoteBean> CREATOR = new Creator<FirstNoteBean>() {
                @Override
                public FirstNoteBean createFromParcel(Parcel in) {
                    return new FirstNoteBean(in);
                }

                @Override
                public FirstNoteBean[] newArray(int size) {
                    return new FirstNoteBean[size];
                }
            };

            public int getPitch_number() {
                return pitch_number;
            }

            public void setPitch_number(int pitch_number) {
                this.pitch_number = pitch_number;
            }

            public int getChannel() {
                return channel;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(pitch_number);
                dest.writeInt(channel);
            }
        }


        /**
         * Same two-int layout as FirstNoteBean, pitch_number then channel, but with its own
         * CREATOR used by the dedup_notes typed list.
         */
        public static class DedupNotesBean implements Parcelable {

            private int pitch_number;
            private int channel;

            protected DedupNotesBean(Parcel in) {
                pitch_number = in.readInt();
                channel = in.readInt();
            }

            /**
             * Used by createTypedArrayList in the SubLevelSettingBean Parcel constructor to
             * rebuild each dedup_notes entry.
             */
            public static final Creator<DedupNotesBean> CREATOR = new Creator<DedupNotesBean>() {
                @Override
                public DedupNotesBean createFromParcel(Parcel in) {
                    return new DedupNotesBean(in);
                }

                @Override
                public DedupNotesBean[] newArray(int size) {
                    return new DedupNotesBean[size];
                }
            };

            public int getPitch_number() {
                return pitch_number;
            }

            public void setPitch_number(int pitch_number) {
                this.pitch_number = pitch_number;
            }

            public int getChannel() {
                return channel;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(pitch_number);
                dest.writeInt(channel);
            }
        }
    }

    /**
     * One note of the level: pitch number, clef, pitch name, pitch type, balloon type, is_hint as
     * an int, octave type as a string, and channel.
     */
    public static class NotesBean implements Parcelable {

        private int pitch_number;
        private int clef;
        private String pitch_name;
        private int pitch_type;
        private int balloon_type;
        private int is_hint;
        private String octave_type;
        private int channel;

        /**
         * Reads eight values in writeToParcel's order; ints and strings alternate, so one
         * misplaced read would shift every later field. pitch_name and octave_type may come back
         * null.
         */
        protected NotesBean(Parcel in) {
            pitch_number = in.readInt();
            clef = in.readInt();
            pitch_name = in.readString();
            pitch_type = in.readInt();
            balloon_type = in.readInt();
            is_hint = in.readInt();
            octave_type = in.readString();
            channel = in.readInt();
        }

        /**
         * Used by createTypedArrayList in the outer entity's Parcel constructor to rebuild each
         * note.
         */
        public static final Creator<NotesBean> CREATOR = new Creator<NotesBean>() {
            @Override
            public NotesBean createFromParcel(Parcel in) {
                return new NotesBean(in);
            }

            @Override
            public NotesBean[] newArray(int size) {
                return new NotesBean[size];
            }
        };

        public int getPitch_number() {
            return pitch_number;
        }

        public void setPitch_number(int pitch_number) {
            this.pitch_number = pitch_number;
        }

        public int getClef() {
            return clef;
        }

        public void setClef(int clef) {
            this.clef = clef;
        }

        public String getPitch_name() {
            return pitch_name;
        }

        public void setPitch_name(String pitch_name) {
            this.pitch_name = pitch_name;
        }

        public int getPitch_type() {
            return pitch_type;
        }

        public void setPitch_type(int pitch_type) {
            this.pitch_type = pitch_type;
        }

        public int getBalloon_type() {
            return balloon_type;
        }

        public void setBalloon_type(int balloon_type) {
            this.balloon_type = balloon_type;
        }

        public int getIs_hint() {
            return is_hint;
        }

        public void setIs_hint(int is_hint) {
            this.is_hint = is_hint;
        }

        public String getOctave_type() {
            return octave_type;
        }

        public void setOctave_type(String octave_type) {
            this.octave_type = octave_type;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the eight fields in the order the Parcel constructor reads them; writeString
         * accepts null for the two string fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pitch_number);
            dest.writeInt(clef);
            dest.writeString(pitch_name);
            dest.writeInt(pitch_type);
            dest.writeInt(balloon_type);
            dest.writeInt(is_hint);
            dest.writeString(octave_type);
            dest.writeInt(channel);
        }
    }

}
