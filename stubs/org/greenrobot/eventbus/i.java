// Stand-in for EventBus's Subscribe annotation under its short name (no registry serves this name): marks a subscriber method that the short-named bus c delivers to; a is the thread mode.
package org.greenrobot.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface i {
    /** threadMode */
    ThreadMode a() default ThreadMode.POSTING;
}
