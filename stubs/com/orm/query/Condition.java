// Small working replacement for the Sugar ORM library's query Condition (not served here: see SugarContext): one "column = value" test.
package com.orm.query;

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
