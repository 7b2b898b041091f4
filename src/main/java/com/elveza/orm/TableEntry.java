package com.elveza.orm;

/**
 * Base of the entity classes that are stored as rows of a table (see {@link com.elveza.orm.annotation.Table}).
 */
public abstract class TableEntry extends SelectableEntry {
}
