/*
 * Request body that Gson serializes with one stellar_wallet field, fixed at construction.
 */
package com.obdevel.api.models;

import com.google.gson.annotations.SerializedName;
import com.obdevel.api.requestModels.BaseRequest;

public class AddWalletRequest extends BaseRequest {
    @SerializedName("stellar_wallet")
    private final String stellarWallet;

    public AddWalletRequest(final String stellarWallet) {
        super();
        this.stellarWallet = stellarWallet;
    }
}
