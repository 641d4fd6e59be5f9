package com.veldalix.musicroom.utlis.ui;

/**
 * Student info slot of a classroom websocket message (YKTClientMsg.Data.info); the app reads none
 * of its fields.
 */
public class StudentInfo {
}
