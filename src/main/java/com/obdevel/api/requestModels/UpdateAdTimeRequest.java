package com.obdevel.api.requestModels;

/**
 * This extends WalletRequest, not BaseRequest, so it carries the wallet key but no ref_code.
 */
public class UpdateAdTimeRequest extends WalletRequest {
    private final long time;

    public UpdateAdTimeRequest(long time) {
        this.time = time;
    }
}
