/*
 * Checks that DataBaseService finds the contacts who use the app and stores them in the local
 * database page by page, and how DataBaseHelper stores user ids. Each test gets its own
 * RewardsServer with a page size of 2, so five app users span three pages. The first test signs in
 * as each contact, saves the contact list as user 7, then runs the service that the launched
 * activity asks for. It then checks the database and two AsyncViewHolder lookups.
 */
package com.obdevel.database;

import static com.obdevel.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.obdevel.TestApp;
import com.obdevel.android.ApplicationLoader;
import com.obdevel.android.LaunchActivity;
import com.obdevel.android.StartApp;
import com.obdevel.api.Constants;
import com.obdevel.api.MIGApi;
import com.obdevel.api.asyncTasks.AsyncViewHolder;
import com.obdevel.api.requestModels.ContactsWithUsersIds;
import com.obdevel.tgnet.TLRPC;
import com.obdevel.ui.wallet.SharedPreferancesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import rewards.RewardsServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {
    /**
     * Started before each test and stopped after it, so no server state carries from one test to
     * the next.
     */
    private RewardsServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared straight after startServer, so later tests do not see the small page size.
        System.setProperty("rewards.page_size", "2");
        server = StartApp.startServer();
        System.clearProperty("rewards.page_size");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** How many users-update broadcasts the app has sent. */
    private static int usersUpdates() {
        int broadcasts = 0;
        // Counts every users-update broadcast Robolectric has recorded for the application during
        // the test.
        for (Intent intent : shadowOf((Application) ApplicationLoader.applicationContext).getBroadcastIntents()) {
            broadcasts += Constants.ACTION_USERS_UPDATE.equals(intent.getAction()) ? 1 : 0;
        }
        return broadcasts;
    }

    @Test
    public void serviceStoresAppUsersPageByPage() throws Exception {
        ArrayList<TLRPC.User> contacts = new ArrayList<>();
        // signIn returns the signed-in user, which also serves as that contact's entry in the
        // list.
        for (int id : new int[]{101, 102, 103, 104, 105, 200}) {
            contacts.add(TestApp.signIn(id));
            // Ids that have called the server are users of the app; 200 never does.
            if (id != 200) {
                MIGApi.getInstance().getWallet().execute();
            }
        }
        // User 7 is signed in last, so both the save and the later sync use this account.
        TestApp.signIn(7);
        MIGApi.getInstance().contactsSave(new ContactsWithUsersIds(contacts)).execute();

        LaunchActivity activity = TestApp.launch();
        // Robolectric only records services that are started, so the test takes the intent the
        // launch asked for and runs DataBaseService itself.
        Intent started = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(DataBaseService.class, started).create().startCommand(0, 1);
        // Five app users at two per page finish on page 3.
        waitFor(() -> SharedPreferancesManager.getPage() == 3);

        DataBaseHelper helper = new DataBaseHelper(ApplicationLoader.applicationContext);
        for (int id = 101; id <= 105; id++) {
            assertTrue(helper.isUserMobzoid(ApplicationLoader.applicationContext, id));
        }
        assertFalse(helper.isUserMobzoid(ApplicationLoader.applicationContext, 200));
        assertTrue(usersUpdates() > 0);

        // Boxed Booleans start as null, so waitFor can tell an answer not yet given from a false
        // one.
        Boolean[] answers = new Boolean[2];
        new AsyncViewHolder(isActive -> answers[0] = isActive, 103).execute();
        new AsyncViewHolder(isActive -> answers[1] = isActive, 200).execute();
        waitFor(() -> answers[0] != null && answers[1] != null);
        assertTrue(answers[0]);
        assertFalse(answers[1]);
    }

    @Test
    public void usersTableStoresEveryIdAndTheMobzoidColumn() {
        Context context = ApplicationLoader.applicationContext;
        DataBaseHelper helper = new DataBaseHelper(context);
        // Each of the two calls brings one users-update broadcast, the second even though 9 is
        // already stored.
        helper.addUsers(new HashSet<>(Collections.singleton(9L)), 1);
        // The set gives 5 before 9, so the id already stored comes last; 5 is new.
        helper.addUsers(new HashSet<>(Arrays.asList(5L, 9L)), 2);
        assertEquals(2, usersUpdates());

        // An id beyond the int range is kept whole: the long lookup finds it, while its int cast,
        // a different number, is not found.
        helper.addUsers(new HashSet<>(Collections.singleton(5000000000L)), 3);
        assertTrue(helper.isUserMobzoid(context, 5000000000L));
        assertFalse(helper.isUserMobzoid(context, (int) 5000000000L));

        // insertOrThrow fails the test by throwing if the table refuses a row that sets only the
        // mobzoid column.
        ContentValues values = new ContentValues();
        values.put(TablesPresenter.User.COLUMN_IS_MOBZOID, "1");
        helper.getWritableDatabase().insertOrThrow(TablesPresenter.User.TABLE_NAME, null, values);
    }
}
