/*
 * Keeps one process-wide list of (delegate, id) pairs. Posting an id calls every delegate
 * registered for that id, synchronously and in registration order. Registration and removal are
 * synchronized, and delivery runs on a snapshot outside the lock.
 */
package com.obdevel.android;

import java.util.ArrayList;

/**
 * Delivers posted notifications to the observers of their id, on the caller's thread.
 */
public class NotificationCenter {
    /**
     * The only notification id defined here. LaunchActivity observes it to refresh its wallet
     * entries.
     */
    public static final int mainUserInfoChanged = 1;

    private static final NotificationCenter instance = new NotificationCenter();
    /**
     * Duplicates are allowed, so a delegate added twice for an id is called twice per post.
     */
    private final ArrayList<Observer> observers = new ArrayList<>();

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static class Observer {
        final NotificationCenterDelegate delegate;
        final int id;

        Observer(NotificationCenterDelegate delegate, int id) {
            this.delegate = delegate;
            this.id = id;
        }
    }

    public static NotificationCenter getInstance() {
        return instance;
    }

    public synchronized void addObserver(NotificationCenterDelegate delegate, int id) {
        observers.add(new Observer(delegate, id));
    }

    /**
     * Removes every matching pair. The loop counts down so that removing an entry does not skip
     * the next one.
     */
    public synchronized void removeObserver(NotificationCenterDelegate delegate, int id) {
        for (int i = observers.size() - 1; i >= 0; i--) {
            if (observers.get(i).delegate == delegate && observers.get(i).id == id) {
                observers.remove(i);
            }
        }
    }

    /**
     * The copy taken under the lock lets delegates add or remove observers during delivery without
     * a ConcurrentModificationException. An observer removed during a post still gets that post.
     */
    public void postNotificationName(int id, Object... args) {
        ArrayList<Observer> current;
        synchronized (this) {
            current = new ArrayList<>(observers);
        }
        for (Observer observer : current) {
            if (observer.id == id) {
                observer.delegate.didReceivedNotification(id, args);
            }
        }
    }
}
