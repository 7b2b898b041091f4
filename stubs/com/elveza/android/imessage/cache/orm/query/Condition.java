// Small working replacement for the Sugar ORM library's query Condition, renamed into the IM SDK (no registry serves this copy): one "column = value" test.
package com.elveza.android.imessage.cache.orm.query;

public class Condition {
    final String property;
    String op;
    Object value;

    private Condition(String property) {
        this.property = property;
    }

    public static Condition prop(String property) {
        return new Condition(property);
    }

    public Condition eq(Object value) {
        this.op = value == null ? " IS NULL" : " = ?";
        this.value = value;
        return this;
    }
}
