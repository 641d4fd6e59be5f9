// Stand-in for TRTC's TXCloudVideoView (com.tencent.liteav:LiteAVSDK_TRTC needs Tencent's cloud and native code).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Where a video stream shows: the TRTC stand-in puts a plain view in it while a stream plays
 * (coloured by whose stream it is) and takes it away when the stream stops.
 */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the stream of this user. */
    public void showVideoOf(String userId) {
        removeVideoView();
        View video = new View(getContext());
        // A plain view coloured from the id's hash shows here, where the real view renders decoded
        // frames.
        video.setBackgroundColor(0xFF000000 | (userId.hashCode() & 0x7F7F7F));
        video.setTag(userId);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The user whose stream shows, or null. */
    public String getVideoUser() {
        return getChildCount() == 0 ? null : (String) getChildAt(0).getTag();
    }

    public void removeVideoView() {
        removeAllViews();
    }
}
