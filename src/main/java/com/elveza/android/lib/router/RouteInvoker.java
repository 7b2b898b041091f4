/*
 * Binds one handler method on a registered object to a route and calls it with arguments drawn
 * from the route's Params. The constructor reads each parameter's type and RouteParam annotation
 * once into ParamInfo. invoke fills each slot by type or by name, falls back to the annotation
 * default, converts through the factory list when classes differ, and passes the array to
 * MethodInvoker. Context slots get a RouterContext around the caller's context, and Params slots
 * get the whole parameter set.
 */
package com.elveza.android.lib.router;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.lib.router.annotation.RouteParam;
import com.elveza.android.lib.router.converter.Converter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

class RouteInvoker {
    private final Object target;
    private final Method method;
    private final ParamInfo[] params;
    private final boolean interceptable;
    private Logger logger = LoggerFactory.getLogger("EmRouter");

    RouteInvoker(Object target, Method method, boolean interceptable) {
        final Class<?>[] types = method.getParameterTypes();
        final Annotation[][] annotations = method.getParameterAnnotations();
        params = new ParamInfo[types.length];
        // A parameter without RouteParam must be a Context or Params type; any other type makes
        // construction throw, which RouteTarget logs or rethrows in debug mode.
        for (int i = 0; i < annotations.length; i++) {
            ParamInfo param = new ParamInfo();
            param.type = types[i];
            for (Annotation an : annotations[i]) {
                if (an.annotationType() == RouteParam.class) {
                    RouteParam p = (RouteParam) an;
                    param.name = p.value();
                    param.required = p.required();
                    param.defaultValue = p.defaultValue();
                }
            }

            if (param.name == null) {
                if (!Context.class.isAssignableFrom(param.type) &&
                        !Params.class.isAssignableFrom(param.type)) {
                    logger.error("ERROR: path param name is empty : " +
                            (param.type != null ? param.type.getName() : null));
                    throw new IllegalStateException("method params must be annotated with @Param");
                }
            }

            params[i] = param;
        }

        this.target = target;
        this.method = method;
        this.interceptable = interceptable;
    }

    public boolean invoke(@NonNull Context context, @Nullable Params params,
                          List<Converter.Factory> converters) {
        Object[] args = new Object[this.params.length];
        for (int i = 0; i < args.length; i++) {
            final ParamInfo param = this.params[i];
            Object temp = null;
            if (params != null) {
                // Context and Params slots have a null name, and Params.get returns null for a
                // null key.
                temp = params.get(param.name);
            }
            if (temp == null) {
                // The default text "null" means a real null only for String parameters. For other
                // types the text itself is kept, e.g. an int parameter with default "0" and no
                // value gets "0" and goes to the converter loop.
                temp = "null".equals(param.defaultValue) && param.type == String.class ? null
                        : param.defaultValue;
            }

            // Type is checked before the looked-up value, so a Context slot always gets a
            // RouterContext carrying the same params.
            if (Context.class.isAssignableFrom(param.type)) {
                args[i] = new RouterContext(context, params);
            } else if (Params.class.isAssignableFrom(param.type)) {
                args[i] = params;
            } else if (temp != null && param.type.isAssignableFrom(temp.getClass())) {
                args[i] = temp;
            } else if (temp != null && temp.getClass() != param.type) {
                logger.info("param need convert from " + temp.getClass() + " to " + param.type);
                // Factories are tried in list order and the first that returns a converter wins;
                // if none does, or the list is null, the slot stays null.
                if (converters != null) {
                    for (Converter.Factory factory : converters) {
                        Converter converter = factory.getConverter(param.type);
                        if (converter != null) {
                            logger.info("convert name : " + converter.getClass().getSimpleName());
                            args[i] = converter.convert(temp.toString());
                            break;
                        }
                    }
                }
            } else {
                args[i] = temp;
            }

            // A required slot that resolved to null aborts with false before any call. A
            // non-required primitive slot left null makes Method.invoke throw, which MethodInvoker
            // also turns into false.
            if (args[i] == null && param.required) {
                logger.error("param " + param.name + " is null,require : " + param.required);
                return false;
            }
        }

        return MethodInvoker.invoke(target, method, args);
    }

    public boolean isInterceptable() {
        return interceptable;
    }

    /**
     * Per-parameter metadata read once at construction; name stays null for unannotated Context or
     * Params slots.
     */
    private static class ParamInfo {
        Class<?> type;
        String name;
        boolean required;
        String defaultValue;
    }

}
