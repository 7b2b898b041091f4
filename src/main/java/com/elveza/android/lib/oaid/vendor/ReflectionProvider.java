/*
 * Obtains the id without a service binding. It loads a platform class by name, creates it with its
 * no-argument constructor and invokes its getOAID(Context) method reflectively. A missing class,
 * method or constructor, or a non-String result, yields null.
 */
package com.elveza.android.lib.oaid.vendor;

import android.content.Context;

import com.elveza.android.lib.oaid.base.BaseOaidProvider;

import java.lang.reflect.Method;

/**
 * 通过反射获取的方式
 */
public class ReflectionProvider extends BaseOaidProvider {

    public ReflectionProvider(Context context) {
        super(context);
    }

    private String invokeOaidGetter(Object instance, Method getter) {
        if (instance != null && getter != null) {
            try {
                // A ClassCastException from a non-String result is caught here along with
                // invocation errors.
                return (String) getter.invoke(instance, context);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    @Override
    public String retrieveOaid() {
        if (context == null) {
            return null;
        }
        try {
            Class<?> miitHelperClass = Class.forName("com.android.id.impl.IdProviderImpl");
            Method getOAID = miitHelperClass.getMethod("getOAID", Context.class);
            Object miitHelperInstance = miitHelperClass.newInstance();
            return invokeOaidGetter(miitHelperInstance, getOAID);
        } catch (Throwable ignored) {
        }
        return null;
    }
}
