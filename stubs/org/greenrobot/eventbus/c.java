// Stand-in for EventBus under its short name (no registry serves this name): posts go to the served default EventBus, and every event it delivers reaches the methods marked @i of the objects registered here.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c {
    private static final c DEFAULT = new c();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;
    private boolean bridged;

    /** The default bus (getDefault). */
    public static c a() {
        return DEFAULT;
    }

    /** Posts an event to the default bus (post). */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }

    /** register: the subscriber's public one-argument methods marked @i receive the events of their type. */
    public void a(Object subscriber) {
        List<Subscription> found = new ArrayList<>();
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                i mark = method.getAnnotation(i.class);
                if (mark == null) {
                    continue;
                }
                if (!Modifier.isPublic(method.getModifiers()) || method.getParameterTypes().length != 1) {
                    throw new EventBusException("@i method " + type.getName() + "." + method.getName()
                            + " must be public and take one argument");
                }
                found.add(new Subscription(subscriber, method, method.getParameterTypes()[0], mark.a()));
            }
        }
        if (found.isEmpty()) {
            throw new EventBusException("Subscriber " + subscriber.getClass()
                    + " and its super classes have no public methods with the @i annotation");
        }
        synchronized (subscriptions) {
            if (isRegistered(subscriber)) {
                throw new EventBusException("Subscriber " + subscriber.getClass() + " already registered");
            }
            subscriptions.addAll(found);
            if (!bridged) {
                EventBus.getDefault().register(new Bridge(this));
                bridged = true;
            }
        }
    }

    /** unregister */
    public void c(Object subscriber) {
        synchronized (subscriptions) {
            for (int k = subscriptions.size() - 1; k >= 0; k--) {
                if (subscriptions.get(k).subscriber == subscriber) {
                    subscriptions.remove(k);
                }
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    void deliver(final Object event) {
        List<Subscription> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.eventType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : targets) {
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    s.invoke(event);
                }
            };
            switch (s.threadMode) {
                case MAIN:
                    if (onMain) {
                        call.run();
                    } else {
                        mainHandler().post(call);
                    }
                    break;
                case MAIN_ORDERED:
                    mainHandler().post(call);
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
                    break;
            }
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final ThreadMode threadMode;

        Subscription(Object subscriber, Method method, Class<?> eventType, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
            this.threadMode = threadMode;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                throw new EventBusException("Invoking subscriber failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Unexpected exception", e);
            }
        }
    }

    /** Receives every event of the served default bus and hands it to the @i subscribers. */
    public static final class Bridge {
        private final c bus;

        Bridge(c bus) {
            this.bus = bus;
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(Object event) {
            bus.deliver(event);
        }
    }
}
