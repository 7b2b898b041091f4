/*
 * Describes a ViewEntry class: its view name and the column name each annotated field maps to, in
 * the reflection helper's field order, plus the database name it was built for.
 */
package com.elveza.orm.internal;

import android.util.Pair;

import com.elveza.orm.ViewEntry;
import com.elveza.orm.annotation.View;
import com.elveza.orm.util.OrmReflectionUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewInfo implements ISelectableInfo {
	private final Map<Field, String> mColumnNames = new LinkedHashMap<Field, String>();
	private final String mDatabaseName;
	private final String mViewName;

	private ViewInfo(final Class<? extends ViewEntry> type, final View view, final String dn) {
		this.mDatabaseName = dn;
		final String name = view.name();
		// A null or blank annotation name falls back to the simple class name.
		if (name == null || name.trim().length() == 0) {
			mViewName = type.getSimpleName();
		} else {
			mViewName = name;
		}
		@SuppressWarnings("unchecked")
		Pair<Field, View.ViewColumn>[] columnPairs = OrmReflectionUtils.getOrderDeclareViewColumnFields(type);
		for (Pair<Field, View.ViewColumn> p : columnPairs) {
			View.ViewColumn vc = p.second;
			// Fields without a ViewColumn annotation are left out. A non-blank alias takes
			// precedence over the name, so name total with alias sum maps to sum.
			if (vc != null) {
				final String alias = vc.alias();
				final String vcName = (alias != null && alias.trim().length() != 0) ? alias : vc.name();
				mColumnNames.put(p.first, vcName);
			}
		}
	}

	/**
	 * Returns null instead of throwing when the class has no View annotation, so callers must
	 * check the result.
	 */
	public static ViewInfo newViewInfo(final Class<? extends ViewEntry> type, final String dn) {
		final View view = type.getAnnotation(View.class);
		return view == null ? null : new ViewInfo(type, view, dn);
	}

	public String getViewName() {
		return mViewName;
	}

	public String getDatabaseName() {
		return mDatabaseName;
	}

	@Override
	public Collection<Field> getFields() {
		return mColumnNames.keySet();
	}

	@Override
	public String getColumnName(Field field) {
		return mColumnNames.get(field);
	}

}
