package com.elveza.orm;

import java.util.List;

public class Configuration {
    private String databaseName;
    private int databaseVersion;
    private java.util.List triggerEntries;
    private java.util.List viewEntries;
    private java.util.List migrations;

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public java.util.List getTriggerEntries() {
        return triggerEntries;
    }

    public java.util.List getViewEntries() {
        return viewEntries;
    }

    public java.util.List getMigrations() {
        return migrations;
    }
}
