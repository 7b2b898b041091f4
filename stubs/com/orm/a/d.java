// Small working replacement for the Sugar ORM library's Table annotation under its short name (no registry serves this name): a record class's table name.
package com.orm.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;


@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface d {
    String a() default "";
}
