package com.elveza.android.drawing.coordinate.value;

import java.io.Serializable;

/** 真实坐标系中的点 */
public abstract class CoordinatePoint implements Serializable {

	/** 点对应的数据值的文本 */
	public abstract String asText();

	/** x方向值的格式化文本 */
	public abstract String format();

	/** x方向的值 */
	public abstract double getFirst();

	/** y方向的值 */
	public abstract double getSecond();
}
