/*
 * Walks through the ad-watching screen of LaunchActivity against the rule's server. setUp caches
 * an ad with a two-minute total, so the screen first shows the cache and then the server's answer.
 * The first test plays videos while moving the main looper's clock by hand, and reads the reported
 * time back from the server. The second shows that without a wallet key the time left is never
 * fetched.
 */
package com.obdevel.ui.wallet;

import static com.obdevel.TestApp.texts;
import static com.obdevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevel.TestApp;
import com.obdevel.android.LaunchActivity;
import com.obdevel.android.R;
import com.obdevel.api.Constants;
import com.obdevel.api.MIGApi;
import com.obdevel.api.requestModels.WalletRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {
    @Rule
    public final TestApp.Server server = new TestApp.Server();
    private LaunchActivity activity;

    @Before
    public void setUp() throws Exception {
        AdvertisementObj cached = new AdvertisementObj();
        cached.setMessageToShow("cached message");
        // 120000 ms is shown as 02:00 until the server answers.
        cached.setAllTime(120000);
        SharedPreferancesManager.putAdsInfo(cached);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TextView startButton() {
        // Climbs from the back button three parents up to the screen's group and takes its last
        // child, which is the start button.
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.timer).getRootView().findViewById(R.id.iv_back).getParent().getParent().getParent();
        return (TextView) screen.getChildAt(screen.getChildCount() - 1);
    }

    /**
     * Asks the server directly for the time left and turns any failure into an AssertionError, so
     * the call can run inside a waitFor lambda.
     */
    private static double timeLeft() {
        try {
            return MIGApi.getInstance(true).getTimeLeft(new WalletRequest()).execute().body().getData().getTimeLeft();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void watchingCountsDownAndReportsTheTime() throws Exception {
        // With a wallet key set, the screen asks the server for the time left.
        SharedPreferancesManager.setKeyWallet(WalletScreensTest.KEY);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        activity.findViewById(Constants.BALANCE_AD_ID).performClick();
        assertEquals("cached message", text(R.id.text_help));
        assertEquals("02:00", text(R.id.txtProgress));
        // The server's answer replaces the cached values, giving 05:00 left and a help text of its
        // own.
        waitFor(() -> text(R.id.txtProgress).equals("05:00") && text(R.id.text_help).equals("Watch a video, earn MIGA"));
        assertEquals("Time left today: 05:00", text(R.id.left_msg));

        TextView start = startButton();
        assertEquals("START WATCHING", start.getText().toString());
        start.performClick();
        // The button stays disabled for as long as a video plays.
        assertFalse(start.isEnabled());
        // Ten seconds on the main looper's clock take the counter from 05:00 to 04:50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("04:50", text(R.id.txtProgress));
        assertFalse(start.isEnabled());
        // The activity's pause holds the video; the countdown goes on.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(start.isEnabled());
        controller.resume();
        // 10 s, then 60 s paused, then 21 s makes 91 s in all, which carries the clock past the
        // video's end at 90 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        waitFor(start::isEnabled);
        // The 30 s video ends 90 s after the start: the last tick shows 03:31, and the 89 s
        // counted to it are reported.
        assertEquals("03:31", text(R.id.txtProgress));
        // 300000 ms less the 89000 reported gives 211000.
        waitFor(() -> timeLeft() == 211000);

        // The help icon opens a browser with an ACTION_VIEW intent for the help page.
        activity.findViewById(R.id.iv_help).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads.service.example/about", browser.getDataString());

        // Leaving while a video plays still reports what was watched.
        start.performClick();
        // Leaving five seconds into a second video reports 5000 ms, taking 211000 down to 206000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.iv_back).performClick();
        waitFor(() -> timeLeft() == 206000);
        // After leaving, the content again shows the three wallet entries.
        assertEquals(Arrays.asList("Transactions", "Wallet", "Watch ads"), texts(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void withoutWalletTheTimeIsNotAskedFor() throws Exception {
        activity = TestApp.launch();
        activity.findViewById(Constants.BALANCE_AD_ID).performClick();
        waitFor(() -> text(R.id.text_help).equals("Watch a video, earn MIGA"));
        // Sleeps and idles so that a request, had one been sent, would have had time to answer;
        // the counter stays at the cached 02:00 and the button stays enabled.
        Thread.sleep(200);
        TestApp.idle();
        assertEquals("02:00", text(R.id.txtProgress));
        assertTrue(startButton().isEnabled());
    }
}
