// Stand-in for the Aliyun player (not served): the player type the app holds.
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
