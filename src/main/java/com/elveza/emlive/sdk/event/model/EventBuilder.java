package com.elveza.emlive.sdk.event.model;

/**
 * A bus event built in one expression: its type (5 a live finished, 6 a social page opened), the
 * object that sent it and any data.
 */
public class EventBuilder {

    private int type;
    private Object source;
    private Object data;

    public EventBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public EventBuilder withType(int type) {
        return setType(type);
    }

    public EventBuilder setSource(Object source) {
        this.source = source;
        return this;
    }

    public EventBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public int getType() {
        return type;
    }

    public Object getSource() {
        return source;
    }

    public Object getData() {
        return data;
    }
}
