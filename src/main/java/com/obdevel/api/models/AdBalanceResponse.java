/*
 * Turns the untyped payload of a balance reply into a Data holding two doubles, current_balance
 * and day_balance. getDataT reads them from the map Gson built and caches the Data in chache, so
 * later calls return the same object.
 */
package com.obdevel.api.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class AdBalanceResponse extends BaseResponseAbastract<AdBalanceResponse.Data> {

    @Override
    protected Data getDataT() {
        if (chache != null) {
            return chache;
        }
        chache = new Data();
        if (data instanceof LinkedTreeMap) {
            try {
                // Each cast unboxes a Double. A missing or non-numeric value throws, is caught,
                // and leaves this field and any after it at 0.
                chache.currentBalance = (double) ((LinkedTreeMap) data).get("current_balance");
                chache.dayBalance = (double) ((LinkedTreeMap) data).get("day_balance");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chache;
    }

    public class Data extends BaseResponseAbastract.Data {
        @SerializedName("current_balance")
        private double currentBalance;

        @SerializedName("day_balance")
        private double dayBalance;

        public double getCurrentBalance() {
            return currentBalance;
        }

        public double getDayBalance() {
            return dayBalance;
        }
    }
}
