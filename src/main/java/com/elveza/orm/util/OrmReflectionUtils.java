package com.elveza.orm.util;

import java.lang.reflect.Field;
import android.util.Pair;
import com.elveza.orm.annotation.Table;
import com.elveza.orm.annotation.Trigger;
import com.elveza.orm.annotation.View;

public class OrmReflectionUtils {

    public static Pair<Field, Table.Column>[] getOrderDeclareColumnFields(Class arg0) {
        return null;
    }

    public static Pair<Field, View.ViewColumn>[] getOrderDeclareViewColumnFields(Class arg0) {
        return null;
    }

    public static Pair<Field, Trigger.TriggerStatement>[] getOrderDeclaredTriggerStatementFields(Class arg0) {
        return null;
    }
}
