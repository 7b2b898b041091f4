package com.elveza.android.ui.tableview;

/**
 * The name-over-code cell of a stock row under the name some table screens use: see
 * {@link TwoLineCell}.
 */
public class NumberCell extends TwoLineCell {
	public NumberCell(String name, String code, CellStyle nameStyle, CellStyle codeStyle, Gravity gravity) {
		super(name, code, nameStyle, codeStyle, gravity);
	}
}
