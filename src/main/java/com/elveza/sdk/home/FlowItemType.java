package com.elveza.sdk.home;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 信息流条目解析器能解析的 infoType，FlowDataParser 按它挑解析器。
 * 各版本写法不同（value、type、infoTypes），三者都算。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FlowItemType {
    int[] value() default {};

    int[] type() default {};

    int[] infoTypes() default {};
}
