/*
 * Shows centred toasts through EMToast. One overload calls its show method. The other looks up a
 * declared make method by reflection so that a long duration can be passed.
 */
package com.elveza.android.gubainfo.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtil {

    /**
     * 居中显示 Toast
     */
    public static void showInCenter(Context context, String text) {
        // The context argument is not used; show receives only the text, the gravity and zero
        // offsets.
        EMToast.show(text, Gravity.CENTER, 0, 0);

    }

    /**
     * 通过反射调用 EMToast.make，居中显示指定时长的 Toast
     *
     * @param duration 这个注意是一个long
     */
    public static void showInCenter(String text, long duration) {
        Method method = null;
        try {
            // The parameter types must match make's signature exactly, including primitive long
            // and int, or getDeclaredMethod throws NoSuchMethodException.
            Class<?>[] params = new Class<?>[7];
            params[0] = Context.class;
            params[1] = View.class;
            params[2] = CharSequence.class;
            params[3] = long.class;
            params[4] = int.class;
            params[5] = int.class;
            params[6] = int.class;
            method = EMToast.class.getDeclaredMethod("make", params);
            if (method != null) {
                method.setAccessible(true);
                // This is a static call, so the receiver is null. The view argument is also null,
                // and the application context comes from AppContextHolder.
                method.invoke(null, AppContextHolder.get(), null, text, duration, Gravity.CENTER, 0, 0);
            }
        } catch (NoSuchMethodException e) {
            // Failures are only printed: no toast appears, and the caller is not told.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
