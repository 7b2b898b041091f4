// Small working replacement for the Sugar ORM library's query Condition (no registry serves the short names it is called by): one "column = value" test.
package com.orm.query;

public class Condition {
    final String property;
    String op;
    Object value;

    private Condition(String property) {
        this.property = property;
    }

    /** prop */
    public static Condition a(String property) {
        return new Condition(property);
    }

    /** eq */
    public Condition a(Object value) {
        this.op = value == null ? " IS NULL" : " = ?";
        this.value = value;
        return this;
    }
}
