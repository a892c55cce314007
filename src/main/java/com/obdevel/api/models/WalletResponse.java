/*
 * Reads the stellar_wallet value from a reply payload into Data, parsing once and caching it in
 * chache. getStellarWallet returns null when the key is missing, when data was not a map, or when
 * a non-String value made the cast fail.
 */
package com.obdevel.api.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class WalletResponse extends BaseResponseAbastract<WalletResponse.Data> {

    @Override
    protected Data getDataT() {
        if (chache != null) {
            return chache;
        }
        chache = new Data();
        if (data instanceof LinkedTreeMap) {
            try {
                chache.stellarWallet = ((LinkedTreeMap<String, String>) data).get("stellar_wallet");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chache;
    }

    public class Data extends BaseResponseAbastract.Data {
        @SerializedName("stellar_wallet")
        private String stellarWallet;

        public String getStellarWallet() {
            return stellarWallet;
        }
    }
}
