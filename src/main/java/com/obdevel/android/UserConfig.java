/*
 * Holds the signed-in user in a static field, with synchronized getters and a setter so that any
 * thread reads the latest value.
 */
package com.obdevel.android;

import com.obdevel.tgnet.TLRPC;

/**
 * The signed-in user of the messenger. Sign-in itself is not part of this app: no user is set
 * until setCurrentUser is called.
 */
public class UserConfig {
    private static TLRPC.User currentUser;

    public static synchronized TLRPC.User getCurrentUser() {
        return currentUser;
    }

    public static synchronized void setCurrentUser(TLRPC.User user) {
        currentUser = user;
    }

    public static synchronized int getClientUserId() {
        // Gives 0 while no user is set, otherwise the user's id.
        return currentUser == null ? 0 : currentUser.id;
    }
}
