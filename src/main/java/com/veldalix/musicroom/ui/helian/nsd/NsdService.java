/*
 * Wraps Android network service discovery and the chat sockets for a local room. A host device
 * advertises a DNS-SD service named after its mobile number on the stored port and runs ChatServer
 * there. A joining device discovers services of the same type, resolves each one, keeps the
 * results by name, and opens a ChatClient to the chosen one. Server and client are static, so one
 * of each is shared across NsdService objects. Results reach the rest of the app as EventBus
 * events: ServiceStateEvent for registration, ServiceEvent add or reduce for discovery, and
 * MessageEvent for socket traffic.
 */
package com.veldalix.musicroom.ui.helian.nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veldalix.musicroom.ui.helian.HLMessage;
import com.veldalix.musicroom.ui.helian.HLSender;
import com.veldalix.musicroom.ui.helian.message.MessageEvent;
import com.veldalix.musicroom.ui.helian.message.ServiceEvent;
import com.veldalix.musicroom.ui.helian.message.ServiceStateEvent;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.PrefsHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

public class NsdService {
    public static final String SERVICE_TYPE = "_chatty._tcp.";
    public static final int DEFAULT_FLAGS = 0;
    public static ChatServer server;//通信的服务器
    public static ChatClient client;//通信的客户端
    NsdManager nsdManager = null;
    /**
     * Read once per instance from preferences, defaulting to 9132; the same value is advertised
     * and used to bind ChatServer.
     */
    public int port = PrefsHelper.getInt(Constants.CACHE_KEY_HL_PORT, 9132);
    NsdManager.RegistrationListener registrationListener = null;
    NsdManager.ResolveListener resolveListener = null;
    NsdManager.DiscoveryListener discoveryListener = null;
    /**
     * Resolved services, unique by service name; addService fills it, connectToService reads it
     * and stopDiscovery empties it.
     */
    List<NsdServiceInfo> discoveredServices = new ArrayList<>();
    public final Context context;

    public NsdService(Context context) {
        this.context = context;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * 注册服务
     */
    public void registerService(String mobile) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo(); //创建一个NsdServiceInfo对象
        // The mobile number becomes the advertised name, which discovering devices later pass to
        // connectToService.
        serviceInfo.setServiceName(mobile);
        serviceInfo.setServiceType(SERVICE_TYPE);
        serviceInfo.setPort(port);
        // The listener is reused across calls until unregisterService clears it.
        if (registrationListener == null) {
            registrationListener = createRegistrationListener();
        }
        try {
            //注册服务 PROTOCOL_DNS_SD
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } catch (IllegalArgumentException e) {
            System.out.println(e);

        }
    }

    /**
     * 搜索服务
     */
    public void startDiscovery() {
        // The listener stays set while discovery runs; stopDiscovery clears it so the next start
        // builds a new one.
        if (discoveryListener == null) {
            discoveryListener = createDiscoveryListener(nsdManager);
        }
        try {
            nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        } catch (IllegalArgumentException e) {
            Logger.error("searchNSDService", e.getMessage());
        }
    }

