/*
 * Declares callbacks for a TRTC room session. They cover errors with a code and message, network
 * quality, statistics and per-user voice volumes. They also report users entering and leaving,
 * changes in a user's video, audio and sub-stream availability, and the results of entering and
 * exiting the room.
 */
package com.veldalix.musicroom.utlis.model.impl.trtc;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public interface TrtcRoomCallback {
    void onError(int code, String msg);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList);

    void onStatistics(TRTCStatistics tcStatistics);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onUserEnter(String userId);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserExit(String userId);

    void onUserAudioAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onEnterRoomResult(int result);

    void onExitRoom();
}
