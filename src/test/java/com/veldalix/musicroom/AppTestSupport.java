/*
 * Gives every test a fresh StandInServer, points the app's preferences at it before any screen
 * starts, and stops it afterwards. Its helpers run the Robolectric main looper after acting, so
 * posted work is done before the next assertion, and waitUntil also sleeps so that background
 * threads get time. The organ helpers plug a VirtualOrgan into the shadow USB manager and wait for
 * the app to initialise; the After method unplugs it and waits for the app to reset. JUnit runs a
 * subclass's After methods before these ones.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalix.midilibrary.driver.midi.device.VirtualOrgan;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.standin.StandInServer;
import com.veldalix.musicroom.ui.activity.LoginActivity;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh server stand-in that the app's base-URL setting points at.
 */
public abstract class AppTestSupport {
    protected static final String AES_KEY = "k3y-0f-th3-sc0re";
    protected StandInServer server;

    @Before
    public void startServer() {
        // A new server for each test, so recorded requests and stored objects never carry over
        // between tests.
        server = StandInServer.start();
        // Written before any activity starts, so the first request any screen makes already goes
        // to this server.
        PrefsHelper.putString(Constants.CACHE_KEY_BASE_URL, server.baseUrl());
        PrefsHelper.putString(Constants.CACHE_KEY_OSS_ENDPOINT, server.ossEndpoint());
        PrefsHelper.putString(Constants.CACHE_KEY_OSS_BUCKET, "musicroom");
        // the key of the encrypted paths, shared by the app's setting and the stand-in
        PrefsHelper.putString(Constants.CACHE_KEY_AES_KEY, AES_KEY);
        // The server gets the same key, so paths the app encrypts are ones the server can read.
        server.aesKey(AES_KEY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper and the Rx io thread run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A ten-second wall-clock deadline: a condition that never holds fails with timed out
        // instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep hands time to threads off the main looper, and the next idle
                // delivers whatever they posted back.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after success runs whatever the last step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a toast with the same text left from earlier also
        // satisfies it unless ShadowToast was reset.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, resume and visible, so the returned
        // activity is shown and resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // The idle runs the work the click posted, such as showing dialogs and recording started
        // intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen, as a pupil does. */
    protected static void login(String mobile, String password) {
        // Reset first so that a toast left by an earlier step cannot end the wait below at once.
        ShadowToast.reset();
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.edt_phone, mobile);
        type(login, R.id.edt_pwd, password);
        click(login, R.id.tv_login);
        // The screen finishing on success or a toast reporting a failure both end the wait;
        // neither outcome is asserted here.
        waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    /** All texts the screen shows, one per line. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first in child order, so the lines follow the layout; tests rely on this when they
        // match several lines at once.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next recorded start off the queue, or null when none is left; each call
        // consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected VirtualOrgan organ;

    /** Plugs the virtual organ in: the host lists it with permission and says it is attached. */
    protected VirtualOrgan attachOrgan() {
        organ = new VirtualOrgan();
        usb(organ, true);
        // Waits for both the device link and the application's initialised flag.
        waitUntil(() -> organ.isConnected() && JYKTApplication.initialized);
        return organ;
    }

    /** Unplugs the organ, if one is attached. */
    @After
    public void detachOrgan() {
        // Only an organ attached through attachOrgan is unplugged; tests that never attached one
        // skip this.
        if (organ != null) {
            usb(organ, false);
            // the clock moves on: a frame that a paused choreographer holds back would keep the broadcast waiting
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return !JYKTApplication.initialized;
            });
            organ = null;
        }
    }

    private static void usb(VirtualOrgan organ, boolean attached) {
        Application app = RuntimeEnvironment.getApplication();
        if (attached) {
            // The true flag grants the app USB permission for the device.
            shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(organ.getUsbDevice(), true);
        } else {
            shadowOf(app.getSystemService(UsbManager.class)).removeUsbDevice(organ.getUsbDevice());
        }
        // The broadcast carries the device in EXTRA_DEVICE, as the system's attach and detach
        // broadcasts do.
        app.sendBroadcast(new Intent(attached ? UsbManager.ACTION_USB_DEVICE_ATTACHED
                : UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, organ.getUsbDevice()));
    }

    /** What a view draws, as the canvas it draws on records it. */
    protected static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas();
        // Drawing onto a plain Canvas lets its shadow record the draw calls for the test to
        // inspect.
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** All texts a dialog shows, one per line. */
    protected static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }
}
