package com.veldalix.musicroom.ui.helian.nsd;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.ui.helian.HLMessage;
import com.veldalix.musicroom.ui.helian.message.HLCommandEvent;
import com.veldalix.musicroom.ui.helian.message.MessageEvent;
import com.veldalix.musicroom.utlis.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatClient extends WebSocketClient {
    public String mobile = "";
    /**
     * Created once per client and cancelled in onClose, after which it can schedule nothing more.
     */
    Timer timer;
    /**
     * Null until sendHeartbeat succeeds and null again after onClose; the timer task sends nothing
     * while it is null.
     */
    public String heartbeatJson = null;
    public NsdService service = null;

    public ChatClient(String url) throws URISyntaxException {
        super(new URI(url), new Draft_6455());
        timer = new Timer();
    }

    public void setService(NsdService service) {
        this.service = service;
    }

    /**
     * Only builds and stores the packet; nothing is sent here. The timestamp is taken once, so
     * every two-second repeat carries the same value, and a JSON failure leaves heartbeatJson at
     * its previous value.
     */
    public void sendHeartbeat(String mobile) {
        this.mobile = mobile;

        try {
            JSONObject jsonObject = new JSONObject("{}");
            JSONObject header = new JSONObject("{}");
            JSONObject data = new JSONObject("{}");
            header.put("packet_type", "C2T_0");
            header.put("desc", "心跳信息");
            header.put("client_type", "Android");
            header.put("sender", UserManager.getInstance().getMobile());
            data.put("name", UserManager.getInstance().getUser().getName());
            data.put("mobile", mobile);
            data.put("icon", UserManager.getInstance().getUser().getIcon());
            data.put("timestamp", System.currentTimeMillis());
            jsonObject.put("header", header);
            jsonObject.put("data", data);

            heartbeatJson = jsonObject.toString();
        } catch (JSONException e) {
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Logger.info("监控客户端连接状态", "打开通道" + handshakedata.getHttpStatusMessage());
        service.enableHelian();

        // Runs at once and then every 2000 ms on the timer thread; a send on a dropped connection
        // is printed and the task keeps running.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (heartbeatJson != null) {
                    try {
                        send(heartbeatJson);
                    } catch (WebsocketNotConnectedException e) {
                        System.out.println(e);
                    }
                }
            }
        }, 0, 2000);

        HLMessage msg = new HLMessage();
        HLMessage.HLMessageHeader header = new HLMessage.HLMessageHeader();
        HLMessage.Body body = new HLMessage.Body();
        header.type = "S2S_1";
        // Reports this device's Wi-Fi address to local listeners; NsdService.postS2SMessage later
        // reports lost addresses under type S2S_2.
        body.clientId = getLocalIpAddress();
        msg.setHeader(header);
        msg.setBody(body);

        MessageEvent event = new MessageEvent();
        event.content = new Gson().toJson(msg);
        EventBus.getDefault().post(event);

    }

    @Override
    public void onMessage(String message) {
        Logger.info("Client 接收消息 onMessage", message);
        MessageEvent event = new MessageEvent();
        event.content = message;
        EventBus.getDefault().post(event);
        // Replies with an empty frame, which ChatServer.onMessage treats as a reply and logs half
        // the time since its last broadcast.
        send("");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {

        timer.cancel();
        heartbeatJson = null;
        service.disableHelian();
        HLCommandEvent command = new HLCommandEvent();
        command.code = 4;
        EventBus.getDefault().post(command);

        Logger.info("监控客户端连接状态", "通道关闭" + " code = " + code + " reason = " + reason + " remote = " + remote);
    }

    @Override
    public void onError(Exception ex) {
        Logger.info("监控客户端连接状态", "连接错误  = " + ex.getMessage());
        ex.printStackTrace();
        HLCommandEvent command = new HLCommandEvent();
        command.code = 5;
        EventBus.getDefault().post(command);
    }

    /**
     * 获取本地IP地址
     */
    private String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) service.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The int holds the address lowest byte first, so 0x0101A8C0 prints as 192.168.1.1.
        int ipAddress = wifiInfo.getIpAddress();
        return String.format("%d.%d.%d.%d", (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }
}
