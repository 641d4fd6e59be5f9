/*
 * Order matters here. The server addresses go into the preferences before the activity is built,
 * so the screen reads them at startup, and the looper is idled before the screen is read so its
 * posted work has run. After the picture, the looper keeps running for a while so a dialog can
 * appear, and the server is stopped whatever fails.
 */
package com.veldalix.musicroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldalix.musicroom.standin.StandInServer;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the program: Robolectric (its host here) launches the manifest's launcher activity with
 * the server stand-in running on 127.0.0.1, prints what the screen shows and writes a picture of
 * it to target/start.png. Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException, InterruptedException {
        StandInServer server = StandInServer.start();
        try {
            // Written before the activity exists; the OSS bucket is a fixed name, while the other
            // values come from the running server.
            PrefsHelper.putString(Constants.CACHE_KEY_BASE_URL, server.baseUrl());
            PrefsHelper.putString(Constants.CACHE_KEY_OSS_ENDPOINT, server.ossEndpoint());
            PrefsHelper.putString(Constants.CACHE_KEY_OSS_BUCKET, "musicroom");
            PrefsHelper.putString(Constants.CACHE_KEY_WEIXIN_API_URL, server.baseUrl());
            System.setProperty("tencent.cloud.url", server.baseUrl()); // the IM and TRTC stand-ins
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // setup takes the activity through create, start, resume and visible, so its views are
            // laid out before drawing.
            Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
            // Runs everything queued on the main looper, such as work the activity posted during
            // startup.
            shadowOf(Looper.getMainLooper()).idle();

            View decor = screen.getWindow().getDecorView();
            System.out.println("Started " + launch.getComponent().getClassName() + ", server stand-in at "
                    + server.baseUrl() + "; the screen shows:");
            print(decor);
            // The picture is the size the decor view was laid out to, with full colour and alpha.
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
            long end = System.currentTimeMillis() + 2000; // the home screen's update check
            // Polls every 10 ms and idles the looper each time so the check's result can be
            // handled; it stops at the first dialog or when the two seconds run out.
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (ShadowDialog.getLatestDialog() != null) {
                System.out.println("A dialog over it shows:");
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            }
        } finally {
            // In finally so the server stops even when the launch or the drawing throws.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent launch) {
        try {
            // The launch intent names the activity by class name; a name that cannot be loaded
            // fails the run with IllegalStateException.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins; an empty field shows its hint in parentheses, and a field with neither
            // prints nothing. For example, an empty field with the hint Phone prints (Phone).
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        } else if (view.getContentDescription() != null) { // an image target, e.g. the home screen's
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            // Children are printed depth first in index order, so the output follows the view
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
