/*
 * Event that wraps one raw message string; ChatClient, ChatServer and NsdService post it.
 */
package com.veldalix.musicroom.ui.helian.message;

/**
 * @Description: 消息事件，消息源码
 */
public class MessageEvent {
    public String content;
}
