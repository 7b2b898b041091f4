/*
 * Fills a CellRow through chained calls. of or from either starts a new row or empties a given row
 * and reuses it. addCell and setSpan then write into that row, and build and getRow both return
 * the same object.
 */
package com.elveza.android.ui.tableview;

public class CellRowBuilder {
	private CellRow row;
	
	private CellRowBuilder(CellRow row) {
		if (row == null) {
			this.row = new CellRow();
		} else {
			row.clearCells();
			this.row = row;
		}
	}
	
	public static CellRowBuilder of(CellRow row) {
		return new CellRowBuilder(row);
	}
	
	public static CellRowBuilder from(CellRow row) {
		return of(row);
	}

	public CellRowBuilder addCell(Cell cell) {
		row.addCell(cell);
		return this;
	}
	
	public CellRowBuilder setSpan(int span) {
		this.row.span = span;
		return this;
	}
	
	public CellRow getRow() {
		return row;
	}

	public CellRow build() {
		return row;
	}

}
