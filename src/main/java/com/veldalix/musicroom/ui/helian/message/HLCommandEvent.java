/*
 * All fields are public and set directly by whoever posts the event; unset numbers stay 0 and
 * idsJson stays null.
 */
package com.veldalix.musicroom.ui.helian.message;

/**
 * A command of the ensemble on the EventBus: what the pages, the chat client and the playing
 * screens tell each other (the number, how many students and which ones, the clock difference).
 */
public class HLCommandEvent {
    public int type;
    public int command;
    public int code;
    public int count;
    public String idsJson;
    public double delayTime;
}
