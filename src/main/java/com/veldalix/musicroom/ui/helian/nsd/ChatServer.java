/*
 * WebSocket server side of the local chat link, started by NsdService.startChatServer. It keeps at
 * most one socket per remote IP in clients and keeps every IP it has seen in clientAddresses. When
 * a socket closes, the first address left without a socket is removed and reported through
 * NsdService.postS2SMessage. Non-empty incoming frames go to the EventBus as MessageEvents, while
 * empty frames are clients' replies to a broadcast and only log a latency estimate. Broadcasts
 * reach only the clients whose IP appears in a JSON array of addresses.
 */
package com.veldalix.musicroom.ui.helian.nsd;

import com.veldalix.musicroom.ui.helian.message.MessageEvent;
import com.veldalix.musicroom.utlis.Logger;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;

public class ChatServer extends WebSocketServer {
    public NsdService service = null;
    /**
     * Set on each broadcast send, so an empty reply measures half the round trip against the
     * latest send.
     */
    long lastPingTime = 0;

    public ChatServer(int port) throws UnknownHostException {
        super(new InetSocketAddress(port));
    }

    public ChatServer(InetSocketAddress address) {
        super(address);
    }

    public void setService(NsdService service) {
        this.service = service;
    }

    /**
     * Keyed by remote IP: a reconnect from the same address replaces the old socket in place
     * instead of adding a second one.
     */
    List<WebSocket> clients = new ArrayList<>();
    /**
     * Grows only for IPs not already in clients and loses one entry per checkAddress call, so it
     * can still hold an address whose socket is gone.
     */
    List<String> clientAddresses = new ArrayList<>();

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String ip = String.format("%s 已连接Socket", conn.getRemoteSocketAddress().getAddress().getHostAddress());
        System.out.println("MWebSocketServer：" + ip);
        boolean isNew = true;
        for (int i = 0; i < clients.size(); i++) {
            String add = clients.get(i).getRemoteSocketAddress().getAddress().getHostAddress();
            String add2 = conn.getRemoteSocketAddress().getAddress().getHostAddress();
            if (add2.equals(add)) {
                isNew = false;
                clients.set(i, conn);
                System.out.println("相同socket连接 ： " + add2);
                break;
            }
        }

        if (isNew) {
            String add2 = conn.getRemoteSocketAddress().getAddress().getHostAddress();
            clients.add(conn);
            clientAddresses.add(add2);
        }
        System.out.println("clientList = " + clients.size());

    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        //关闭连接
        Logger.info("MWebSocketServer", "客户端断开连接 onClose");
        for (int i = 0; i < clients.size(); i++) {
            WebSocket webSocket = clients.get(i);
            // Matches by identity, so a close from a socket that a same-IP reconnect already
            // replaced removes nothing.
            if (conn == webSocket) {
                clients.remove(conn);
                break;
            }
        }
        System.out.println("clientList close22 = " + clients.size());
        checkAddress();
    }

    // 找出第一个已无连接的客户端地址并通知
    private void checkAddress() {
        // Stops at the first missing address, so each close reports at most one; returning right
        // after remove(j) keeps the index loop from running on a shifted list.
        for (int j = 0; j < clientAddresses.size(); j++) {
            String add2 = clientAddresses.get(j);
            boolean isFind = false;
            for (int i = 0; i < clients.size(); i++) {
                String add1 = clients.get(i).getRemoteSocketAddress().getAddress().getHostAddress();
                if (add2.equals(add1)) {
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                System.out.println("没有找到ip = " + add2);
                clientAddresses.remove(j);
                service.postS2SMessage(add2);
                return;
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Logger.info("MWebSocketServer", "onMessage");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Logger.info("MWebSocketServer", "onMessage");
        if (message.equals("")) {
            // Example: a broadcast sent at t=1000 ms whose empty reply arrives at t=1040 ms logs
            // 20.
            System.out.println("延时：" + (System.currentTimeMillis() - lastPingTime) / 2);
            return;
        }
        Logger.info("MWebSocketServer", message);
        MessageEvent event = new MessageEvent();
        event.content = message;
        EventBus.getDefault().post(event);

    }


    public void broadcastMessage(String message, String clientList) {
        try {
            Logger.info("sendToAll", "message=" + message + "--list=" + clientList);
            JSONArray jsonArray = new JSONArray(clientList);
            int count = this.clients.size();
            if (count <= 0) {
                return;
            }
            // One thread per connected client; shutdown below lets queued sends finish but accepts
            // no new tasks.
            ExecutorService threadPool = Executors.newFixedThreadPool(count);
            for (int i = 0; i < this.clients.size(); i++) {
                WebSocket webSocket = this.clients.get(i);
                String add2 = webSocket.getRemoteSocketAddress().getAddress().getHostAddress();
                boolean isMatch = false;
                for (int j = 0; j < jsonArray.length(); j++) {
                    String add1 = jsonArray.getString(j);
                    if (add2.equals(add1)) {
                        isMatch = true;
                    }
                }

                if (isMatch) {
                    int finalI = i;
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            lastPingTime = System.currentTimeMillis();
                            clients.get(finalI).send(message);
                        }
                    });
                }
            }
            threadPool.shutdown();
        } catch (JSONException e) {
            System.out.println(e);
        }

    }
}
