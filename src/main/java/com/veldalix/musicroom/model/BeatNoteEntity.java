/*
 * Mutable tick record with public fields and no constructor; all three fields are zero until they
 * are set.
 */
package com.veldalix.musicroom.model;

/**
 * One metronome tick built locally: start time in seconds, bar number and the MIDI note to sound
 * (76 for the first beat of a bar, 77 otherwise).
 */
public class BeatNoteEntity {

    public double start;
    public int number;
    public int note;
}
