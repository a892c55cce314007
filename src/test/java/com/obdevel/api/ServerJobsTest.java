/*
 * Drives NewMessagesRegistrator and MIGApi against the server that the TestApp.Server rule runs,
 * then checks what that server stored and computed. The first test sends queued message tallies
 * and follows their counts as the server confirms them. The second calls the ad, contact and
 * wallet endpoints, then checks the error path twice: once for a rejected request and once for a
 * stopped server.
 */
package com.obdevel.api;

import static com.obdevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdevel.TestApp;
import com.obdevel.api.models.AddWalletRequest;
import com.obdevel.api.models.BalanceResponse;
import com.obdevel.api.models.WalletResponse;
import com.obdevel.api.requestModels.BaseRequest;
import com.obdevel.api.requestModels.ContactsWithUsersIds;
import com.obdevel.api.requestModels.GetBalanceHistoryRequest;
import com.obdevel.api.requestModels.UpdateAdTimeRequest;
import com.obdevel.api.requestModels.WalletRequest;
import com.obdevel.tgnet.TLRPC;
import com.obdevel.ui.wallet.SharedPreferancesManager;
import com.obdevel.ui.wallet.Transaction;
import com.obdevel.ui.wallet.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The message tallies and the API calls that no screen makes, through the rewards server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * The rule gives every test a running server; the second test stops it partway through to
     * reach the connection failure.
     */
    @Rule
    public final TestApp.Server server = new TestApp.Server();

    /**
     * Builds a message to a user rather than a chat. With no mime there is no media, and the
     * message counts as text.
     */
    private static TLRPC.Message message(int userId, String mime) {
        TLRPC.Message message = new TLRPC.Message();
        message.to_id = new TLRPC.Peer();
        message.to_id.user_id = userId;
        if (mime != null) {
            message.media = new TLRPC.MessageMedia();
            message.media.document = new TLRPC.Document();
            message.media.document.mime_type = mime;
        }
        return message;
    }

    /**
     * Adds up every count across all dialogs' tallies, so it reaches 0 only when every sent count
     * has been taken off.
     */
    private static int pending() {
        int count = 0;
        for (HashMap<String, Integer> types : SharedPreferancesManager.getMessages().values()) {
            for (int value : types.values()) {
                count += value;
            }
        }
        return count;
    }

    @Test
    public void talliesAreSentAndCountedDown() throws Exception {
        NewMessagesRegistrator registrator = NewMessagesRegistrator.getInstance();
        registrator.registerMessage(message(42, null));
        registrator.registerMessage(message(42, null));
        registrator.registerMessage(message(42, "video/mp4"));
        // The send runs in the background. pending falls from 4 to 1 as the three sent messages
        // are taken off, while the one registered afterwards stays.
        registrator.sendAllMessages();
        // Registered while the batch is under way: kept for the next pass.
        registrator.registerMessage(message(43, null));
        waitFor(() -> pending() == 1);

        // The two history rows below, 1.0 for the texts and 0.5 for the video, add up to this 1.5
        // balance.
        BalanceResponse.Data balance = MIGApi.getInstance().getBalance(new BaseRequest()).execute().body().getData();
        assertEquals("1.5", balance.getBalance());
        assertEquals("1.5", balance.getEarn_today());
        assertEquals("200.0", balance.getDay_limit());
        // History is asked for today only, with both ends of the range set to today's date in the
        // wallet format.
        String today = Utils.createDateForWalletResponse(System.currentTimeMillis());
        ArrayList<Transaction> history = MIGApi.getInstance().getBalanceHistory(new GetBalanceHistoryRequest(today, today))
                .execute().body().getData().getHistory();
        List<String> types = new ArrayList<>();
        for (Transaction transaction : history) {
            types.add(transaction.getType() + " " + transaction.getBalanceDif() + " " + transaction.getDialogId());
        }
        // Sorting fixes the order, so the assertion does not depend on the order the rows arrive
        // in. The two texts come back as a single message_text row.
        types.sort(null);
        assertEquals(Arrays.asList("message_text 1.0 0_42_0", "message_video 0.5 0_42_0"), types);

        // The second pass sends the tally kept for user 43 and empties the store.
        registrator.sendAllMessages();
        waitFor(() -> pending() == 0);
    }

    @Test
    public void callsParseWhatTheServerComputed() throws Exception {
        // Reporting 60000 ms watched gives a current ad balance of 0.6 and leaves 240000 ms, four
        // minutes, for the day.
        SharedPreferancesManager.setKeyWallet("GWALLET");
        assertTrue(MIGApi.getInstance(true).updateAdTime(new UpdateAdTimeRequest(60000)).execute().body().isSuccess());
        assertEquals(0.6, MIGApi.getInstance(true).getAdBalance(new WalletRequest()).execute().body().getData().getCurrentBalance(), 1e-9);
        assertEquals(240000.0, MIGApi.getInstance(true).getTimeLeft(new WalletRequest()).execute().body().getData().getTimeLeft(), 0);

        TLRPC.User friend = new TLRPC.User();
        friend.id = 9;
        assertTrue(MIGApi.getInstance().contactsSave(new ContactsWithUsersIds(new ArrayList<>(Arrays.asList(friend)))).execute().body().isSuccess());

        // Each signed-in user has an account of their own.
        final int[] codes = {0};
        // One-element arrays let the anonymous callbacks write results that the test thread polls
        // with waitFor. The last callback reuses codes.
        final WalletResponse[] error = {null};
        MIGApi.getInstance().addWallet(new AddWalletRequest("nope")).enqueue(new MCallback<WalletResponse>() {
            @Override
            public void onSuccess(WalletResponse body) {
            }

            // The rejected key comes back as a response with an error body, so the two-argument
            // fail receives NO_SUCCESS_ERROR together with the server's message.
            @Override
            public void fail(int code, WalletResponse body) {
                codes[0] = code;
                error[0] = body;
            }
        });
        waitFor(() -> codes[0] != 0);
        assertEquals(Constants.NO_SUCCESS_ERROR, codes[0]);
        assertEquals("Not a Stellar public key: nope", error[0].getErrorData());

        TestApp.signIn(8);
        assertEquals("0.0", MIGApi.getInstance().getBalance(new BaseRequest()).execute().body().getData().getBalance());

        // With the server stopped the call cannot connect. MCallback then reports FAIL_ERROR
        // through the one-argument fail, overwriting the earlier code in codes[0].
        server.stop();
        MIGApi.getInstance().getWallet().enqueue(new MCallback<WalletResponse>() {
            @Override
            public void onSuccess(WalletResponse body) {
            }

            @Override
            public void fail(int code) {
                codes[0] = code;
            }
        });
        waitFor(() -> codes[0] == Constants.FAIL_ERROR);
    }
}
