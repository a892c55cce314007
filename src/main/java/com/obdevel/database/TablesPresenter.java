package com.obdevel.database;

import android.provider.BaseColumns;

public class TablesPresenter {
    public static class User implements BaseColumns {
        public static final String TABLE_NAME = "users";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_USERNAME = "username";
        public static final String COLUMN_IS_MOBZOID = "isMobzoid";

        /**
         * IF NOT EXISTS keeps this harmless on an existing table. INTEGER PRIMARY KEY makes _id
         * the rowid, so an insert returns the user id.
         */
        public static final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +

                        _ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_PHONE + " TEXT, " +
                        COLUMN_USERNAME + " TEXT, " +
                        COLUMN_IS_MOBZOID + " TEXT" +
                        ")";

    }
}
