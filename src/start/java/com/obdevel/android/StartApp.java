/*
 * Runs the app under Robolectric as a command-line program. main first sets the MIGApi URL
 * properties, either to the given server or to a local RewardsServer started on a free port. It
 * then runs the start test through JUnitCore and exits with 0 or 1. The test launches
 * LaunchActivity and opens each requested menu id in turn. After each step it runs the looper,
 * prints the visible texts of the top layer and saves the window as a PNG. TestApp reuses
 * startServer for the unit tests.
 */
package com.obdevel.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import rewards.RewardsServer;

/**
 * Starts the app under Robolectric, its host here: launches LaunchActivity, prints the texts on
 * the screen and saves it as target/start.png. The menu ids in -Dstart.open (comma-separated) are
 * opened in turn from the menu, each printed and saved as target/start-ID.png. MIGApi is pointed at
 * the rewards server in -Dstart.server, or else at the replacement, started here on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) throws Exception {
        RewardsServer server = null;
        // An empty value means no server was given, so a local one is started.
        String url = System.getProperty("start.server", "");
        if (url.isEmpty()) {
            server = startServer();
        } else {
            pointMIGApiAt(url);
        }
        // The properties are already set here, before LaunchActivity is created inside the test.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        // The exit code is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the rewards server replacement on a free port of 127.0.0.1 and points MIGApi at it.
     */
    public static RewardsServer startServer() throws IOException {
        // Port 0 lets the system choose a free port, and getPort reports the one actually bound.
        RewardsServer server = new RewardsServer(0);
        pointMIGApiAt("http://127.0.0.1:" + server.getPort() + "/en/api/");
        return server;
    }

    private static void pointMIGApiAt(String url) {
        // Both the API and the ad URLs point at the same server.
        System.setProperty("migapi.url", url);
        System.setProperty("migapi.ad_url", url);
    }

    @Test
    public void start() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show(activity, "start");
        // For example, -Dstart.open=15,18 opens 15, saves start-15.png and goes back, then does
        // the same for 18. Blank entries are skipped, and a non-numeric id fails the test in
        // parseInt.
        for (String id : System.getProperty("start.open", "").split(",")) {
            if (!id.trim().isEmpty()) {
                activity.findViewById(Integer.parseInt(id.trim())).performClick();
                show(activity, "start-" + id.trim());
                // Going back to the menu before the next id keeps every click on a menu entry.
                activity.onBackPressed();
            }
        }
    }

    private static void show(LaunchActivity activity, String name) throws Exception {
        // Gives the server's answers time to arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        // The top layer: the menu, or the screen presented over it.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        print(container.getChildAt(container.getChildCount() - 1));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /**
     * Skips invisible subtrees, so a hidden menu entry is not printed. Empty texts are skipped
     * too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
