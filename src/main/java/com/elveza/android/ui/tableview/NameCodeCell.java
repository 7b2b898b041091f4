package com.elveza.android.ui.tableview;

/**
 * The name-over-code cell of a stock row under the name some table screens use: see
 * {@link TwoLineCell}; the KC mark is drawn as {@link TagCell} draws it.
 */
public class NameCodeCell extends TagCell {
	private int stopFlag;

	public NameCodeCell(String name, String code, CellStyle nameStyle, CellStyle codeStyle, Gravity gravity) {
		super(name, code, nameStyle, codeStyle, gravity);
	}

	/**
	 * 1 marks a stopped (suspended) stock: its name is then drawn in the muted code style.
	 */
	public void setStopFlag(int stopFlag) {
		this.stopFlag = stopFlag;
	}

	/**
	 * 2 marks a KC (STAR market) stock, 0 none.
	 */
	public void setMarkType(int markType) {
		withKcFlag(markType);
	}

	@Override
	CellStyle getTopStyle() {
		return stopFlag == 1 ? getBottomStyle() : super.getTopStyle();
	}
}
