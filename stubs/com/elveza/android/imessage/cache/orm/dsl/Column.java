// Small working replacement for the Sugar ORM library's Column annotation, renamed into the IM SDK (no registry serves this copy): a field's column name.
package com.elveza.android.imessage.cache.orm.dsl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
}
