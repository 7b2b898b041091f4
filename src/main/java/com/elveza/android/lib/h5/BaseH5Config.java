package com.elveza.android.lib.h5;

/**
 * Base of the classes that hold the addresses and keys handed down to H5 pages (for example
 * DataMiningUrls); each subclass keeps its own static values.
 */
public abstract class BaseH5Config {
}
