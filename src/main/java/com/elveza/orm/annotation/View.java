package com.elveza.orm.annotation;

import com.elveza.sqlite.SQLiteView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view entry class: the view's name and the parts of its select; its fields marked
 * {@link ViewColumn} are the view's columns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface View {

    String name() default "";

    SQLiteView.ViewType viewType();

    boolean isDistinct() default false;

    String from();

    String where() default "";

    String groupBy() default "";

    String having() default "";

    String orderBy() default "";

    String limit() default "";

    /** A column of the view, taken from a table's column under an alias. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface ViewColumn {
        String name();

        String tableName() default "";

        String alias() default "";
    }
}
