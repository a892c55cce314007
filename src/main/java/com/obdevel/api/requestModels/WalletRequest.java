package com.obdevel.api.requestModels;

import com.obdevel.ui.wallet.SharedPreferancesManager;

/**
 * The wallet key is read from preferences once, when the request is built.
 */
public class WalletRequest {
    private final String wallet = SharedPreferancesManager.getWalletKey();
}
