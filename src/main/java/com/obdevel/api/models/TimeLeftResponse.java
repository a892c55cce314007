/*
 * Reads the time_left number from a reply payload into Data, parsing once and caching the result
 * in chache.
 */
package com.obdevel.api.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

public class TimeLeftResponse extends BaseResponseAbastract<TimeLeftResponse.Data> {
    @Override
    protected Data getDataT() {
        if (chache != null) {
            return chache;
        }
        chache = new Data();
        if (data instanceof LinkedTreeMap) {
            try {
                // Only a Double value unboxes here. A missing or non-numeric time_left throws, is
                // caught, and leaves timeLeft at 0.
                chache.timeLeft = (double) ((LinkedTreeMap) data).get("time_left");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chache;
    }

    public class Data extends BaseResponseAbastract.Data {
        @SerializedName("time_left")
        private double timeLeft;

        public double getTimeLeft() {
            return timeLeft;
        }
    }
}
