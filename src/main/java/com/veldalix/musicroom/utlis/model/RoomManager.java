/*
 * Wraps the TRTC and IM SDKs behind RoomOperations as one instance for the whole process. Entering
 * joins the IM group first and, only if that succeeds, enters the TRTC room; leaving detaches the
 * message listener, quits the group and exits TRTC. TRTC events go from the listener set in the
 * constructor through trtcCallback to the RoomEventListener, if one is set. Custom IM messages go
 * from msgListener through imCallback to the same listener. The enter and exit callbacks are kept
 * in fields and answered once, when TRTC reports the matching event, so enterRoom or leaveRoom
 * must come before those events.
 */
package com.veldalix.musicroom.utlis.model;

import android.content.Context;
import android.os.Bundle;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.IMUserCache;
import com.veldalix.musicroom.utlis.model.impl.common.MessageInfo;
import com.veldalix.musicroom.utlis.model.impl.im.EmptyMessageManager;
import com.veldalix.musicroom.utlis.model.impl.im.ImMessageCallback;
import com.veldalix.musicroom.utlis.model.impl.trtc.TrtcLoginInfo;
import com.veldalix.musicroom.utlis.model.impl.trtc.TrtcRoomCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The live-class room: audio and video over TRTC (room roomId), messages over IM (group groupId,
 * whose id is the teacher's user id). The IM account is the one JoinClassActivity logged in with
 * (IMUserCache). Outside a room messages go to an EmptyMessageManager, which drops them.
 */
public class RoomManager implements RoomOperations {

    /**
     * Created on the first getInstance call and kept from then on; null until that call.
     */
    private static RoomManager instance;
    private final TRTCCloud trtc;
    /**
     * One encoder settings object shared by the three video setters, so each call resends the
     * values the other setters stored as well; fields never set keep the SDK defaults.
     */
    private final TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    /**
     * Replaced by the SDK's message manager once a group is joined, and by a new
     * EmptyMessageManager on leaving; sendCustomMessage and leaveRoom act on whichever one is
     * current.
     */
    private V2TIMMessageManager messageManager = new EmptyMessageManager();
    private RoomEventListener listener;
    /**
     * enterRoom fills in userId; setSelfProfile fills in the name and avatar.
     */
    private RoomDefs.RoomMemberInfo self = new RoomDefs.RoomMemberInfo();
    /**
     * Set when the IM group is joined and cleared on leaving, so getRoomOwner returns null outside
     * a room.
     */
    private RoomDefs.RoomMemberInfo owner;
    /**
     * Non-null only between a successful joinGroup and leaveRoom; leaveRoom uses it to tell
     * whether there is anything to leave, and msgListener uses it to drop other groups' messages.
     */
    private String groupId;
    private int audioQuality;
    /**
     * Pending answer for the current enter; onEnterRoomResult takes it and clears it, so it fires
     * at most once.
     */
    private RoomResultCallback enterCallback;
    private RoomResultCallback exitCallback;

    /**
     * synchronized so that two threads making the first call at the same time get a single
     * instance and a single TRTC listener.
     */
    public static synchronized RoomManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, because the instance outlives any screen that asks
            // for it.
            instance = new RoomManager(context.getApplicationContext());
        }
        return instance;
    }

    private RoomManager(Context context) {
        // trtcCallback is declared below, but field initializers run before the constructor body,
        // so it is already set when the listener below uses it.
        trtc = TRTCCloud.sharedInstance(context);
        trtc.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                // TRTC reports a successful entry as a positive number and a failure as a negative
                // code; positive values become 0 so that callers test only for 0. For example, 320
                // becomes 0 and -3 stays -3.
                trtcCallback.onEnterRoomResult(result > 0 ? 0 : (int) result);
            }

            @Override
            public void onExitRoom(int reason) {
                // reason 2: the room was dissolved by its owner
                if (reason == 2 && listener != null) {
                    listener.onDestroyRoom();
                }
                // Runs for every exit reason, after the dissolve notice, so a pending leaveRoom
                // callback is still answered.
                trtcCallback.onExitRoom();
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                trtcCallback.onUserEnter(userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                trtcCallback.onUserExit(userId);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                trtcCallback.onUserVideoAvailable(userId, available);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                trtcCallback.onUserAudioAvailable(userId, available);
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                trtcCallback.onUserSubStreamAvailable(userId, available);
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                trtcCallback.onError(errCode, errMsg);
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
                trtcCallback.onNetworkQuality(localQuality, remoteQuality);
            }

            @Override
            public void onStatistics(TRTCStatistics statistics) {
                trtcCallback.onStatistics(statistics);
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                trtcCallback.onUserVoiceVolume(userVolumes, totalVolume);
            }
        });
    }

    /** The room's TRTC events, handed on to the screen. */
    private final TrtcRoomCallback trtcCallback = new TrtcRoomCallback() {
        @Override
        public void onError(int code, String msg) {
            if (listener != null) listener.onError(code, msg);
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
            if (listener != null) listener.onNetworkQuality(trtcQuality, arrayList);
        }

        @Override
        public void onStatistics(TRTCStatistics tcStatistics) {
            if (listener != null) listener.onStatistics(tcStatistics);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Makes one listener call per entry, so the screen gets each user's volume separately;
            // totalVolume is not passed on.
            for (TRTCCloudDef.TRTCVolumeInfo info : userVolumes) {
                if (listener != null) listener.onUserVoiceVolume(info.userId, info.volume);
            }
        }

        @Override
        public void onUserEnter(String userId) {
            if (listener != null) listener.onRemoteUserEnter(userId);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (listener != null) listener.onRemoteUserCameraAvailable(userId, available);
        }

        @Override
        public void onUserExit(String userId) {
            if (listener != null) listener.onRemoteUserLeave(userId);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (listener != null) listener.onRemoteUserAudioAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (listener != null) listener.onRemoteUserScreenVideoAvailable(userId, available);
        }

        @Override
        public void onEnterRoomResult(int result) {
            // The field is cleared before the call, so a callback that starts a new enter keeps
            // its own pending answer, and a repeated result from TRTC finds nothing to answer.
            RoomResultCallback callback = enterCallback;
            enterCallback = null;
            if (callback != null) {
                callback.onCallback(result, result == 0 ? "进房成功" : "进房失败");
            }
        }

        @Override
        public void onExitRoom() {
            // Uses the same one-shot pattern as the enter result; the code passed on is always 0,
            // whatever the exit reason.
            RoomResultCallback callback = exitCallback;
            exitCallback = null;
            if (callback != null) {
                callback.onCallback(0, "退房成功");
            }
        }
    };

    /** The room's IM messages: a custom message of the group, or to this pupil, goes to the screen. */
    private final ImMessageCallback imCallback = new ImMessageCallback() {
        @Override
        public void onMessageReceived(MessageInfo message) {
            // This is the only hook in this callback that does anything; every other one is empty,
            // so those IM events have no effect here.
            if (listener != null) listener.onReceiveRoomCustomMsg(message.senderId, message.data);
        }

        @Override
        public void onConversationChanged(String conversationId) {
        }

        @Override
        public void onConversationUpdated(String conversationId, String event) {
        }

        @Override
        public void onMessageUpdated(String conversationId, String event, MessageInfo message) {
        }

        @Override
        public void onMessageSent(MessageInfo message) {
        }

        @Override
        public void onMessageSentTo(String conversationId, String type, MessageInfo message) {
        }

        @Override
        public void onDraftCleared(String conversationId) {
        }

        @Override
        public void setDraftEnabled(boolean enabled) {
        }

        @Override
        public void onGroupChanged(String conversationId) {
        }

        @Override
        public void onGroupMuteChanged(String conversationId, boolean muted) {
        }

        @Override
        public void setGroupEnabled(boolean enabled) {
        }

        @Override
        public void onFriendChanged(String sourceType) {
        }

        @Override
        public void setFriendEnabled(boolean enabled) {
        }

        @Override
        public void onSystemNotice(String objectName) {
        }

        @Override
        public void setSystemNoticeEnabled(boolean enabled) {
        }

        @Override
        public void onReadReceipt(String conversationId) {
        }

        @Override
        public void setReadReceiptEnabled(boolean enabled) {
        }

        @Override
        public void onRevoked(String replacedMessageId) {
        }

        @Override
        public void setRevokeEnabled(boolean enabled) {
        }

        @Override
        public void onMessageDeleted(String deletedType) {
        }
    };

    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Drops messages without a custom element, and group messages from any group other
            // than the current one; a message with no group id, sent to this user directly, gets
            // through. Outside a room groupId is null, so every group message is dropped.
            if (msg.getCustomElem() == null || (msg.getGroupID() != null && !msg.getGroupID().equals(groupId))) {
                return;
            }
            MessageInfo info = new MessageInfo();
            info.senderId = msg.getSender();
            info.groupId = msg.getGroupID();
            // Decoded as UTF-8, the same encoding sendCustomMessage uses.
            info.data = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
            imCallback.onMessageReceived(info);
        }
    };

    @Override
    public void setListener(RoomEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelfProfile(String userName, String avatarUrl, RoomResultCallback callback) {
        // Only stored locally; the callback is answered at once with 0.
        self.userName = userName;
        self.userAvatar = avatarUrl;
        if (callback != null) {
            callback.onCallback(0, "");
        }
    }

    /** Opens a room of one's own: the IM group (named by roomId) with this user as owner, then enters it. */
    @Override
    public void createRoom(String roomId, RoomDefs.RoomType type, RoomResultCallback callback) {
        // The creator's own user id becomes the group id, which enterRoom then also records as the
        // owner's id.
        String ownId = IMUserCache.getUserId();
        // "AVChatRoom" is the IM group type, ownId is the group id and roomId is passed as the
        // group name.
        V2TIMManager.getInstance().createGroup("AVChatRoom", ownId, roomId, new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String group) {
                enterRoom(roomId, ownId, callback);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onCallback(code, desc);
            }
        });
    }

    /** Closes the room of one's own for everyone: the group is dismissed, then this user leaves. */
    @Override
    public void destroyRoom(RoomResultCallback callback) {
        // The dismissal is sent without waiting for its result, since the callback is null, and
        // leaveRoom runs straight after it.
        V2TIMManager.getInstance().dismissGroup(groupId, null);
        leaveRoom(callback);
    }

    /** Joins the IM group, then enters the TRTC room; the callback tells how both went. */
    @Override
    public void enterRoom(String roomId, String groupId, RoomResultCallback callback) {
        // The credentials are read from IMUserCache at the time of the call, so the IM login must
        // already have happened.
        TrtcLoginInfo login = new TrtcLoginInfo();
        login.userId = IMUserCache.getUserId();
        login.userSig = IMUserCache.getUserSig();
        self.userId = login.userId;
        V2TIMManager.getInstance().joinGroup(groupId, null, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Room state is set only after the join succeeds, so a failed join leaves the
                // previous state as it was.
                RoomManager.this.groupId = groupId;
                owner = new RoomDefs.RoomMemberInfo();
                owner.userId = groupId;
                owner.role = RoomDefs.RoomRole.MASTER;
                messageManager = V2TIMManager.getMessageManager();
                // The listener is added to the SDK's manager, which is the manager leaveRoom later
                // removes it from.
                messageManager.addAdvancedMsgListener(msgListener);
                // Stored before trtc.enterRoom, because the result comes back through the TRTC
                // listener in onEnterRoom.
                enterCallback = callback;
                TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
                params.sdkAppId = Constants.DEFAULT_ID;
                params.userId = login.userId;
                params.userSig = login.userSig;
                // TRTC is addressed by the string room id, while IM uses groupId; the two ids are
                // separate parameters.
                params.strRoomId = roomId;
                trtc.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
            }

            @Override
            public void onError(int code, String desc) {
                // The IM join failed: the TRTC room is not entered and enterCallback is left
                // unchanged.
                callback.onCallback(code, desc);
            }
        });
    }

    /** Leaves the TRTC room and the IM group; messages are dropped from now on. */
    @Override
    public void leaveRoom(RoomResultCallback callback) {
        // Not in a group: the call is answered as a success at once, and the TRTC exit is skipped.
        if (groupId == null) {
            if (callback != null) callback.onCallback(0, "");
            return;
        }
        // The listener must be removed from the current manager before that manager is replaced;
        // otherwise it would stay on the SDK's manager and keep receiving messages.
        messageManager.removeAdvancedMsgListener(msgListener);
        messageManager = new EmptyMessageManager();
        // The quit is sent without a callback, and the local state is cleared without waiting for
        // it.
        V2TIMManager.getInstance().quitGroup(groupId, null);
        groupId = null;
        owner = null;
        // Set before exitRoom, because the answer arrives through onExitRoom.
        exitCallback = callback;
        trtc.exitRoom();
    }

    @Override
    public RoomDefs.RoomMemberInfo getRoomOwner() {
        return owner;
    }

    @Override
    public void sendCustomMessage(String data, String groupId, String userId, RoomResultCallback callback) {
        V2TIMMessage message = messageManager.createCustomMessage(data.getBytes(StandardCharsets.UTF_8));
        // When createCustomMessage gives null, the method returns without ever calling the
        // callback, so a caller waiting on it gets no answer.
        if (message == null) {
            return; // not in a room
        }
        // userId is the receiver and groupId the group, both passed as given; the arguments also
        // set priority 0, no online-only restriction and no offline push info.
        messageManager.sendMessage(message, userId, groupId, 0, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage sent) {
                if (callback != null) callback.onCallback(0, "发送成功");
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onCallback(code, desc);
            }
        });
    }

    @Override
    public void startCameraPreview(boolean frontCamera, TXCloudVideoView view) {
        trtc.startLocalPreview(frontCamera, view);
    }

    @Override
    public void startRemoteView(String userId, TXCloudVideoView view, RoomDefs.StreamType streamType, RoomResultCallback callback) {
        // A SCREEN stream maps to TRTC's sub stream; every other stream type maps to the big
        // stream.
        trtc.startRemoteView(userId, streamType == RoomDefs.StreamType.SCREEN
                ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
        // Answered with 0 right after the call is made, not once video actually shows.
        if (callback != null) {
            callback.onCallback(0, "");
        }
    }

    @Override
    public void startLocalAudio(int quality) {
        trtc.startLocalAudio(quality);
    }

    @Override
    public void stopLocalAudio() {
        trtc.stopLocalAudio();
    }

    @Override
    public void setAudioQuality(int quality) {
        // Only stored in a field here.
        audioQuality = quality;
    }

    @Override
    public void setSpeaker(boolean useSpeaker) {
        // true sends audio to the loudspeaker and false to the earpiece.
        trtc.setAudioRoute(useSpeaker ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    @Override
    public void enableAudioEvaluation(boolean enable) {
        // With 300, volumes arrive every 300 ms through onUserVoiceVolume; 0 turns the reports
        // off.
        trtc.enableAudioVolumeEvaluation(enable ? 300 : 0);
    }

    @Override
    public void setVideoQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        trtc.setNetworkQosParam(param);
    }

    @Override
    public void setVideoResolution(int resolution) {
        // Because encParam is shared, setVideoFps(15) after this call sends both the resolution
        // and 15 fps.
        encParam.videoResolution = resolution;
        trtc.setVideoEncoderParam(encParam);
    }

    @Override
    public void setVideoFps(int fps) {
        encParam.videoFps = fps;
        trtc.setVideoEncoderParam(encParam);
    }

    @Override
    public void setVideoBitrate(int bitrate) {
        encParam.videoBitrate = bitrate;
        trtc.setVideoEncoderParam(encParam);
    }
}
