/*
 * A mutable event value posted on an EventBus. The constructor fixes type, and setters fill the
 * note details. type, channel, note and velocity are also public fields.
 */
package com.veldalix.musicroom.model.eventbusmsg;

/**
 * EventBus message from MIDIHelper about the keyboard: type 7 carries a played note (channel,
 * note, noteType, velocity, time); the other types report playback and connection changes.
 */
public class AboutQinMsg {

    /**
     * Set only in the constructor. Subscribers check it to decide which of the other fields mean
     * anything.
     */
    public int type;
    public int channel;
    public int note;
    /**
     * There is no getter for velocity, so readers use this public field directly.
     */
    public int velocity;
    private int noteType;
    private long time;

    public AboutQinMsg(int type) {
        this.type = type;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }
}
