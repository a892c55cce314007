package com.obdevel.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obdevel.android.ApplicationLoader;
import com.obdevel.api.Constants;
import com.obdevel.ui.wallet.SharedPreferancesManager;

import java.util.HashSet;

public class DataBaseHelper extends SQLiteOpenHelper {
    public static final  String      TAG            = DataBaseHelper.class.getSimpleName();
    /**
     * Caches only ids already found in the table, so a user who is not found is looked up again on
     * every check.
     */
    public static final  HashSet<Long> ids = new HashSet<>();
    public static final  String      DATABASE_NAME  = "db_users";
    private static final int         DATABASE_VERSION = 1;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TablesPresenter.User.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All known versions need no migration; any other old version fails loudly.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                return;

            default:
                throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }

    /**
     * Saves the given user ids and records page as the last page stored.
     */
    public void addUsers(HashSet<Long> users, int page) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            long id = -1;
            for (Long us : users) {
                ContentValues values = new ContentValues();
                values.put(TablesPresenter.User._ID, us);
                // CONFLICT_IGNORE returns -1 for an id that is already stored, so repeated pages
                // add nothing.
                id = Math.max(id, db.insertWithOnConflict(TablesPresenter.User.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE));
            }
            // The page is saved only when every insert has run; if one throws, the saved page
            // stays where it was.
            SharedPreferancesManager.setPage(String.valueOf(page));
            // Any id that was new sends the broadcast.
            if (id != -1) {
               ApplicationLoader.applicationContext.
                        sendBroadcast(new Intent(Constants.ACTION_USERS_UPDATE));
                Log.d (TAG,"sendBroadcast");
            }
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
    }

    public boolean isUserMobzoid(Context context, long userId) {
        if (ids.contains(userId))
            return true;
        boolean result = false;
        DataBaseHelper   dbHelper = null;
        SQLiteDatabase db       = null;
        try {
            // Opens its own helper and closes it afterwards, instead of using this instance.
            dbHelper = new DataBaseHelper(context);
            db = dbHelper.getReadableDatabase();
            result = isMobzoid(db, userId);
            if (result)
                ids.add(userId);
        } catch (Throwable t) {
            Log.e(TAG, "isMobzoid(): Caught - " + t.getClass().getName(), t);
        } finally {
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
        return result;
    }

    public static boolean isMobzoid(SQLiteDatabase db, long userId) {
        // The id is bound as a query argument, not put into the SQL; one row is enough to answer.
        Cursor cursor = db.rawQuery(String.format("select %s from %s where _id = ? LIMIT 1", TablesPresenter.User._ID, TablesPresenter.User.TABLE_NAME), new String[]{String.valueOf(userId)});
        boolean result =  cursor != null && cursor.moveToFirst();
        if (cursor != null)
            cursor.close();
        return result;
    }
}
