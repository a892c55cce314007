/*
 * Shared helpers for the Robolectric tests. Server is a JUnit rule that starts the local
 * RewardsServer through StartApp.startServer, which points MIGApi at it, and signs in user 7
 * before each test. It stops the server afterwards. launch builds LaunchActivity through its whole
 * setup and drains the looper once. waitFor repeatedly advances the main looper and checks a
 * condition until it holds or ten seconds of real time pass. texts collects the visible texts
 * depth-first, for comparison with expected screen contents.
 */
package com.obdevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevel.android.LaunchActivity;
import com.obdevel.android.StartApp;
import com.obdevel.android.UserConfig;
import com.obdevel.tgnet.TLRPC;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rewards.RewardsServer;

/**
 * Test helpers: the rewards server replacement with MIGApi pointed at it, a signed-in user, the
 * launched app, and waiting on the main looper for answers.
 */
public final class TestApp {

    /**
     * Runs the rewards server replacement around each test, with user 7 signed in.
     */
    public static class Server extends ExternalResource {
        private RewardsServer server;

        @Override
        protected void before() throws IOException {
            server = StartApp.startServer();
            // Signs in after the server starts, so each test begins with both a server and a user.
            signIn(7);
        }

        @Override
        protected void after() {
            server.stop();
        }

        public void stop() {
            server.stop();
        }
    }

    /**
     * For id 7 the phone is "+1000007". The user replaces any user set earlier.
     */
    public static TLRPC.User signIn(int id) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.phone = "+100000" + id;
        UserConfig.setCurrentUser(user);
        return user;
    }

    public static LaunchActivity launch() {
        // setup runs create, start and resume, so the menu is on screen when this returns.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs what is due on the main looper, 10 ms of the clock on, so that layout passes run too.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real time is measured here, not looper time, because the server answers on other
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            // The condition is checked before the timeout, so a condition that holds on the last
            // pass still succeeds.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * The texts of the shown TextViews below root, in drawing order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
