package com.elveza.orm.annotation;

import com.elveza.sqlite.SQLiteTrigger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a trigger entry class: when the trigger fires and on which table; its fields marked
 * {@link TriggerStatement} are the statements it runs, in their declared order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Trigger {

    String name();

    SQLiteTrigger.TriggerType triggerType();

    SQLiteTrigger.TriggerOperation triggerOperation();

    String onTableName();

    String ofColumnName() default "";

    String whenExpression() default "";

    /** One statement of the trigger's body. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface TriggerStatement {
        String statement();
    }
}
