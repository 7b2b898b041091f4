/*
 * Interface that builds one table Cell from a TypedDataMap of row data.
 */
package com.elveza.android.ui.tableview;

import com.elveza.android.data.TypedDataMap;

public interface CellFactory {
    Cell create(TypedDataMap dataMap);
}
