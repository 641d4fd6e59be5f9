/*
 * The calls a screen makes on the room, implemented by RoomManager. Pair enterRoom or createRoom
 * with leaveRoom or destroyRoom, because messages and the owner exist only between them.
 */
package com.veldalix.musicroom.utlis.model;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

/**
 * What a screen does with the live-class room: the room itself over TRTC, its messages over IM.
 * Results come back on the main thread through a RoomResultCallback (code 0 is success).
 */
public interface RoomOperations {

    /**
     * Answered once per operation; on failure, code and message are the failing SDK's.
     */
    interface RoomResultCallback {
        void onCallback(int code, String message);
    }

    void setListener(RoomEventListener listener);

    void setSelfProfile(String userName, String avatarUrl, RoomResultCallback callback);

    void createRoom(String roomId, RoomDefs.RoomType type, RoomResultCallback callback);

    void destroyRoom(RoomResultCallback callback);

    /**
     * groupId is the IM group, which RoomManager takes to be the owner's user id; roomId names the
     * TRTC room.
     */
    void enterRoom(String roomId, String groupId, RoomResultCallback callback);

    /**
     * Answers at once with success when not in a room.
     */
    void leaveRoom(RoomResultCallback callback);

    /**
     * Null when not in a room.
     */
    RoomDefs.RoomMemberInfo getRoomOwner();

    /** To the group if groupId is set, otherwise to the user userId. */
    void sendCustomMessage(String data, String groupId, String userId, RoomResultCallback callback);

    void startCameraPreview(boolean frontCamera, TXCloudVideoView view);

    void startRemoteView(String userId, TXCloudVideoView view, RoomDefs.StreamType streamType, RoomResultCallback callback);

    void startLocalAudio(int quality);

    void stopLocalAudio();

    void setAudioQuality(int quality);

    void setSpeaker(boolean useSpeaker);

    void enableAudioEvaluation(boolean enable);

    void setVideoQosParam(TRTCCloudDef.TRTCNetworkQosParam param);

    void setVideoResolution(int resolution);

    void setVideoFps(int fps);

    void setVideoBitrate(int bitrate);
}
