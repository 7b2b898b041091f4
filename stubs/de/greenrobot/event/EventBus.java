// Small working replacement for greenrobot EventBus 2's EventBus (the served de.greenrobot:eventbus:2.4.0 is not used: it throws where this one goes on quietly, on a second register of the same subscriber, on a subscriber with no onEvent method and on a public one-argument onEvent method of another suffix, runs background deliveries one at a time, and queues an event posted from inside a subscriber until the current one is delivered): delivers each posted event to the public onEvent* methods of registered subscribers, by event class and its supertypes.
package de.greenrobot.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new HashMap<>();
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        if (typesBySubscriber.containsKey(subscriber)) {
            return;
        }
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isSystemClass(c.getName()); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String name = m.getName();
                if (!name.startsWith("onEvent") || !Modifier.isPublic(m.getModifiers())
                        || Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1) {
                    continue;
                }
                ThreadMode mode = ThreadMode.of(name.substring("onEvent".length()));
                if (mode == null) {
                    continue;
                }
                Class<?> type = m.getParameterTypes()[0];
                CopyOnWriteArrayList<Subscription> subs = subscriptionsByEventType.get(type);
                if (subs == null) {
                    subs = new CopyOnWriteArrayList<>();
                    subscriptionsByEventType.put(type, subs);
                }
                boolean overridden = false;
                for (Subscription s : subs) {
                    if (s.subscriber == subscriber && s.method.getName().equals(name)) {
                        overridden = true; // a subclass method of the same name and type came first
                    }
                }
                if (!overridden) {
                    m.setAccessible(true);
                    subs.add(new Subscription(subscriber, m, mode));
                    types.add(type);
                }
            }
        }
        typesBySubscriber.put(subscriber, types);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
            return;
        }
        for (Class<?> type : types) {
            List<Subscription> subs = subscriptionsByEventType.get(type);
            if (subs != null) {
                for (Subscription s : subs) {
                    if (s.subscriber == subscriber) {
                        s.active = false;
                        subs.remove(s);
                    }
                }
            }
        }
    }

    public void post(Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Class<?> type : typesOf(event.getClass())) {
                List<Subscription> subs = subscriptionsByEventType.get(type);
                if (subs != null) {
                    targets.addAll(subs);
                }
            }
        }
        if (targets.isEmpty()) {
            Log.d(TAG, "No subscribers registered for event " + event.getClass());
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (Subscription s : targets) {
            deliver(s, event, onMain);
        }
    }

    private void deliver(final Subscription s, final Object event, boolean onMain) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (s.active) {
                    invoke(s, event);
                }
            }
        };
        switch (s.mode) {
            case MAIN:
                if (onMain) {
                    call.run();
                } else {
                    mainHandler().post(call);
                }
                break;
            case BACKGROUND:
                if (onMain) {
                    executor.execute(call);
                } else {
                    call.run();
                }
                break;
            case ASYNC:
                executor.execute(call);
                break;
            default:
                call.run();
        }
    }

    private static void invoke(Subscription s, Object event) {
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscribing class "
                    + s.subscriber.getClass(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** The event class, its superclasses and all their interfaces. */
    private static Set<Class<?>> typesOf(Class<?> eventClass) {
        Set<Class<?>> types = new LinkedHashSet<>();
        for (Class<?> c = eventClass; c != null; c = c.getSuperclass()) {
            types.add(c);
            addInterfaces(types, c.getInterfaces());
        }
        return types;
    }

    private static void addInterfaces(Set<Class<?>> types, Class<?>[] interfaces) {
        for (Class<?> i : interfaces) {
            if (types.add(i)) {
                addInterfaces(types, i.getInterfaces());
            }
        }
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private enum ThreadMode {
        POSTING, MAIN, BACKGROUND, ASYNC;

        static ThreadMode of(String suffix) {
            switch (suffix) {
                case "":
                    return POSTING;
                case "MainThread":
                    return MAIN;
                case "BackgroundThread":
                    return BACKGROUND;
                case "Async":
                    return ASYNC;
                default:
                    return null;
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode mode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }
    }
}
