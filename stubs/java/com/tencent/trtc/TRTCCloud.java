// Stand-in for TRTC's TRTCCloud (com.tencent.liteav:LiteAVSDK_TRTC needs Tencent's cloud and native code).
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.standin.Cloud;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A room of the server stand-in (see com.tencent.standin.Cloud): entering and leaving it, and
 * whether the local microphone and camera send, are posted there; while in the room a thread
 * reads the room's members every 50 ms and tells the listener, on the main thread, who entered or
 * left and whose audio or video came or went. Video shows as a plain view in a TXCloudVideoView.
 */
public class TRTCCloud {

    private static TRTCCloud instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private volatile String roomId;
    private String userId;
    private boolean audio;
    private boolean video;
    private Thread watcher;
    /** Remote members as last seen: user id to {audio, video}. */
    private final Map<String, boolean[]> members = new HashMap<>();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * The scene and params.sdkAppId are never sent in this stub, and no media is captured or
     * encoded, whereas the real SDK uses both to join and streams real audio and video.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        JsonObject body = stream();
        body.addProperty("room_id", params.strRoomId);
        body.addProperty("user_id", params.userId);
        body.addProperty("user_sig", params.userSig);
        long start = System.currentTimeMillis();
        new Thread(() -> {
            String error;
            try {
                error = Cloud.error(Cloud.post("/trtc/enter", body));
            } catch (IOException e) {
                error = e.getMessage();
            }
            if (error != null) {
                String message = error;
                main.post(() -> {
                    if (listener != null) {
                        // Any failure to enter gives this one fixed code with the server's or I/O
                        // error's text, where the real SDK's code tells the cause.
                        listener.onError(-3301, message, null);
                        listener.onEnterRoom(-3301);
                    }
                });
                return;
            }
            synchronized (this) {
                roomId = params.strRoomId;
                userId = params.userId;
                members.clear();
                watcher = new Thread(this::watch, "trtc room " + roomId);
                watcher.setDaemon(true);
                watcher.start();
            }
            long took = Math.max(1, System.currentTimeMillis() - start);
            main.post(() -> {
                if (listener != null) {
                    listener.onEnterRoom(took);
                }
            });
        }, "trtc enter").start();
    }

    public synchronized void exitRoom() {
        if (roomId == null) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("room_id", roomId);
        body.addProperty("user_id", userId);
        roomId = null;
        watcher.interrupt();
        new Thread(() -> {
            try {
                Cloud.post("/trtc/exit", body);
            } catch (IOException e) {
                // the room is gone with the cloud
            }
            main.post(() -> {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            });
        }, "trtc exit").start();
    }

    /**
     * quality is ignored and no microphone opens in this stub; only the audio flag is posted to
     * the room.
     */
    public synchronized void startLocalAudio(int quality) {
        audio = true;
        postStream();
    }

    public synchronized void stopLocalAudio() {
        audio = false;
        postStream();
    }

    /**
     * frontCamera is ignored and no camera opens here: the view only gets a plain coloured view
     * tagged local, where the real SDK renders the camera preview.
     */
    public synchronized void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        video = true;
        if (view != null) {
            view.showVideoOf("local");
        }
        postStream();
    }

    public synchronized void stopLocalPreview() {
        video = false;
        postStream();
    }

    /** Shows the user's video in the view while the user sends it. */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        // streamType is ignored in this stub, while the real SDK chooses which of the user's
        // streams to show by it.
        remoteViews.put(userId, view);
        boolean[] state;
        synchronized (this) {
            state = members.get(userId);
        }
        if (state != null && state[1]) {
            view.showVideoOf(userId);
        }
    }

    public void stopRemoteView(String userId, int streamType) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.removeVideoView();
        }
    }

    /**
     * Empty in this stub, as are the next three, while the real SDK switches the audio route,
     * reports volumes through onUserVoiceVolume and applies the encoder and network settings.
     */
    public void setAudioRoute(int route) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    private JsonObject stream() {
        JsonObject body = new JsonObject();
        body.addProperty("audio", audio);
        body.addProperty("video", video);
        return body;
    }

    /** Tells the room whether the microphone and camera send, if in a room. */
    private void postStream() {
        if (roomId == null) {
            return;
        }
        JsonObject body = stream();
        body.addProperty("room_id", roomId);
        body.addProperty("user_id", userId);
        new Thread(() -> {
            try {
                Cloud.post("/trtc/stream", body);
            } catch (IOException e) {
                // the room is gone with the cloud
            }
        }, "trtc stream").start();
    }

    private void watch() {
        String room = roomId;
        while (room != null && room.equals(roomId)) {
            try {
                Thread.sleep(50);
                JsonObject reply = Cloud.get("/trtc/room?room_id=" + room + "&user_id=" + userId);
                if (!room.equals(roomId)) {
                    return;
                }
                if (Cloud.error(reply) != null) { // the room was closed
                    synchronized (this) {
                        roomId = null;
                    }
                    main.post(() -> {
                        if (listener != null) {
                            listener.onExitRoom(2);
                        }
                    });
                    return;
                }
                update(reply);
            } catch (InterruptedException e) {
                return;
            } catch (IOException | RuntimeException e) {
                // try again
            }
        }
    }

    private synchronized void update(JsonObject room) {
        Map<String, boolean[]> now = new HashMap<>();
        for (JsonElement e : room.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("user_id").getAsString().equals(userId)) {
                now.put(m.get("user_id").getAsString(), new boolean[] {m.get("audio").getAsBoolean(), m.get("video").getAsBoolean()});
            }
        }
        for (Map.Entry<String, boolean[]> m : now.entrySet()) {
            boolean[] was = members.get(m.getKey());
            String id = m.getKey();
            boolean a = m.getValue()[0];
            boolean v = m.getValue()[1];
            main.post(() -> {
                if (listener == null) {
                    return;
                }
                if (was == null) {
                    listener.onRemoteUserEnterRoom(id);
                }
                if (was == null ? a : was[0] != a) {
                    listener.onUserAudioAvailable(id, a);
                }
                if (was == null ? v : was[1] != v) {
                    listener.onUserVideoAvailable(id, v);
                    TXCloudVideoView view = remoteViews.get(id);
                    if (view != null && v) {
                        view.showVideoOf(id);
                    } else if (view != null) {
                        view.removeVideoView();
                    }
                }
            });
        }
        for (String gone : members.keySet()) {
            if (!now.containsKey(gone)) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onRemoteUserLeaveRoom(gone, 0);
                    }
                });
            }
        }
        members.clear();
        members.putAll(now);
    }
}
