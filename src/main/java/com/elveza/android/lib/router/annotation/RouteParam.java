/*
 * Names a method parameter for routing, kept for reflection at run time.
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
@Target(ElementType.PARAMETER)
public @interface RouteParam {
    String value();

    boolean required() default false;

    /**
     * The default is the four-letter text "null", not a null reference, so a check for null never
     * matches it.
     */
    String defaultValue() default "null";
}
