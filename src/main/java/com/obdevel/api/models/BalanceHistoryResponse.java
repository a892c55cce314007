/*
 * Builds a list of Transaction objects from the history array in a reply payload. getDataT walks
 * the list of maps Gson produced and copies each entry's fields through Transaction setters. It
 * caches the resulting Data in chache, so the parse runs once per response object.
 */
package com.obdevel.api.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.obdevel.ui.wallet.Transaction;

import java.util.ArrayList;

public class BalanceHistoryResponse extends BaseResponseAbastract<BalanceHistoryResponse.Data> {

    @Override
    protected Data getDataT() {
        if (chache != null) {
            return chache;
        }
        chache = new Data();
        if (data instanceof LinkedTreeMap) {
            try {
                final LinkedTreeMap map = (LinkedTreeMap) data;
                // The list is created before parsing, so a payload without history yields an empty
                // list. An entry that fails a cast stops the loop, and the transactions already
                // added are kept.
                chache.history = new ArrayList<>();
                ArrayList list = (ArrayList) map.get("history");
                if (list != null) {
                    Transaction transaction;
                    for (LinkedTreeMap item : (ArrayList<LinkedTreeMap>) list) {
                        transaction = new Transaction();
                        transaction.setDateCreated((String) item.get("date_created"));
                        transaction.setDialogId((String) item.get("dialog_id"));
                        transaction.setType((String) item.get("type"));
                        // balance_diff goes through String.valueOf, so it is never cast and a
                        // missing value becomes the text "null".
                        transaction.setBalanceDif(String.valueOf(item.get("balance_diff")));
                        transaction.setHash((String) item.get("hash"));
                        transaction.setStatus((String) item.get("status"));
                        transaction.setType((String) item.get("type"));
                        transaction.setBalance((String) item.get("balance"));
                        chache.history.add(transaction);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chache;
    }

    public class Data extends BaseResponseAbastract.Data {
        @SerializedName("history")
        private ArrayList<Transaction> history;

        public ArrayList<Transaction> getHistory() {
            // history stays null when data was not a map; a fresh empty list is returned then.
            return history == null ? new ArrayList<>() : history;
        }
    }
}
