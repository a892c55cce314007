/*
 * Grouping modes passed to BaseWalletPage.filter; NO_GROUP turns grouping off.
 */
package com.obdevel.ui.wallet;

public class Constants {
    public static final int NO_GROUP = 0;
    public static final int GROUP_BY_DAY = 1;
    public static final int GROUP_BY_WEEK = 2;
    public static final int GROUP_BY_MONTH = 3;
}
