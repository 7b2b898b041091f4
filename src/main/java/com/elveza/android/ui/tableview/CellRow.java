/*
 * Holds one table row: a growable, ordered list of cells plus span, background, weight and offset
 * fields that code in this package sets directly.
 */
package com.elveza.android.ui.tableview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 代表表格中的一行
 * CellRow.java
 */
public class CellRow {
	int span = 1;
	Drawable background;
	int weight;
	int offset = 0;

	//List中的每个项代表一个单元格
	private List<Cell> cells = new ArrayList<Cell>();
	
	//用于CellRowBuilder创建调用
	void addCell(Cell cell) {
		cells.add(cell);
	}
	
	public List<Cell> getCells() {
		return cells;
	}

	void clearCells() {
		cells.clear();
	}
}
