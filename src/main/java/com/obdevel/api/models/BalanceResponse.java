/*
 * Reads four figures from a reply payload into string fields of Data: balance, chat_balance,
 * day_limit and earn_today. getDataT fills them once from Gson's map and caches the result in
 * chache. The getters substitute "0" for null, except getBalance, which returns the stored value.
 */
package com.obdevel.api.models;

import com.google.gson.internal.LinkedTreeMap;

public class BalanceResponse extends BaseResponseAbastract<BalanceResponse.Data> {

    @Override
    protected Data getDataT() {
        if (chache != null) {
            return chache;
        }
        chache = new Data();
        if (data instanceof LinkedTreeMap) {
            try {
                // Assigning a map value to a String field casts it. A number here throws, and the
                // catch leaves this field and the ones after it null.
                chache.balance = ((LinkedTreeMap<String, String>) data).get("balance");
                chache.chatBalance = ((LinkedTreeMap<String, String>) data).get("chat_balance");
                chache.day_limit = getDoubleValueAsString(((LinkedTreeMap<String, String>) data),"day_limit");
                chache.earn_today = ((LinkedTreeMap<String, String>) data).get("earn_today");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chache;
    }

    private String getDoubleValueAsString(final LinkedTreeMap<String, String> linkedTreeMap, final String key) {
        if (linkedTreeMap == null || key == null) {
            return "";
        }

        // A missing key gives "" rather than null, so getDay_limit then returns "" and not "0".
        return  linkedTreeMap.get(key) == null ? "" : String.valueOf(linkedTreeMap.get(key));
    }

    public class Data extends BaseResponseAbastract.Data {
        private String earn_today;
        private String day_limit;
        private String balance;
        private String chatBalance;

        public String getBalance() {
            return balance;
        }

        public String getChatBalance() {
            return chatBalance == null ? "0" : chatBalance;
        }

        public String getEarn_today() {
            return earn_today == null ? "0" : earn_today;
        }

        public String getDay_limit() {
            return day_limit == null ? "0" : day_limit;
        }
    }
}
