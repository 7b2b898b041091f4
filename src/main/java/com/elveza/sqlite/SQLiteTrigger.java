package com.elveza.sqlite;

import java.util.List;

/**
 * A trigger: when it fires, on which table, and the statements it runs.
 */
public class SQLiteTrigger {

    public enum TriggerType {
        Before("BEFORE"),
        After("AFTER"),
        InsteadOf("INSTEAD OF");

        public final String sqlName;

        TriggerType(String sqlName) {
            this.sqlName = sqlName;
        }
    }

    public enum TriggerOperation {
        Delete("DELETE"),
        Insert("INSERT"),
        Update("UPDATE"),
        UpdateOf("UPDATE OF");

        public final String sqlName;

        TriggerOperation(String sqlName) {
            this.sqlName = sqlName;
        }
    }

    private final String triggerName;
    private final String onTableName;
    private final TriggerType triggerType;
    private final TriggerOperation triggerOperation;
    private final String ofColumnName;
    private final List<String> triggerStatements;
    private String whenExpression;

    public SQLiteTrigger(String triggerName, String onTableName, TriggerType triggerType,
                         TriggerOperation triggerOperation, String ofColumnName, List<String> triggerStatements) {
        this.triggerName = triggerName;
        this.onTableName = onTableName;
        this.triggerType = triggerType;
        this.triggerOperation = triggerOperation;
        this.ofColumnName = ofColumnName;
        this.triggerStatements = triggerStatements;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getOnTableName() {
        return onTableName;
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    public TriggerOperation getTriggerOperation() {
        return triggerOperation;
    }

    public String getOfColumnName() {
        return ofColumnName;
    }

    public List<String> getTriggerStatements() {
        return triggerStatements;
    }

    public String getWhenExpression() {
        return whenExpression;
    }

    public void setWhenExpression(String whenExpression) {
        this.whenExpression = whenExpression;
    }
}
