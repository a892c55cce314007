/*
 * Turns a reply whose data is a JSON array into a list of Contact objects. getDataT walks the list
 * of maps Gson produced, reads phone, telegram_id, username and is_mobzoid through getValue, and
 * caches the Data in chache. Any other data shape leaves the list null, and getContacts turns that
 * into an empty list.
 */
package com.obdevel.api.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.obdevel.ui.wallet.Contact;

import java.util.ArrayList;

public class UserContacts extends BaseResponseAbastract<UserContacts.Data> {

    @Override
    protected Data getDataT() {
        if (chache != null) {
            return chache;
        }
        chache = new Data();
        if (data instanceof ArrayList) {
            try {
                final ArrayList list = (ArrayList) data;
                chache.contacts = new ArrayList<>();
                Contact contact;
                if (list != null) {
                    // An element that is not a map throws on this cast and ends parsing; contacts
                    // already added are kept.
                    for (LinkedTreeMap linkedTreeMap : (ArrayList<LinkedTreeMap>) list) {
                        contact = new Contact();
                        contact.setPhone(getValue(linkedTreeMap, "phone", false));
                        contact.setUserId(getValue(linkedTreeMap, "telegram_id", true));
                        contact.setUsername(getValue(linkedTreeMap, "username", false));
                        // is_mobzoid is read as a number, so the flag reaches the Contact as
                        // whole-number text.
                        contact.setIsMobzoid(getValue(linkedTreeMap, "is_mobzoid", true));
                        chache.contacts.add(contact);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chache;
    }

    /**
     * With isInt, a numeric value is truncated to whole-number text, so "123.0" becomes "123".
     * Text that does not parse comes back unchanged, and a missing key returns null because
     * parseDouble throws on null. Without isInt, the value's string form is returned.
     */
    private String getValue(final LinkedTreeMap<String, String> linkedTreeMap, final String key, boolean isInt) {
        if (linkedTreeMap == null || key == null) {
            return null;
        }

        final String str = linkedTreeMap.get(key) == null ? null : String.valueOf(linkedTreeMap.get(key));
        if (!isInt) {
            return str;
        }

        try {
            return String.valueOf((long) Double.parseDouble(str));
        } catch (Exception e) {
            return str;
        }
    }

    public class Data extends BaseResponseAbastract.Data {
        @SerializedName("data")
        private ArrayList<Contact> contacts;

        public ArrayList<Contact> getContacts() {
            return contacts == null ? new ArrayList<>() : contacts;
        }
    }
}