    //创建RegistrationListener
    public NsdManager.RegistrationListener createRegistrationListener() {
        // Every outcome except a failed unregistration posts a ServiceStateEvent: true when
        // registered, false when registration fails or the service is unregistered.
        NsdManager.RegistrationListener mRegistrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                Logger.info("NsdService", "注册完成");
                postServiceState(true);
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
                postServiceState(false);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo arg0) {
                Logger.info("NsdService", "注销完成");
                postServiceState(false);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger.info("NsdService", "注销失败");
            }
        };


        return mRegistrationListener;
    }

    //创建ResolveListener
    public NsdManager.ResolveListener createResolveListener() {
        NsdManager.ResolveListener mResolveListener = new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Logger.info("NsdService1111", "解析失败");

            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // A resolved service is announced with action "add" and then stored, so
                // connectToService can reach its host and port.
                ServiceEvent event_service = new ServiceEvent();
                event_service.serviceName = serviceInfo.getServiceName();
                event_service.action = "add";
                Logger.info("NsdService1111", "解析成功"
                        + ",名称-->" + serviceInfo.getHost() + " ：getServiceName="
                        + serviceInfo.getServiceName());
                EventBus.getDefault().post(event_service);
                addService(serviceInfo);
            }

        };
        return mResolveListener;
    }

    //创建onDiscoveryListener
    public NsdManager.DiscoveryListener createDiscoveryListener(final NsdManager nsdManager) {

        NsdManager.DiscoveryListener mDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Logger.info("NsdService11111", "启动搜寻失败  Start Discovery Failed = " + serviceType + " " + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Logger.info("NsdService11111", "停止搜寻失败  Stop Discovery Failed");
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                onDiscoveryChanged(true);
                Logger.info("NsdService11111", "searchNSDCallback(true);");
            }

            @Override
            public void onDiscoveryStopped(String arg0) {
                Logger.info("NsdService11111", "searchNSDCallback(false);");
                onDiscoveryChanged(false);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                Logger.info("NsdService11111", "找到服务");
                // Uses a new ResolveListener for each found service, since NsdManager rejects a
                // listener that another resolve is still using.
                resolveListener = createResolveListener();
                NsdService.this.nsdManager.resolveService(serviceInfo, resolveListener);

            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                Logger.info("NsdService11111", "丢失搜寻");
                // Posts action "reduce" only; the entry stays in discoveredServices until
                // stopDiscovery clears it.
                ServiceEvent event_service = new ServiceEvent();

                event_service.action = "reduce";
                event_service.serviceName = serviceInfo.getServiceName();
                EventBus.getDefault().post(event_service);
            }
        };

        return mDiscoveryListener;


    }

    /**
     * Called with true when discovery starts and false when it stops; the body does nothing.
     */
    public void onDiscoveryChanged(boolean isDiscovering) {

    }

    //启动服务器，用于服务器端监听各个客户端的连接
    public void startChatServer() {
        try {
            // Binds on all interfaces at port; start runs the server on its own thread, and
            // setService comes first because checkAddress calls back into this object.
            server = new ChatServer(port);
            server.setService(this);
            server.start();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public void stopChatServer() {
        if (server != null) {
            try {
                server.stop();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    // 注销服务
    public void unregisterService() {
        try {
            // Returns quietly when nothing is registered; clearing the listener afterwards lets
            // registerService create a new one.
            if (registrationListener == null) {
                return;
            }
            nsdManager.unregisterService(registrationListener);//注销服务
            registrationListener = null;
        } catch (IllegalArgumentException e) {
            Logger.info("NsdService", "停止注册服务失败");
        }
    }

    /**
     * 连接服务器
     */
    public void connectToService(String serviceName, String mobile) {
        // An unknown name matches nothing, so no client is created.
        for (int i = 0; i < discoveredServices.size(); i++) {
            NsdServiceInfo it = discoveredServices.get(i);

            if (it.getServiceName().equals(serviceName)) {
                InetAddress host = it.getHost();
                int port = it.getPort();
                String url = "ws://" + host.getHostAddress() + ":" + port;
                //配置WebSocket
                try {
                    client = new ChatClient(url);
                    // Heartbeat JSON and service are set before connect, which opens the socket in
                    // the background; onOpen needs both, since it starts the heartbeat timer and
                    // calls enableHelian.
                    client.sendHeartbeat(mobile);
                    client.setService(this);
                    client.connect();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 停止客户端
     */
    public void stopChatClient() {
        // On an open connection, close leads to ChatClient.onClose, which stops heartbeats and
        // switches HLSender off.
        if (client != null) {
            client.close();
        }
    }


    // 停止服务搜索
    public void stopDiscovery() {
        try {
            if (discoveryListener == null) {
                return;
            }
            nsdManager.stopServiceDiscovery(discoveryListener);
            discoveryListener = null;
            // After the list is cleared, a new discovery and resolve are needed before
            // connectToService can find any service.
            discoveredServices.clear();
        } catch (IllegalArgumentException e) {
            Logger.info("NsdService", "停止搜索服务失败");
        }
    }

    // 增加发现的服务
    public void addService(NsdServiceInfo serviceInfo) {
        // When the list is empty the entry is added here, and the loop below then finds that same
        // name and skips a second add. Later entries are added only under new names, so the first
        // resolution of a name is kept even if its host or port changes.
        if (discoveredServices.size() <= 0) {
            discoveredServices.add(serviceInfo);
        }

        boolean isNote = true;
        for (int i = 0; i < discoveredServices.size(); i++) {
            if (discoveredServices.get(i).getServiceName().equals(serviceInfo.getServiceName())) {
                isNote = false;
            }
        }

        if (isNote) {
            discoveredServices.add(serviceInfo);
        }

    }

    // 发送消息给服务器
    public void sendToServer(String sendData) {
        // Does nothing before connectToService has created a client; a send on a closed socket
        // shows a toast instead of throwing.
        if (client != null) {
            try {
                client.send(sendData);
            } catch (WebsocketNotConnectedException e) {
                Toast.makeText(context, "发送数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 服务器发送消息给客户端
    public void broadcastMessage(String sendData, String clientList) {
        System.out.println("服务器发送数据 = " + sendData);
        // Delegates to ChatServer.broadcastMessage, which sends only to clients whose IP is in
        // clientList; nothing happens before startChatServer.
        if (server != null) {
            try {
                server.broadcastMessage(sendData, clientList);
            } catch (WebsocketNotConnectedException e) {
                Toast.makeText(context, "发送数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called from ChatClient.onOpen and onClose to switch HLSender on and off with the connection.
     */
    public void enableHelian() {
        HLSender.setEnabled(true);
    }

    public void disableHelian() {
        HLSender.setEnabled(false);
    }

    public void postServiceState(boolean connected) {
        EventBus.getDefault().post(new ServiceStateEvent(connected));
    }

    /**
     * Called by ChatServer when a client IP has no socket left; builds an S2S_2 message with that
     * IP as clientId and posts it on the local EventBus rather than over a socket.
     */
    public void postS2SMessage(String ip) {
        HLMessage msg = new HLMessage();
        HLMessage.HLMessageHeader header = new HLMessage.HLMessageHeader();
        HLMessage.Body body = new HLMessage.Body();
        header.type = "S2S_2";
        body.clientId = ip;
        msg.setHeader(header);
        msg.setBody(body);

        MessageEvent event = new MessageEvent();
        event.content = new Gson().toJson(msg);
        EventBus.getDefault().post(event);
    }
}
