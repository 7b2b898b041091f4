// Small working replacement for the Sugar ORM library's NotNull annotation under its short name (no registry serves this name): a marker.
package com.orm.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


@Retention(RetentionPolicy.CLASS)
public @interface c {
}
