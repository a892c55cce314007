/*
 * Robolectric tests that drive LaunchActivity through adding, rejecting and deleting a wallet key
 * against the test server held by the rule. Each step clicks views, confirms the latest dialog,
 * then waits for the asynchronous request. Each test checks the resulting toast, the key kept in
 * SharedPreferancesManager, the menu texts and the wallet the server returns through MIGApi. setUp
 * launches a fresh activity before every test.
 */
package com.obdevel.ui.wallet;

import static com.obdevel.TestApp.texts;
import static com.obdevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.obdevel.TestApp;
import com.obdevel.android.LaunchActivity;
import com.obdevel.android.R;
import com.obdevel.api.Constants;
import com.obdevel.api.MIGApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    /**
     * 56 characters: G, then letters A–Z and digits 2–7, which is the form of a Stellar public
     * key. It must pass the key check that rejects "GBAD" below.
     */
    static final String KEY = "GABCDEFGHIJKLMNOPQRSTUVWXYZ234567ABCDEFGHIJKLMNOPQRSTUVW";
    /**
     * As a JUnit rule, the server is set up around each test. deleteFailureShowsToastAndKeepsKey
     * stops it partway through to make the delete request fail.
     */
    @Rule
    public final TestApp.Server server = new TestApp.Server();
    private LaunchActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.launch();
        root = activity.findViewById(android.R.id.content);
    }

    /**
     * Assumes the add-wallet screen with et_enter_key is showing; it types the key and taps the
     * add action.
     */
    private void addKey(String key) {
        ((EditText) activity.findViewById(R.id.et_enter_key)).setText(key);
        activity.findViewById(R.id.action_add).performClick();
    }

    /**
     * Fails the test if no dialog is showing, then taps its confirm button.
     */
    private void answerDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_confirm).performClick();
    }

    @Test
    public void addWalletThenDeleteIt() throws Exception {
        activity.findViewById(Constants.ADD_WALLET_ID).performClick();
        // A whitespace-only key is refused with a toast before any confirm dialog, so no
        // answerDialog follows.
        addKey("  ");
        assertEquals("Enter a wallet key", ShadowToast.getTextOfLatestToast());

        // "GBAD" passes the screen's own check and is refused only by the server. The toast
        // carries the server's message, and the stored key stays empty.
        addKey("GBAD");
        answerDialog();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Not a Stellar public key"));
        assertEquals("", SharedPreferancesManager.getWalletKey());

        addKey(KEY);
        answerDialog();
        // The save is asynchronous, so the test waits for the stored key. Once the key is saved,
        // "Wallet" replaces "Add wallet" in the menu, and a synchronous getWallet call confirms
        // the server holds the same key.
        waitFor(() -> KEY.equals(SharedPreferancesManager.getWalletKey()));
        assertEquals(Arrays.asList("Transactions", "Wallet", "Watch ads"), texts(root));
        assertEquals(KEY, MIGApi.getInstance().getWallet().execute().body().getData().getStellarWallet());

        activity.findViewById(Constants.WALLET_DETAIL_ID).performClick();
        assertTrue(texts(root).contains(KEY));
        // Delete first shows a Yes/No dialog. Only confirming it clears the stored key, puts "Add
        // wallet" back in the menu and empties the server's wallet.
        activity.findViewById(R.id.action_delete_wallet).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("Delete this wallet key?", "No", "Yes")));
        answerDialog();
        waitFor(() -> SharedPreferancesManager.getWalletKey().isEmpty());
        assertEquals(Arrays.asList("Transactions", "Add wallet", "Watch ads"), texts(root));
        assertEquals("", MIGApi.getInstance().getWallet().execute().body().getData().getStellarWallet());
    }

    @Test
    public void deleteFailureShowsToastAndKeepsKey() throws Exception {
        // The key is stored locally without the server, only so that the wallet detail screen
        // opens with a key to delete.
        SharedPreferancesManager.setKeyWallet(KEY);
        activity.findViewById(Constants.WALLET_DETAIL_ID).performClick();
        // With the server stopped, the delete request fails. The test expects a toast while the
        // key stays both stored and on screen.
        server.stop();
        activity.findViewById(R.id.action_delete_wallet).performClick();
        answerDialog();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(KEY, SharedPreferancesManager.getWalletKey());
        assertTrue(texts(root).contains(KEY));
    }
}
