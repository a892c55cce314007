package com.obdevel.api.requestModels;

import com.obdevel.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * The request body lists the given users as contacts, each with phone, username and id.
 */
public class ContactsWithUsersIds extends BaseRequest {

    ArrayList<Contact> contacts = new ArrayList<>();

    /**
     * An empty list gives an empty contacts list; a null list throws.
     */
    public ContactsWithUsersIds(final ArrayList<TLRPC.User> contacts) {
        for (TLRPC.User user : contacts) {
            // Phone and username are copied as they are, so null values go through.
            this.contacts.add(new Contact(user.phone, user.username, user.id));
        }
    }

    public static class Contact {
        private String phone, username;
        private int telegram_id;

        public Contact(String phone, String username, int telegram_id) {
            this.phone = phone;
            this.telegram_id = telegram_id;
            this.username = username;
        }
    }
}
