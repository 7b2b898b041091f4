package com.elveza.orm.query;

import java.util.List;

public interface Where<T> {

    T and(String where);

    T and(String where, Object... args);

    T andIn(String columnName, Object... values);

    T andInList(String columnName, List<? extends Object> valuesList);

    T orIn(String columnName, Object... values);

    T orInList(String columnName, List<? extends Object> valuesList);
}
