package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.helian.HLActivity;
import com.veldalix.musicroom.ui.helian.HLMessage;
import com.veldalix.musicroom.ui.helian.message.HLCommandEvent;
import com.veldalix.musicroom.ui.helian.message.MessageEvent;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The LAN ensemble between two app instances in one run: two HLActivity screens, opened as
 * TanZouActivity opens them, the host on the create page and the pupil on the join page. Robolectric's
 * NsdManager shadow plays the network; the WebSocket between them is real, on 127.0.0.1. Each test
 * hosts on a free port of its own (the setting of the code's 9132): a port whose connection the
 * server closed stays in TIME_WAIT for a minute and cannot be bound again.
 */
@RunWith(RobolectricTestRunner.class)
public class EnsembleTest extends AppTestSupport {
    /**
     * The service type the screens register and discover under; both lookups below use it.
     */
    private static final String TYPE = "_chatty._tcp.";
    private ActivityController<HLActivity> host;
    private ActivityController<HLActivity> pupil;
    private int port;
    /**
     * Written in onMessage, possibly off the test thread, and read by the test thread.
     */
    private volatile long heardAt;
    /**
     * Copy-on-write lists, since events are added off the test thread while waitUntil reads them.
     */
    private final List<String> messageTypes = new CopyOnWriteArrayList<>();
    private final List<HLCommandEvent> commands = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onMessage(MessageEvent event) {
        // Each event's content is parsed as an HLMessage; null or headerless ones are skipped.
        HLMessage message = new Gson().fromJson(event.content, HLMessage.class);
        if (message != null && message.getHeader() != null) {
            messageTypes.add(message.getHeader().type);
            if ("S2T_1".equals(message.getHeader().type)) {
                // The last S2T_1 heard marks where the silence measured in
                // aPupilSilentForFiveSecondsDropsOff begins.
                heardAt = System.currentTimeMillis();
            }
        }
    }

    @Subscribe
    public void onCommand(HLCommandEvent event) {
        commands.add(event);
    }

    @Before
    public void joinTheNetwork() throws Exception {
        // The pupil's device is on the network as 127.0.0.1; it tells the host so in its messages.
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // The pupil's screen reads its own address from this connection info.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        EventBus.getDefault().register(this);
        // Port 0 lets the system pick a free port; the socket is closed at once so the host can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        PrefsHelper.putInt(Constants.CACHE_KEY_HL_PORT, port);
    }

    @After
    public void leave() {
        // Unregistered first, so closing the screens delivers nothing more to this test.
        EventBus.getDefault().unregister(this);
        if (pupil != null) {
            pupil.pause().stop().destroy();
        }
        if (host != null) {
            host.pause().stop().destroy();
        }
        // EventBus.getDefault() outlives the test: its deliveries to the main thread must not be
        // left in the looper that the next test starts afresh.
        idle();
    }

    @Test
    public void pupilJoinsAndReceivesTheStart() {
        startAndJoin();

        // The host sees the pupil, selects it and starts.
        RecyclerView students = host.get().findViewById(R.id.recyclerView);
        // Exactly one row: the pupil that joined.
        assertEquals(1, students.getChildCount());
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.tv_sure_hl).getVisibility());
        students.getChildAt(0).performClick();
        // Runs the selection the row click posted before its status icon is checked.
        idle();
        assertEquals(View.VISIBLE, students.getChildAt(0).findViewById(R.id.img_status).getVisibility());
        click(host.get(), R.id.tv_sure_hl);

        // The pupil's client gets the start and posts it on the EventBus; the host tells its
        // playing screen how many pupils play along.
        waitUntil(() -> messageTypes.contains("T2S_2"));
        HLCommandEvent selected = commands.get(commands.size() - 1);
        // The start reaches the host's playing screen as a type 3 command naming one pupil.
        assertEquals(3, selected.type);
        assertEquals(1, selected.count);
        // The id list is the pupil's address from joinTheNetwork, as a JSON array.
        assertEquals("[\"127.0.0.1\"]", selected.idsJson);
    }

    @Test
    public void aPupilSilentForFiveSecondsDropsOff() {
        startAndJoin();
        RecyclerView students = host.get().findViewById(R.id.recyclerView);
        assertEquals(1, students.getAdapter().getItemCount());

        // After its user info the pupil sends nothing the host counts as a sign of life (its delay
        // probes carry no mobile in the body, its heartbeats are not in the host's message format).
        waitUntil(() -> students.getAdapter().getItemCount() == 0);
        // Silence is measured on the wall clock, from the last S2T_1 to the drop.
        long silent = System.currentTimeMillis() - heardAt;
        // Between 5 and 7 s: a drop at 5400 ms passes, one at 4800 ms or 7200 ms fails.
        assertTrue("dropped after " + silent + " ms", silent > 5000 && silent < 7000);
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.tv_begin_hl).getVisibility());
        // With no pupils left, the host shows the begin control again and hides the start.
        assertEquals(View.GONE, host.get().findViewById(R.id.tv_sure_hl).getVisibility());
    }

    /**
     * 小红 hosts score 601; on a second instance 小明 finds her ensemble and joins it. The two
     * instances share one settings file, so the host's later replies name 小明 in their header,
     * which nobody reads.
     */
    private void startAndJoin() {
        // The host logs in first; its name goes into the registered service's name.
        login("13800000002", "abc12345");
        host = Robolectric.buildActivity(HLActivity.class, ensembleIntent()).setup();
        click(host.get(), R.id.tv_begin_hl);
        assertEquals("结束", ((TextView) host.get().findViewById(R.id.tv_begin_hl)).getText().toString());
        // Clicking begin registered the service under a name built from the host's name and score
        // 601, on the stored port.
        NsdServiceInfo registered = registeredService();
        assertEquals("jyqj-小红-601", registered.getServiceName());
        assertEquals(port, registered.getPort());

        // Both instances read the same settings, so from here both carry this login.
        login("13800000001", "123456");
        pupil = Robolectric.buildActivity(HLActivity.class, ensembleIntent()).setup();
        ((TabLayout) pupil.get().findViewById(R.id.tableLayout)).getTabAt(1).view.performClick();
        // Runs the switch to tab 1, the join page, before the fragments are read.
        idle();
        // One JVM has one EventBus: on two devices the host's join page and the pupil's create
        // page would never see the other device's events, so they leave the shared bus.
        offTheBus(host.get(), 1);
        offTheBus(pupil.get(), 0);

        // Both kinds of listener are called directly, so the pupil finds and resolves the host's
        // service without a network.
        announce(registered);
        waitUntil(() -> texts(pupil.get()).contains("小红的合练"));
        ShadowToast.reset();
        click(pupil.get(), R.id.tv_join_hl);
        // The toast confirms the join over the WebSocket on 127.0.0.1.
        waitForToast("加入成功");
        assertEquals("退出合练", ((TextView) pupil.get().findViewById(R.id.tv_join_hl)).getText().toString());
        HLCommandEvent joined = commands.get(commands.size() - 1);
        assertEquals(1, joined.command);
        // Over loopback the measured delay stays below 1.
        assertTrue(Math.abs(joined.delayTime) < 1);
    }

    /** The play screen of score 601 opens the ensemble (合练). */
    private static Intent ensembleIntent() {
        Context app = RuntimeEnvironment.getApplication();
        // The ensemble opens from score 601's play screen; the intent it starts is what both
        // instances are built from.
        TanZouActivity play = start(TanZouActivity.class, new Intent(app, TanZouActivity.class)
                .putExtra("name", "C大调音阶").putExtra("score_id", 601).putExtra("playType", 5));
        click(play, R.id.tv_helian);
        return nextStarted(play);
    }

    private static ShadowNsdManager nsd() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
    }

    private static NsdServiceInfo registeredService() {
        NsdServiceInfo query = new NsdServiceInfo();
        query.setServiceName("jyqj-小红-601");
        query.setServiceType(TYPE);
        // The registration listener is found by a query with the same name and type, and the
        // registered info is looked up through it.
        return nsd().getRegisteredServiceInfo(nsd().getRegistrationListener(query));
    }

    /** The network: every discovery finds the service, every resolve gives 127.0.0.1 and its port. */
    private static void announce(NsdServiceInfo registered) {
        for (NsdManager.DiscoveryListener listener : nsd().getDiscoveryListeners(TYPE)) {
            listener.onServiceFound(registered);
        }
        // A fresh info with the registered name, type and port, plus the loopback host a real
        // resolve would fill in.
        NsdServiceInfo resolved = new NsdServiceInfo();
        resolved.setServiceName(registered.getServiceName());
        resolved.setServiceType(TYPE);
        resolved.setPort(registered.getPort());
        try {
            resolved.setHost(InetAddress.getByName("127.0.0.1"));
        } catch (java.net.UnknownHostException e) {
            // Cannot happen for a literal IP address; it would surface as a test failure.
            throw new AssertionError(e);
        }
        for (NsdManager.ResolveListener listener : nsd().getResolveListeners(registered)) {
            listener.onServiceResolved(resolved);
        }
    }

    private static void offTheBus(HLActivity screen, int page) {
        // Fragments in the manager's order: 0 is the create page and 1 the join page.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(page);
        EventBus.getDefault().unregister(fragment);
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as EventBus deliveries to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
