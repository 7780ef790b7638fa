/*
 * Starts the launcher activity with the HTTP client pointed at a fresh stub server, flattens its
 * visible view tree into a text listing, and requires a view with the id layout_start in it. It
 * then gives the window a fixed 480×800 size, draws it into a bitmap and writes that as a PNG. The
 * server is started before each test and stopped after it.
 */
package com.allatix.app.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.common.util.HttpManager;
import stubserver.StubServer;

/** The start: the launcher activity against the stub server; prints what the first screen shows and saves target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    StubServer server;

    @Before
    public void up() throws Exception {
        server = StubServer.start(0);
        // The base URL is set before the activity is built, so the first requests go to this
        // server. The singleton keeps the value until the next test reassigns it.
        HttpManager.getInstance().baseUrl = server.base;
    }

    @After
    public void down() {
        server.stop();
    }

    @Test
    public void launcherShowsTheMatchStartScreen() throws Exception {
        // Granted before the activity is built, so permission checks made during setup already see
        // these permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by one second and runs the tasks that fall due in that
        // time, including delayed posts made during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        describe(root, shown);
        System.out.println("First screen shows:\n" + shown);
        // The whole listing is the failure message, so a failed run still shows what the screen
        // held.
        assertTrue(shown.toString(), shown.indexOf("layout_start") >= 0);

        // EXACTLY specs force the decor view to the bitmap's size whatever it measured before, so
        // draw covers the full 480×800 area.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The relative path resolves against the working directory. If target does not exist,
        // FileOutputStream throws FileNotFoundException and the test fails.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Pre-order, depth-first walk. A view that is not VISIBLE (INVISIBLE or GONE) returns at once,
     * so its whole subtree is left out. Every TextView subclass, Buttons included, gets its text
     * quoted after the class name and id.
     */
    static void describe(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // An unset id is View.NO_ID (-1), and the > 0 test also rejects 0, so such views get an
        // empty name instead of a resource lookup.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        // Views with neither an id nor text add no line of their own but still pass on to their
        // children.
        if (!id.isEmpty() || v instanceof TextView) {
            out.append(v.getClass().getSimpleName()).append(' ').append(id);
            if (v instanceof TextView) {
                out.append(" \"").append(((TextView) v).getText()).append('"');
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
