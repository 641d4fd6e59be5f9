/*
 * Callbacks that RoomManager delivers to the one listener given to setListener. Every call is made
 * only when that listener is non-null, so events that arrive while none is set are lost. TRTC's
 * main video reaches the screen as onRemoteUserCameraAvailable, and its sub stream as
 * onRemoteUserScreenVideoAvailable.
 */
package com.veldalix.musicroom.utlis.model;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.List;

/**
 * Events of the live-class room, on the main thread: members and their streams (TRTC), the
 * room's messages (IM), and the teacher's orders to the room.
 */
public interface RoomEventListener {
    /**
     * Called when TRTC reports the room left with reason 2, before any pending leaveRoom callback
     * is answered.
     */
    void onDestroyRoom();

    void onError(int code, String message);

    void onRoomMasterChanged(String previousUserId, String currentUserId);

    void onRemoteUserEnter(String userId);

    void onRemoteUserLeave(String userId);

    void onRemoteUserCameraAvailable(String userId, boolean available);

    void onRemoteUserScreenVideoAvailable(String userId, boolean available);

    void onRemoteUserAudioAvailable(String userId, boolean available);

    void onRemoteUserEnterSpeechState(String userId);

    void onRemoteUserExitSpeechState(String userId);

    void onReceiveChatMessage(String userId, String message);

    /**
     * data is the custom element's bytes decoded as UTF-8, and userId is its sender.
     */
    void onReceiveRoomCustomMsg(String userId, String data);

    void onReceiveSpeechInvitation(String userId);

    void onReceiveInvitationCancelled(String userId);

    void onReceiveSpeechApplication(String userId);

    void onSpeechApplicationCancelled(String userId);

    void onSpeechApplicationForbidden(boolean forbidden);

    void onOrderedToExitSpeechState(String userId);

    void onCallingRollStarted(String userId);

    void onCallingRollStopped(String userId);

    void onMemberReplyCallingRoll(String userId);

    void onChatRoomMuted(boolean muted);

    void onMicrophoneMuted(boolean muted);

    void onCameraMuted(boolean muted);

    void onReceiveKickedOff(String userId);

    void onScreenCaptureStarted();

    void onScreenCaptureStopped(int reason);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, List<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onStatistics(TRTCStatistics statistics);

    /**
     * Called once for each user in a TRTC volume report, so a report naming three users gives
     * three calls.
     */
    void onUserVoiceVolume(String userId, int volume);
}
