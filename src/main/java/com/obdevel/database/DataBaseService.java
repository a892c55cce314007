package com.obdevel.database;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.obdevel.api.MCallback;
import com.obdevel.api.MIGApi;
import com.obdevel.api.models.MobzoidContactsIds;
import com.obdevel.api.requestModels.GetUserContactsRequest;
import com.obdevel.ui.wallet.SharedPreferancesManager;

import java.util.HashSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import retrofit2.Call;

public class DataBaseService extends IntentService {

    private ScheduledThreadPoolExecutor contactsUpdater;
    /**
     * Loads contact id pages one after another, from the saved page up to numOfPages.
     */
    private Runnable contactsUpdateCommand = new Runnable() {

        @Override
        public void run() {
            int page = SharedPreferancesManager.getPage();
            loadPage(page);
        }

        private void loadPage(int page) {
            MCallback<MobzoidContactsIds> contactsCallback = new MCallback<MobzoidContactsIds>() {
                @Override
                public void onSuccess(MobzoidContactsIds response) {
                    final int numOfPages = Integer.parseInt(response.getData().getNumOfPages());
                    final HashSet<Long> users = response.getData().getUserIds();
                    reloadOnRequest(users, page, numOfPages);
                }
            };
            Call<MobzoidContactsIds> call = MIGApi.getInstance().getUserContacts(new GetUserContactsRequest(page));
            try {
                // The call is synchronous and runs on the executor's single thread.
                contactsCallback.onResponse(call, call.execute());
            } catch (Exception e) {
                contactsCallback.onFailure(call, e);
            }
        }

        private void reloadOnRequest(HashSet<Long> users, int page, int numOfPages) {

            final DataBaseHelper db = new DataBaseHelper(getApplicationContext());
            db.addUsers(users, page);
            // Each further page is a nested call, so the stack grows with the page count. A page
            // saved by an earlier run is loaded again, and its duplicate ids are ignored.
            if (page < numOfPages)
                loadPage(page + 1);
        }
    };

    public DataBaseService() {
        super("DataBaseService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super is not called, so intents are not queued to onHandleIntent.
        updateContacts();
        // With START_STICKY the system may restart the service with a null intent, which is never
        // read here.
        return START_STICKY;
    }

    private void updateContacts() {
        // Stops a load still running, so that only one chain of page loads writes at a time.
        if (contactsUpdater != null)
            contactsUpdater.shutdownNow();

        contactsUpdater = new ScheduledThreadPoolExecutor(1);
        contactsUpdater.execute(contactsUpdateCommand);
    }

    @Override
    public void onDestroy() {
        // Lets a running load finish, then ends the executor's thread.
        if (contactsUpdater != null)
            contactsUpdater.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
