/*
 * Extracts a message and a link from a reply payload map into Data and caches it in chache after
 * the first getDataT call. The getters return empty strings for absent values, including when data
 * was not a map or a non-String value made a cast fail.
 */
package com.obdevel.api.models;

import com.google.gson.internal.LinkedTreeMap;

public class MessageAdResponse extends BaseResponseAbastract<MessageAdResponse.Data> {

    @Override
    protected Data getDataT() {
        if (chache != null) {
            return chache;
        }
        chache = new Data();
        if (data instanceof LinkedTreeMap) {
            try {
                chache.message = ((LinkedTreeMap<String, String>) data).get("message");
                chache.link = ((LinkedTreeMap<String, String>) data).get("link");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chache;
    }

    public class Data extends BaseResponseAbastract.Data {
        private String message;
        private String link;

        public String getMessage() {
            return message == null ? "" : message;
        }

        public String getLink() {
            return link == null ? "" : link;
        }
    }
}
