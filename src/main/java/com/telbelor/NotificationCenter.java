/*
 * Delivers notifications by method name. Observers register an object and a method name for a
 * NotificationID. postNotification calls each of those methods by reflection, passing a
 * Notification that wraps the posted info. One lazily created shared instance holds the
 * registrations; registering, removing and the snapshot a post takes are synchronized on it, while
 * delivery runs outside the lock on the posting thread.
 */
package com.telbelor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NotificationCenter {
    public enum NotificationID {
        NotificationBillingInitSucceeded,
        NotificationBillingInitFailed
    }

    public static class Notification {
        private final Object info;

        Notification(Object info) {
            this.info = info;
        }

        public Object getInfo() {
            return info;
        }
    }

    private static class Registration {
        final Object observer;
        final String methodName;

        Registration(Object observer, String methodName) {
            this.observer = observer;
            this.methodName = methodName;
        }
    }

    private static NotificationCenter instance;

    private final Map<NotificationID, List<Registration>> registrations =
            new EnumMap<NotificationID, List<Registration>>(NotificationID.class);

    public static synchronized NotificationCenter sharedInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    // object is null at every call: the observer gets every post of the id.
    public synchronized void addObserver(Object observer, String methodName, NotificationID id, Object object) {
        List<Registration> list = registrations.get(id);
        if (list == null) {
            list = new ArrayList<Registration>();
            registrations.put(id, list);
        }
        // Nothing checks for duplicates: the same observer and method registered twice is called
        // twice per post.
        list.add(new Registration(observer, methodName));
    }

    public synchronized void removeObserver(Class<?> observerClass) {
        for (List<Registration> list : registrations.values()) {
            Iterator<Registration> it = list.iterator();
            while (it.hasNext()) {
                // Matches by exact runtime class, not by instance, so every observer of that class
                // is dropped from every id and instances of its subclasses stay.
                if (it.next().observer.getClass() == observerClass) {
                    it.remove();
                }
            }
        }
    }

    public void postNotification(NotificationID id, Object info) {
        List<Registration> targets;
        synchronized (this) {
            List<Registration> list = registrations.get(id);
            // Delivers to a copy, so a handler may add or remove observers without upsetting the
            // loop and without the lock held; an id nobody registered delivers nothing.
            targets = list == null ? new ArrayList<Registration>() : new ArrayList<Registration>(list);
        }
        Notification notification = new Notification(info);
        for (Registration registration : targets) {
            try {
                // getMethod finds only a public method taking one Notification. A missing method,
                // or one that throws, ends the post with IllegalStateException, and later
                // observers are not reached.
                Method method = registration.observer.getClass().getMethod(registration.methodName, Notification.class);
                method.invoke(registration.observer, notification);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot deliver " + id + " to " + registration.methodName, e);
            }
        }
    }
}
