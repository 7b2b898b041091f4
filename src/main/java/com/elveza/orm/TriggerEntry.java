package com.elveza.orm;

/**
 * Base of the classes that describe a trigger (see {@link com.elveza.orm.annotation.Trigger}).
 */
public abstract class TriggerEntry {
}
