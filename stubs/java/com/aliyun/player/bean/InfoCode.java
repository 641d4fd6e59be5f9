// Stand-in for the Aliyun player (not served): the kinds of information the player reports.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition
}
