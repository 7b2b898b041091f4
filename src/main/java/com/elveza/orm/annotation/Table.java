package com.elveza.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity class as a table of the given name; its fields marked {@link Column} are the
 * table's columns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    String name() default "";

    /** A column of the table; union key columns together make the table's unique key. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Column {
        String name();

        boolean isUnionKey() default false;

        String defaultValue() default "";

        boolean nullable() default true;

        boolean isPrimaryKey() default false;

        boolean isAutoincrement() default false;

        boolean index() default false;

        String indexName() default "";

        String[] indexGroups() default {};
    }
}
