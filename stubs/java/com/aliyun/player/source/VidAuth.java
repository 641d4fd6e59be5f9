// Stand-in for the Aliyun player (not served): a video given by id and play auth; the app only
// names the type (VideoPlayerActivity.prepareVideo is passed null).
package com.aliyun.player.source;

public class VidAuth {
}
