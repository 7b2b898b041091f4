/*
 * Runtime-retained type annotation naming the service class that RequestWrapper looks up on a
 * request class or its superclasses.
 */
package com.elveza.android.sdk.net.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解用来标注Net Service Request与Service的绑定关系。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ServiceBinding {

    Class serviceClass();

}
