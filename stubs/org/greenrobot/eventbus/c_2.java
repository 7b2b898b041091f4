// Stand-in for EventBus under its short name (no registry serves this name): hands each call on to the served org.greenrobot.eventbus.EventBus.
package org.greenrobot.eventbus;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class c_2 {
    private static final c_2 DEFAULT = new c_2();

    /** The default bus (getDefault). */
    public static c_2 a() {
        return DEFAULT;
    }

    /** A builder for the default bus (builder). */
    public static Builder b() {
        return new Builder(EventBus.builder());
    }

    /** Posts an event to the default bus (post). */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }

    public static class Builder {
        private final EventBusBuilder builder;

        Builder(EventBusBuilder builder) {
            this.builder = builder;
        }

        /** addIndex */
        public Builder a(SubscriberInfoIndex index) {
            builder.addIndex(index);
            return this;
        }

        /** logNoSubscriberMessages */
        public Builder a(boolean log) {
            builder.logNoSubscriberMessages(log);
            return this;
        }

        /** installDefaultEventBus */
        public EventBus a() {
            return builder.installDefaultEventBus();
        }
    }
}
