/*
 * Wraps a color int and holds the shared palettes, four rows of five colors and a last row of two.
 */
package com.elveza.android.drawing.drawable.graph.property;

/*
 * 画笔颜色方案
 *
 * */
public class ColorScheme extends Property2<Integer> {

    public static final int[][] colorPalettes = {
        {0xFFFF9500, 0xFFFFD200, 0xFF4CD900, 0xFF6DE0FF, 0xFF007AFF},
        {0xFFFF2D3C, 0xFFF677FE, 0xFF995200, 0xFF8659F7, 0xFF0064CF},
        {0xFF009FB8, 0xFF009E4A, 0xFFE6B800, 0xFFF06A31, 0xFFD42111},
        {0xFF000000, 0xFF3D3D3D, 0xFF7A7A7A, 0xFF8F8F8F, 0xFFB8B8B8},
        {0xFFCCCCCC, 0xFFFFFFFF}};

    /**
     * Default is the first entry of the first row; the secondary color is row 3, index 2.
     */
    public static final int defaultColor = colorPalettes[0][0];
    public static final int secondaryColor = colorPalettes[3][2];
    /**
     * One shared instance, built from defaultColor.
     */
    public static final ColorScheme defaultScheme = new ColorScheme(defaultColor);

    public ColorScheme(Integer value) {
        super(value);
    }

}
