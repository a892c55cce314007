/*
 * Common base for reply models. Gson fills status and an untyped data field, and each subclass
 * turns data into its own Data type in getDataT. isSuccess and getErrorData read the two fields
 * directly, while getData delegates to the subclass, which caches its result in chache.
 */
package com.obdevel.api.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.obdevel.api.Constants;
import com.obdevel.ui.wallet.Utils;

public abstract class BaseResponseAbastract<T extends BaseResponseAbastract.Data> {
    private static final String STATUS = "status";
    private static final String DATA = "data";

    @SerializedName(STATUS)
    private String status;

    @SerializedName(DATA)
    Object data;

    protected T chache;

    public boolean isSuccess() {
        // Success needs status to equal Constants.SUCCESS exactly; the check stops equals from
        // being reached for a status it flags.
        if (Utils.isNullOrEmpty(status)) {
            return false;
        }
        return status.equals(Constants.SUCCESS);
    }

    public String getErrorData() {
        if (data == null) {
            return null;
        }
        if (data instanceof LinkedTreeMap) {
            String msg = "";
            try {
                // A missing msg key gives null. A non-String msg throws on the cast and leaves the
                // empty string.
                msg = ((LinkedTreeMap<String, String>) data).get("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return msg;
        } else if (data instanceof String) {
            return (String) data;
        }
        return null;
    }

    public T getData() {
        return getDataT();
    }

    protected abstract T getDataT();

    public static class Data {
    }
}
