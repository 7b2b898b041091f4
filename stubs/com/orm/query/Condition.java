// Small working replacement for the Sugar ORM library's query Condition (the served com.github.satyan:sugar:1.5 resolves but is not used: the first commit calls this class by short member names, Condition.a(name) for prop and a(value) for eq, which the served Condition of the same name has not, and the served Select and SugarRecord build their queries from that Condition, so the short-named com.orm classes can't hand on to them): one "column = value" test.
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
