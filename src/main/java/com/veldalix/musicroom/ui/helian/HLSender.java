/*
 * Static front over a single NsdService. init creates it, and register advertises a key and starts
 * the chat server. startDiscovery, send, sendRaw and stopDiscoveryAndClient drive the joining
 * side. Only stop and stopDiscoveryAndClient check for a missing service, so init must run before
 * any other call.
 */
package com.veldalix.musicroom.ui.helian;

import android.content.Context;

import com.veldalix.musicroom.ui.helian.nsd.NsdService;

public class HLSender {
    private static NsdService service;
    public static final String TEACHER_TO_CLIENT_TYPE = "T2C_0";
    public static final String CLIENT_TO_TEACHER_TYPE = "C2T_0";
    /**
     * Written by setEnabled and read by isRunning.
     */
    public static boolean running;

    public static void setEnabled(boolean run) {
        running = run;
    }

    public boolean isRunning() {
        return running;
    }

    public static void init(Context context) {
        service = new NsdService(context);
    }

    public static void register(String key) {
        service.registerService(key);
        service.startChatServer();
    }

    public static void stop() {
        if (service == null) {
            return;
        }
        service.unregisterService();
        service.stopChatServer();
    }

    public static void startDiscovery() {
        service.startDiscovery();
    }

    /**
     * Stops discovery and the chat client.
     */
    public static void stopDiscoveryAndClient() {
        if (service == null) {
            return;
        }
        service.stopDiscovery();
        service.stopChatClient();
    }

    public static void stopChatClient() {
        service.stopChatClient();
    }

    public static void send(String key, String userId) {
        service.connectToService(key, userId);
    }

    public static void sendRaw(String msg) {
        service.sendToServer(msg);
    }

    public static void sendMessage(String key, String content) {
        service.broadcastMessage(key, content);
    }

    /**
     * For example, buildKey(42, "teacherA") gives "jyqj-teacherA-42". JoinHLFragment splits such
     * names on '-' and expects exactly three parts, so a teacher name containing '-' is not
     * matched.
     */
    public static String buildKey(int scoreId, String teacherName) {
        return "jyqj-" + teacherName + "-" + scoreId;
    }
}
