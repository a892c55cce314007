/*
 * Collects the telegram_id values from a page of contacts into a set of longs. It also stores the
 * current page and the page count as text. getDataT parses Gson's map once and caches the result
 * in chache, and isMobzoidId then answers membership checks against that set.
 */
package com.obdevel.api.models;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashSet;

public class MobzoidContactsIds extends BaseResponseAbastract<MobzoidContactsIds.Data> {
    @Override
    protected Data getDataT() {
        if (chache != null) {
            return chache;
        }
        chache = new Data();
        if (data instanceof LinkedTreeMap) {
            try {
                final LinkedTreeMap dataLtm = (LinkedTreeMap) data;
                // A missing contacts list still lets the page fields be set, and the id set stays
                // empty.
                final ArrayList arrayList = (ArrayList) dataLtm.get("contacts");
                // The page fields hold getValue's number as text. A missing value becomes "-1", and
                // 2.0 becomes "2".
                chache.currentPage = String.valueOf(getValue(((LinkedTreeMap<String, String>) dataLtm), "current_page"));
                chache.numOfPages = String.valueOf(getValue(((LinkedTreeMap<String, String>) dataLtm), "num_of_pages"));
                if (arrayList != null) {
                    for (LinkedTreeMap item : (ArrayList<LinkedTreeMap>) arrayList) {
                        // An entry without a usable telegram_id adds -1, and repeated ids collapse
                        // into one set element. An entry that is not a map stops the loop, and
                        // earlier ids are kept.
                        chache.ids.add(getValue(item, "telegram_id"));
                    }
                }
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

        return linkedTreeMap.get(key) == null ? "" : String.valueOf(linkedTreeMap.get(key));
    }

    /**
     * Truncates any value to long, so "12.9" gives 12; ids beyond the int range keep their value.
     * A null map or key, a missing key or unparsable text gives -1.
     */
    private long getValue(final LinkedTreeMap<String, String> linkedTreeMap, final String key) {
        if (linkedTreeMap == null || key == null) {
            return -1;
        }

        final String str = linkedTreeMap.get(key) == null ? null : String.valueOf(linkedTreeMap.get(key));
        if (str == null) {
            return -1;
        }
        try {
            return (long) Double.parseDouble(str);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Parses the payload on the first call; the long is boxed for the lookup.
     */
    public boolean isMobzoidId(final long valueToCheck) {
        return getData().getUserIds().contains(valueToCheck);
    }

    public class Data extends BaseResponseAbastract.Data {
        /**
         * Created with Data, so the set is never null, even when data was not a map or held no
         * contacts.
         */
        private HashSet<Long> ids = new HashSet<>();

        /**
         * Both page fields stay null when data was not a map.
         */
        private String currentPage;
        private String numOfPages;

        public HashSet<Long> getUserIds() {
            return ids;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        public String getNumOfPages() {
            return numOfPages;
        }

        @Override
        public String toString() {
            // Lists ids in HashSet iteration order, which need not match the reply's order,
            // separated by " , ".
            final StringBuilder sb = new StringBuilder();
            sb.append("ids: ");
            int i = 0;
            for (Long v : ids) {
                if (i > 0) {
                    sb.append(" , ");
                }
                sb.append(v);
                i++;
            }

            return sb.toString();
        }
    }
}
