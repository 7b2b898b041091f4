package com.elveza.orm.annotation;

import com.elveza.sqlite.SQLiteTrigger;

public class Trigger {

    public static class TriggerStatement {
    }

    public String name() {
        return null;
    }

    public SQLiteTrigger.TriggerType triggerType() {
        return null;
    }

    public SQLiteTrigger.TriggerOperation triggerOperation() {
        return null;
    }

    public String onTableName() {
        return null;
    }

    public String ofColumnName() {
        return null;
    }

    public String whenExpression() {
        return null;
    }
}
