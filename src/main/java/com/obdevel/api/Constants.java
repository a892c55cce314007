/*
 * Shared constants for the API layer: reload actions, broadcast action names, negative error
 * codes, the HTTP success status and screen ids.
 */
package com.obdevel.api;

public class Constants {
    public static final int ACTION_RELOAD_IN_BACK = 1;
    public static final int ACTION_RELOAD_ON_REQUEST = 2;
    public static final String ACTION_BALANCE_UPDATE = "action_balance_update";
    public static final String ACTION_USERS_UPDATE = "action_users_update";
    /**
     * MCallback passes these negative codes to fail, one per failure stage, so each stays distinct
     * from any positive value.
     */
    public static final int FAIL_ERROR = -1;
    public static final int NOT_OK_ERROR = -2;
    public static final int NULL_BODY_ERROR = -3;
    public static final int WRONG_CLASS_ERROR = -4;
    public static final int NO_SUCCESS_ERROR = -5;
    public static final int STATUS_OK = 200;
    public static final int MAX_DAILY_BALANCE = 200;
    public static final int BALANCE_ID = 15;
    public static final int ADD_WALLET_ID = 16;
    public static final int WALLET_DETAIL_ID = 17;
    public static final int BALANCE_AD_ID = 18;
    public static final String ERROR ="error";
    public static final String SUCCESS ="success";
}
