package com.elveza.orm.internal;

import java.lang.reflect.Field;
import java.util.Collection;

public interface ISelectableInfo {

    Collection<Field> getFields();

    String getColumnName(Field field);
}
