package com.elveza.android.lib.h5.util;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * H5和原生之间的JS调用: 生成页面调用原生方法的JS, 按名称反射调用JS桥的方法, 在WebView中执行JS
 */
public class JsCallBuilder {

    /**
     * 页面传给原生的多个参数之间的分隔符
     */
    public static final String ARG_SEPARATOR = "&$$&";

    /**
     * 生成JS: 在页面的桥对象上为每个方法名定义函数, 调用时经__EM.prompt交给原生
     */
    public static String build(List<Method> methods) {
        StringBuilder names = new StringBuilder();
        for (Method method : methods) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(JSONObject.quote(method.getName()));
        }
        return "(function(){"
                + "var ns=window.eastmoney=window.eastmoney||{};"
                + "var names=[" + names + "];"
                + "for(var i=0;i<names.length;i++){(function(name){"
                + "ns[name]=function(){"
                + "var args=Array.prototype.slice.call(arguments).join('" + ARG_SEPARATOR + "');"
                + "return window.__EM?__EM.prompt(name,args):prompt(name,args);};"
                + "})(names[i]);}"
                + "})();";
    }

    /**
     * 反射调用target上名为methodName的方法, 参数都是字符串的方法优先, 否则把页面的参数转为方法的参数类型;
     * 返回值转为字符串, 无返回值时为null
     */
    public static String callMethod(Object target, String methodName, String[] args) {
        Method method = findMethod(target.getClass(), methodName, args.length, true);
        if (method == null) {
            method = findMethod(target.getClass(), methodName, args.length, false);
        }
        if (method == null) {
            H5Logger.log("js method not found: " + methodName);
            return null;
        }
        Object[] values = new Object[method.getParameterTypes().length];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = convert(i < args.length ? args[i] : "", method.getParameterTypes()[i]);
            }
            method.setAccessible(true);
            Object result = method.invoke(target, values);
            return result == null ? null : result.toString();
        } catch (Exception e) {
            H5Logger.log("js method " + methodName + " error: " + e);
            return null;
        }
    }

    /**
     * 经onJsPrompt调用: 结果作为prompt的返回值交给页面
     */
    public static boolean callMethodWithPrompt(Object target, String methodName, String[] args, JsPromptResult result) {
        String value = callMethod(target, methodName, args);
        if (result != null) {
            result.confirm(value == null ? "" : value);
        }
        return true;
    }

    /**
     * 参数个数相同的方法优先, 其次参数更少的(缺的参数按空串传入)
     */
    private static Method findMethod(Class<?> type, String name, int argCount, boolean stringsOnly) {
        Method best = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!Modifier.isPublic(m.getModifiers()) || !m.getName().equals(name)
                        || (stringsOnly && !allStrings(m.getParameterTypes()))) {
                    continue;
                }
                int count = m.getParameterTypes().length;
                if (count == argCount) {
                    return m;
                }
                if (best == null || Math.abs(count - argCount) < Math.abs(best.getParameterTypes().length - argCount)) {
                    best = m;
                }
            }
        }
        return best;
    }

    private static Object convert(String value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value.trim());
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value.trim());
        }
        return value;
    }

    private static boolean allStrings(Class<?>[] types) {
        for (Class<?> t : types) {
            if (t != String.class) {
                return false;
            }
        }
        return true;
    }

    /**
     * 在WebView中执行JS
     */
    public static void executeJs(WebView webView, String js) {
        if (webView == null || js == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    public static void loadJavascript(WebView webView, String js) {
        executeJs(webView, js);
    }

    public static void callJs(WebView webView, String js) {
        executeJs(webView, js);
    }

    public static boolean isJsonObject(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isJsonArray(String text) {
        try {
            new JSONArray(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
