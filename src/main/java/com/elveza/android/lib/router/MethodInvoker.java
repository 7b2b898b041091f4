/*
 * Calls a reflected route handler on its target and reduces the outcome to a boolean. A Boolean
 * result passes through, any other result, including null from a void method, counts as success,
 * and any exception is logged and counts as failure.
 */
package com.elveza.android.lib.router;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;

class MethodInvoker {

    private static Logger logger = LoggerFactory.getLogger("EmRouter");

    public static boolean invoke(Object target, Method method, Object... args) {
        try {
            Object result = method.invoke(target, args);
            if (result != null && result instanceof Boolean) {
                return (boolean) result;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("invoke router method error", e);
        }
        return false;
    }
}
