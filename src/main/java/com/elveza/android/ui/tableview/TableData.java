/*
 * Holds the rows bound to a TableView as an ordered list of TypedDataMap. It also stores the first
 * column and first row positions and the sort key or keys that TableAdapter uses to key its value
 * cache. copyFrom and clone are synchronized and copy the list shallowly, so copies share the row
 * maps and the sortKeys array. getCells likewise returns a shallow copy.
 */
package com.elveza.android.ui.tableview;

import java.util.LinkedList;
import java.util.List;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;

/**
 * 绑定到TableView的数据，可动态修改
 * 
 */
public final class TableData {
	private LinkedList<TypedDataMap> cells = new LinkedList<TypedDataMap>();
	private int firstColumn;
	private int firstRow;
	private DataKey<?> sortKey;
	private DataKey<?>[] sortKeys;

	TableData() {
	}

	/**
	 * Copies the list's references; a null list makes addAll throw.
	 */
	public TableData(List<TypedDataMap> cells) {
		this.cells.addAll(cells);
	}

	/**
	 * 设置第一列的位置
	 * 
	 * @param column
	 */
	public void setFirstColumn(int column) {
		firstColumn = column;
	}

	public int getFirstColumn() {
		return firstColumn;
	}

	public int getCount() {
		return cells.size();
	}

	public void setFirstRow(int sequence) {
		firstRow = sequence;
	}

	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * Throws IndexOutOfBoundsException for a sequence outside 0 to getCount()-1. On a LinkedList
	 * the lookup walks the list, so its cost grows with the index.
	 */
	public TypedDataMap getCell(int sequence) {
		return cells.get(sequence);
	}

	public TypedDataMap get(int sequence) {
		return getCell(sequence);
	}

	public TypedDataMap getItem(int sequence) {
		return getCell(sequence);
	}

	public TypedDataMap getRow(int sequence) {
		return getCell(sequence);
	}

	public LinkedList<TypedDataMap> getCells() {
		return (LinkedList<TypedDataMap>) cells.clone();
	}
	
	public void setSortKey(DataKey<?> sortKey) {
		this.sortKey = sortKey;
	}
	
	DataKey<?> getSortKey() {
		return sortKey;
	}
	
	public DataKey<?>[] getSortKeys() {
		return sortKeys;
	}

	public void setSortKeys(DataKey<?>[] sortKeys) {
		this.sortKeys = sortKeys;
	}
	
	/**
	 * Replaces this object's state with that of other; it locks this object only, not other.
	 */
	synchronized void copyFrom(TableData other) {
		this.sortKey = other.sortKey;
		this.sortKeys = other.sortKeys;
		this.firstColumn = other.firstColumn;
		this.firstRow = other.firstRow;
		this.cells = (LinkedList<TypedDataMap>) other.cells.clone();
	}

	@Override
	public synchronized Object clone() {
		TableData newData = new TableData();
		newData.sortKey = this.sortKey;
		newData.sortKeys = this.sortKeys;
		newData.firstColumn = this.firstColumn;
		newData.firstRow = this.firstRow;
		newData.cells = (LinkedList<TypedDataMap>) this.cells.clone();
		return newData;
	}
}
