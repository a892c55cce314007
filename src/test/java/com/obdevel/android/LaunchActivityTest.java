/*
 * Tests LaunchActivity against the local server with a signed-in user. It checks that the menu
 * shows the add-wallet entry while no key is stored and that the service starts. After a key is
 * stored and mainUserInfoChanged is posted, it checks that the wallet entry replaces the
 * add-wallet entry. It then opens three entries in turn, checks a text from each screen and
 * returns with back. Finally it clears the key, opens the add-wallet screen and leaves it through
 * that screen's own back control.
 */
package com.obdevel.android;

import static com.obdevel.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obdevel.TestApp;
import com.obdevel.api.Constants;
import com.obdevel.database.DataBaseService;
import com.obdevel.ui.wallet.SharedPreferancesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule
    public final TestApp.Server server = new TestApp.Server();

    @Test
    public void menuPresentsEachScreenAndBackReturns() {
        LaunchActivity activity = TestApp.launch();
        View root = activity.findViewById(android.R.id.content);
        // No wallet key is stored yet, so the wallet entry is hidden and its text is not
        // collected.
        assertEquals(Arrays.asList("Transactions", "Add wallet", "Watch ads"), texts(root));
        // DataBaseService is started in onCreate.
        assertEquals(DataBaseService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        SharedPreferancesManager.setKeyWallet("GKEY");
        // Delivery is synchronous, so the menu is already updated on the next line.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainUserInfoChanged);
        assertEquals(Arrays.asList("Transactions", "Wallet", "Watch ads"), texts(root));

        // Each pair is a menu entry id and a text that its screen must show.
        String[][] screens = {{"15", "Transactions"}, {"17", "GKEY"}, {"18", "START WATCHING"}};
        for (String[] screen : screens) {
            activity.findViewById(Integer.parseInt(screen[0])).performClick();
            TestApp.idle();
            List<String> shown = texts(root);
            assertTrue(shown.toString(), shown.contains(screen[1]));
            // Back removes the top layer, so only the menu texts remain.
            activity.onBackPressed();
            assertEquals(Arrays.asList("Transactions", "Wallet", "Watch ads"), texts(root));
        }

        // An empty key counts as no wallet, which brings the add-wallet entry back.
        SharedPreferancesManager.setKeyWallet("");
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainUserInfoChanged);
        activity.findViewById(Constants.ADD_WALLET_ID).performClick();
        assertTrue(texts(root).contains("Add wallet"));
        // Leaves through the screen's own back control instead of onBackPressed.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(Arrays.asList("Transactions", "Add wallet", "Watch ads"), texts(root));
    }
}
