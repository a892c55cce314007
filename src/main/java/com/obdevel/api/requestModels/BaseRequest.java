package com.obdevel.api.requestModels;

import com.obdevel.ui.wallet.SharedPreferancesManager;

/**
 * ref_code is read from preferences once, when the request object is built.
 */
public class BaseRequest {
    private final String ref_code = SharedPreferancesManager.getRefCode();
}
