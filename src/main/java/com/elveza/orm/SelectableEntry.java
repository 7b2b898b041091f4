package com.elveza.orm;

/**
 * Base of the classes whose rows a select can read: tables and views.
 */
public abstract class SelectableEntry {
}
