/*
 * Checks on a background thread whether the user with the given id is Mobzoid according to
 * DataBaseHelper. It then hands the answer to the Callback on the main thread: AsyncTask passes
 * doInBackground's result on to onPostExecute.
 */
package com.obdevel.api.asyncTasks;

import android.os.AsyncTask;

import com.obdevel.android.ApplicationLoader;
import com.obdevel.database.DataBaseHelper;

public class AsyncViewHolder extends AsyncTask<Void, Void, Boolean> {
    public interface Callback {
        void callback(boolean isActive);
    }

    private Callback callback;
    private long id;

    public AsyncViewHolder(final Callback callback, long id) {
        super();
        this.callback = callback;
        this.id = id;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(ApplicationLoader.applicationContext);
        boolean isMobzoid = dataBaseHelper.isUserMobzoid(ApplicationLoader.applicationContext, id);
        // A cancelled task returns false. AsyncTask then calls onCancelled instead of
        // onPostExecute, so the callback is not reached.
        if (isCancelled()) {
            return false;
        }
        return isMobzoid;
    }

    @Override
    protected void onPostExecute(Boolean isActive) {
        super.onPostExecute(isActive);
        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.callback(isActive);
        }
    }
}
