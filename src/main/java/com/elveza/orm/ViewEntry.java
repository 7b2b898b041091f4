package com.elveza.orm;

/**
 * Base of the classes that describe a database view (see {@link com.elveza.orm.annotation.View}).
 */
public abstract class ViewEntry extends SelectableEntry {
}
