package com.elveza.orm.annotation;

public @interface Table {

    public @interface Column {
    }

    public String name() {
        return null;
    }
}
