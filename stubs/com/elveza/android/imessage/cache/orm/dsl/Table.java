// Small working replacement for the Sugar ORM library's Table annotation, renamed into the IM SDK (no registry serves this copy): a record class's table name.
package com.elveza.android.imessage.cache.orm.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name() default "";
}
