/*
 * Marks a class with a route path, kept at run time for reflection; @Inherited lets subclasses
 * report the same annotation.
 */
package com.elveza.android.lib.router.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteClass {
    String path();
}
