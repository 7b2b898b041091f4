/*
 * Reads a TableEntry class once by reflection and keeps its default table name, the column name
 * for each annotated field, and which columns auto-increment. Fields keep the order returned by
 * the reflection helper. A column name comes from the Column annotation, or from the field name
 * when that is empty. A repeated column name is rejected during construction.
 */
package com.elveza.orm.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.elveza.orm.EmOrmException;
import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.elveza.orm.util.OrmReflectionUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class TableInfo implements ISelectableInfo {
	/**
	 * Keyed by the final column name, annotation or field name, not by the field.
	 */
	private final HashMap<String, Boolean> mAutoIncrementCols = new HashMap<String, Boolean>(2);
	private final Class<? extends TableEntry> mType;
	private final String mDefaultTableName;
	private final HashMap<Field, String> mColumnNames;

	private final HashMap<String, Boolean> mAllColumnsNames; // all original
																// column names
	private final String[] allColumnNamesArray;

	private TableInfo(Class<? extends TableEntry> type) {
		this.mType = type;
		// When a Table annotation is present, its name is used as given; otherwise the simple
		// class name is used, so a Note class gives Note.
		Table table = type.getAnnotation(Table.class);
		if (table != null) {
			mDefaultTableName = table.name();
		} else {
			// 使用此类的类名
			mDefaultTableName = type.getSimpleName();
		}

		@SuppressWarnings("unchecked")
		final Pair<Field, Table.Column>[] columns = OrmReflectionUtils.getOrderDeclareColumnFields(type);

		// The linked map keeps the reflection helper's field order, while the plain map serves the
		// duplicate check. For example, a field title with an empty annotation name and another
		// field annotated with name title both map to title, which throws.
		mColumnNames = new LinkedHashMap<Field, String>(columns.length);
		mAllColumnsNames = new HashMap<String, Boolean>(columns.length);
		for (Pair<Field, Table.Column> p : columns) {
			Table.Column c = p.second;
			String columnName = c.name();
			if (TextUtils.isEmpty(columnName)) {
				columnName = p.first.getName();
			}
			if (c.isAutoincrement()) {
				mAutoIncrementCols.put(columnName, Boolean.TRUE);
			}
			if (mAllColumnsNames.containsKey(columnName)) {
				throw new EmOrmException(type.getName() + " configurate the same name column [" + columnName
						+ "], please check it");
			}
			mAllColumnsNames.put(columnName, Boolean.TRUE);
			mColumnNames.put(p.first, columnName);
		}
		// Filled from the plain map's key set, so this order can differ from the field order of
		// getFields.
		allColumnNamesArray = new String[mAllColumnsNames.size()];
		int i = 0;
		for (String name : mAllColumnsNames.keySet()) {
			allColumnNamesArray[i] = name;
			i++;
		}
	}

	public static TableInfo newTableInfo(final Class<? extends TableEntry> type) {
		return new TableInfo(type);
	}

	public Class<? extends TableEntry> getType() {
		return mType;
	}

	public boolean isAutoIncrementColumn(final String columnName) {
		return mAutoIncrementCols.containsKey(columnName);
	}

	public String getDefaultTableName() {
		return mDefaultTableName;
	}

	@Override
	public Collection<Field> getFields() {
		return mColumnNames.keySet();
	}

	@Override
	public String getColumnName(Field field) {
		return mColumnNames.get(field);
	}

	public String[] getAllColumnNameAsArray() {
		return allColumnNamesArray;
	}

}
