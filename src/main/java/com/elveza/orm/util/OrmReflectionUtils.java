package com.elveza.orm.util;

import android.util.Pair;

import com.elveza.orm.annotation.Table;
import com.elveza.orm.annotation.Trigger;
import com.elveza.orm.annotation.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds a model's annotated fields in the order they are declared, superclass fields first, so
 * that columns and trigger statements keep the model's order.
 */
public final class OrmReflectionUtils {

    private OrmReflectionUtils() {
    }

    public static Pair<Field, Table.Column>[] getOrderDeclareColumnFields(Class<?> type) {
        return collect(type, Table.Column.class);
    }

    public static Pair<Field, View.ViewColumn>[] getOrderDeclareViewColumnFields(Class<?> type) {
        return collect(type, View.ViewColumn.class);
    }

    public static Pair<Field, Trigger.TriggerStatement>[] getOrderDeclaredTriggerStatementFields(Class<?> type) {
        return collect(type, Trigger.TriggerStatement.class);
    }

    @SuppressWarnings("unchecked")
    private static <A extends Annotation> Pair<Field, A>[] collect(Class<?> type, Class<A> annotationType) {
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<Pair<Field, A>> result = new ArrayList<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                A annotation = field.getAnnotation(annotationType);
                if (annotation != null) {
                    field.setAccessible(true);
                    result.add(new Pair<Field, A>(field, annotation));
                }
            }
        }
        return result.toArray(new Pair[result.size()]);
    }
}
