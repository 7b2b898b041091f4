// Stand-in for a marker annotation of the Sugar ORM library under its short name (no registry serves this name): callers put it on parameters; it does nothing.
package com.orm.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;


@Retention(RetentionPolicy.CLASS)
public @interface c_2 {
}
