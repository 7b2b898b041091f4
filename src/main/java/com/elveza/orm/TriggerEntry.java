package com.elveza.orm;

public abstract class TriggerEntry {
}
