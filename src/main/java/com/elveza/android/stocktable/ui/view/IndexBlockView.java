/*
 * Draws one to three equal-width blocks side by side, each described by a TypedDataMap passed to
 * setData, either as a single line of text or as three stacked lines with an optional arrow beside
 * the middle one. onDraw first lays out the block rects and paints their backgrounds, then draws
 * each block's text, then an underline under the selected block. The block rects, the shared paint
 * and textRect are reused across drawing steps, so the order of those steps matters. Touch events
 * set and clear a pressed block index that changes a block's background color, and a skin change
 * only triggers a redraw.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class IndexBlockView extends View implements Skinnable {

  public enum DrawType {
    ONE_LINE, THREE_LINE
  }

  /**
   * Keys read from each block's TypedDataMap. A missing text falls back to
   * DataFormatter.SYMBOL_DASH, and a missing size or color falls back to a fixed default. A block
   * whose map has no $drawType still gets its background but no text.
   */
  public static final DataKey<DrawType> $drawType = DataKey.of("drawType");

  public static final DataKey<String> $firstLineText = DataKey.of("firstLineText");
  /**
   * Treated as a color resource id and resolved through SkinColors at draw time, whereas the
   * second and third line colors are used directly as color values.
   */
  public static final DataKey<Integer> $firstLineTextColor = DataKey.of("firstLineTextColor");
  public static final DataKey<Integer> $firstLineTextSize = DataKey.of("firstLineTextSize");

  public static final DataKey<String> $secondLineText = DataKey.of("secondLineText");
  public static final DataKey<Integer> $secondLineTextColor = DataKey.of("secondLineTextColor");
  public static final DataKey<Integer> $secondLineTextSize = DataKey.of("secondLineTextSize");

  public static final DataKey<String> $thirdLineLeftText = DataKey.of("thirdLineLeftText");
  public static final DataKey<Integer> $thirdLineLeftTextColor = DataKey.of("thirdLineLeftTextColor");
  public static final DataKey<Integer> $thirdLineLeftTextSize = DataKey.of("thirdLineLeftTextSize");

  public static final DataKey<String> $thirdLineRightText = DataKey.of("thirdLineRightText");
  public static final DataKey<Integer> $thirdLineRightTextColor = DataKey.of("thirdLineRightTextColor");
  public static final DataKey<Integer> $thirdLineRightTextSize = DataKey.of("thirdLineRightTextSize");

  public static final DataKey<String> $oneLineText = DataKey.of("oneLineText");
  /**
   * A color resource id resolved through SkinColors, defaulting to R.color.tableview_name_color.
   */
  public static final DataKey<Integer> $oneLineTextColorId = DataKey.of("oneLineTextColorId");
  public static final DataKey<Integer> $oneLineTextSize = DataKey.of("oneLineTextSize");

  /**
   * Drawable resource id for the arrow left of the second line; it is drawn only after
   * setArrowShow(true), and a value of 0 draws nothing.
   */
  public static final DataKey<Integer> $arrowDrawableId = DataKey.of("arrowDrawableId");

  /** 虚线边框颜色 */
  public static final DataKey<Integer> $dashedColor = DataKey.of("dashedColor");


  /**
   * Inset in pixels around the whole row of blocks, initialised from R.dimen.Dimen2dp; the setter
   * does not invalidate, so a change applies at the next draw.
   */
  private int padding;
  private int deviationTop; // 第一行向下的偏移量
  private int deviationBottom; // 第三行向上的偏移量


  /** 第二行文字的width,用于处理箭头的位置 */
  private int secondLineWidth;
  /**
   * Font height (descent minus ascent) of the second line, recorded by drawSecondLine and read by
   * drawArrow to size the arrow.
   */
  private int secondLineHeight;
  /** 箭头是否显示，默认不显示 */
  private boolean arrowShow = false;


  /** 点中了第几个 0开始 */
  private int whichBlockPressedIndex = -1;

  /**
   * Laid out again by drawBlockBackgrounds on every draw. hitTestBlock reads these too, so touches
   * are tested against the last drawn layout and hit nothing before the first draw, while the
   * rects are still empty.
   */
  private Rect firstBlockRect;
  private Rect secondBlockRect;
  private Rect thirdBlockRect;
  /**
   * Scratch rect shared by the text drawers; drawSecondLine leaves the middle-line rect in it for
   * drawArrow to read.
   */
  private Rect textRect;

  /**
   * Single paint shared by all drawing steps; each step resets it and sets only what it needs, and
   * drawTextForSplitWithRectInCenter changes its alignment and text size.
   */
  private Paint paint;

  private RectF selectedRect;

  // 数据集合
  private TypedDataMap[] mapDatas;
  // 数据个数
  private int dataCount;


  // 是否不可点击
  private boolean notCanOnClick;

  // 现在选中的是第几个条目
  private int selectedIndex;

  // 是否绘制选中区域
  private boolean drawSelected;

  // 是否按百分号或小数点拆分绘制
  private boolean drawSplit;

  public IndexBlockView(Context context) {
    super(context);
    init(context);
  }

  public IndexBlockView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public IndexBlockView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  private void init(Context ctx) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    selectedRect = new RectF();
    firstBlockRect = new Rect();
    secondBlockRect = new Rect();
    thirdBlockRect = new Rect();
    textRect = new Rect();
    padding = ctx.getResources().getDimensionPixelSize(R.dimen.Dimen2dp);
  }

  /**
   * 给小块预留一个padding
   */
  public void setPadding(int padding) {
    this.padding = padding;
  }

  /**
   * 设置第一行向下的偏移量，第三行向上的偏移量
   */
  public void setContentDeviationOnThreeLine(int deviationTop, int deviationBottom) {
    // Only the three-line layout reads these: a positive deviationTop pushes the first line down
    // and a positive deviationBottom lifts the third line up. Neither setter triggers a redraw.
    this.deviationTop = deviationTop;
    this.deviationBottom = deviationBottom;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Without data nothing is drawn, not even the block backgrounds.
    if (mapDatas == null || dataCount <= 0) return;

    // Reset because the last step of the previous frame may have left a stroke style, a dash
    // effect or text settings on the shared paint.
    paint.reset();
    paint.setAntiAlias(true);
    // Backgrounds go first because this call also sets the block rects that the text drawing below
    // reads.
    drawBlockBackgrounds(canvas);

    for (int i = 0; i < dataCount; i++) {
      TypedDataMap mapData = mapDatas[i];

      DrawType drawType = mapData.get($drawType);
      if (drawType == null) continue;

      if (drawType == DrawType.ONE_LINE) {
        // getBlockRect returns null for index 3 and above, and the drawers return early on null,
        // so only the first three blocks get text.
        drawOneLine(canvas, mapData, getBlockRect(i));
      } else if (drawType == DrawType.THREE_LINE) {
        drawThreeLine(canvas, mapData, getBlockRect(i));
      }
    }

    // The underline is h = ScreenUtils.dpToPx(1.5f) pixels tall and spans from getHeight()-1-h to
    // getHeight()-1 across the selected block, e.g. y 56 to 59 for a 60px view with h = 3.
    if (drawSelected && selectedIndex >= 0 && selectedIndex < dataCount) {
      Rect block = getBlockRect(selectedIndex);
      if (block != null) {
        int left = block.left;
        int right = block.right;
        paint.setColor(SkinColors.getSkinColor(R.color.view_selected_color));
        int height = ScreenUtils.dpToPx(1.5f);
        selectedRect.set(left, this.getHeight() - 1 - height, right, this.getHeight() - 1);
        canvas.drawRoundRect(selectedRect, 0, 0, paint);
      }
    }
  }

  private Rect getBlockRect(int index) {
    if (index == 0) return firstBlockRect;
    else if (index == 1) return secondBlockRect;
    else if (index == 2) return thirdBlockRect;
    else return null;
  }

  private int hitTestBlock(int x, int y) {
    // Tests the blocks in order and returns the first one that contains the point, or -1.
    // Rect.contains excludes the right and bottom edges, so a point on a shared border belongs to
    // the right-hand block.
    return firstBlockRect.contains(x, y) ? 0 : secondBlockRect.contains(x, y) ? 1 : thirdBlockRect.contains(x, y) ? 2 : -1;
  }

  private void drawOneLine(Canvas canvas, TypedDataMap mapData, Rect block) {
    if (block == null) return;

    paint.reset();
    paint.setAntiAlias(true);

    // The color key holds a resource id and is resolved through the current skin on every draw.
    int skinColorId = mapData.get($oneLineTextColorId) == null ? R.color.tableview_name_color : mapData.get($oneLineTextColorId);
    int skinColor = SkinColors.getSkinColor(skinColorId);
    paint.setColor(skinColor);
    paint.setTextAlign(Paint.Align.CENTER);
    int textSize = mapData.get($oneLineTextSize) == null ? DensityUtil2.dpToPx(16f) : mapData.get($oneLineTextSize);
    paint.setTextSize(textSize);

    String text = mapData.get($oneLineText) == null ? DataFormatter.SYMBOL_DASH : mapData.get($oneLineText);

    ChartView.drawTextWithRect(canvas, block, text, paint, 0, 0, 0);
  }

  private void drawThreeLine(Canvas canvas, TypedDataMap mapData, Rect block) {
    if (block == null) return;
    // Order matters: drawSecondLine leaves textRect and the measured width and height of the
    // middle line for drawArrow, and drawThirdLine then overwrites textRect, so the arrow must be
    // drawn between them.
    drawFirstLine(canvas, block, mapData);
    drawSecondLine(canvas, block, mapData);
    drawArrow(canvas, mapData);
    drawThirdLine(canvas, block, mapData);
  }

  /**
   * 根据DataMap和边宽，画第三行。
   *
   * @param canvas  画布
   * @param block   边宽
   * @param mapData 数据
   */
  private void drawThirdLine(Canvas canvas, Rect block, TypedDataMap mapData) {
    paint.reset();
    paint.setAntiAlias(true);
    int leftTextSize = mapData.get($thirdLineLeftTextSize) == null ? DensityUtil2.dpToPx(12f) : mapData.get($thirdLineLeftTextSize);
    paint.setTextSize(leftTextSize);

    int leftTextColor = mapData.get($thirdLineLeftTextColor) == null ? SkinColors.getSkinColor(R.color.em_skin_color_12) : mapData.get($thirdLineLeftTextColor);
    paint.setColor(leftTextColor);
    paint.setTextAlign(Paint.Align.CENTER);

    // The bottom third of the block, lifted by deviationBottom: with block.top 0, height 90 and
    // deviationBottom 6 the band spans y 54 to 84.
    int top = block.top + block.height() * 2 / 3 - deviationBottom;
    int bottom = block.bottom - deviationBottom;

    // Left half of the block; the right half follows below with its own size and color.
    textRect.set(block.left, top, block.left + block.width() / 2, bottom);

    String leftTxt = mapData.get($thirdLineLeftText) == null ? DataFormatter.SYMBOL_DASH : mapData.get($thirdLineLeftText);

    // With drawSplit, the text is split at its last percent sign or dot and the tail is drawn
    // smaller; otherwise it is drawn whole.
    if (drawSplit) {
      drawTextForSplitWithRectInCenter(canvas, textRect, leftTxt, paint, 0, 0);
    } else {
      ChartView.drawTextWithRect(canvas, textRect, leftTxt, paint, 0, 0, 0);
    }

    // The size is set again because the split drawer may have shrunk the paint's text size while
    // fitting the left text.
    int rightTextSize = mapData.get($thirdLineRightTextSize) == null ? DensityUtil2.dpToPx(12f) : mapData.get($thirdLineRightTextSize);
    paint.setTextSize(rightTextSize);

    int rightTextColor = mapData.get($thirdLineRightTextColor) == null ? SkinColors.getSkinColor(R.color.em_skin_color_12) : mapData.get($thirdLineRightTextColor);
    paint.setColor(rightTextColor);

    textRect.set(block.left + block.width() / 2, top, block.right, bottom);
    String rightTxt = mapData.get($thirdLineRightText) == null ? DataFormatter.SYMBOL_DASH : mapData.get($thirdLineRightText);

    if (drawSplit) {
      drawTextForSplitWithRectInCenter(canvas, textRect, rightTxt, paint, 0, 0);
    } else {
      ChartView.drawTextWithRect(canvas, textRect, rightTxt, paint, 0, 0, 0);
    }
  }

  /**
   * 根据DataMap和边宽，画箭头
   *
   * @param canvas  画布
   * @param mapData 数据
   */
  private void drawArrow(Canvas canvas, TypedDataMap mapData) {

    if (!arrowShow || mapData.get($arrowDrawableId) == null) {
      return;
    }

    int drawableRes = mapData.get($arrowDrawableId);
    // The arrow sits just left of the second line's text: its right edge is the text's left edge,
    // and both its width and its height are half the font height, centered vertically. With center
    // x 100, text width 60 and font height 40, it spans x 50 to 70 and centerY-10 to centerY+10.
    int right = textRect.centerX() - secondLineWidth / 2;
    int left = right - secondLineHeight / 2;
    /** 如果到了左边界外面，不画 */
    if (left < 1) {
      return;
    }

    int top = textRect.centerY() - secondLineHeight / 4;
    int bottom = textRect.centerY() + secondLineHeight / 4;
    // A resource id of 0 means no arrow.
    Drawable arrowDrawable = drawableRes == 0 ? null : SkinColors.getSkinDrawable(drawableRes);
    if (arrowDrawable != null) {
      arrowDrawable.setBounds(left, top, right, bottom);
      arrowDrawable.draw(canvas);
      arrowDrawable.setCallback(null);
    }
  }

  /**
   * 根据DataMap和边宽，画第二行。
   *
   * @param canvas  画布
   * @param block   边宽
   * @param mapData 数据
   */
  private void drawSecondLine(Canvas canvas, Rect block, TypedDataMap mapData) {
    if (block == null) return;

    paint.reset();
    paint.setAntiAlias(true);

    int textColor = mapData.get($secondLineTextColor) == null ? SkinColors.getSkinColor(R.color.em_skin_color_12) : mapData.get($secondLineTextColor);
    paint.setColor(textColor);

    int textSize = mapData.get($secondLineTextSize) == null ? DensityUtil2.dpToPx(14f) : mapData.get($secondLineTextSize);
    paint.setTextSize(textSize);

    // The middle third of the block, with no deviation applied.
    int offset = block.height() / 3;
    textRect.set(block.left, block.top + offset, block.right, block.top + block.height() * 2 / 3);

    String txt = mapData.get($secondLineText) == null ? DataFormatter.SYMBOL_DASH : mapData.get($secondLineText);
    // Measured at the configured size, before any shrinking that the split drawer may apply.
    secondLineHeight = (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
    if (drawSplit) {
      // The drawn width is stored so drawArrow can place the arrow against the text's left edge.
      secondLineWidth = (int) drawTextForSplitWithRectInCenter(canvas, textRect, txt, paint, 0, 0);
    } else {
      paint.setTextAlign(Paint.Align.CENTER);
      secondLineWidth = (int) paint.measureText(txt);
      ChartView.drawTextWithRect(canvas, textRect, txt, paint, 0, 0, 0);
    }

  }

  /**
   * 展示一段文字，缩小字号直到整段文字放得下，并按百分号或小数点拆成两段，后段用较小字号绘制 <br>
   * 调用方保证 其矩形非空
   * 
   * @param canvas
   * @param rect
   * @param src
   * @param paint
   * @param bgColor
   *          背景颜色，0 表示不绘制背景
   * @param cornerRadius
   * @return 返回文本宽度
   */
  public static float drawTextForSplitWithRectInCenter(Canvas canvas, Rect rect,
                                                       String src, Paint paint, int bgColor, float cornerRadius) {
    /** ---检查背景是否存在，存在则绘制---begin */
    if (bgColor != 0) {
      // Paints the rounded background with the caller's paint and then restores its color. This
      // happens even when src is blank.
      int oldColor = paint.getColor();
      paint.setColor(bgColor);
      paint.setAntiAlias(true);
      RectF rectF = new RectF(rect);
      canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
      paint.setColor(oldColor);
    }
    /** ---检查背景是否存在，存在则绘制---end */
    /** ---传过来的为空时直接返回--- */
    if (StringUtil.isBlank(src))
      return 0f;

    // Left alignment lets the two parts be placed at explicit x positions; the caller's paint
    // keeps this alignment afterwards.
    paint.setTextAlign(Paint.Align.LEFT);
    String lastStr = null;
    String firstStr;
    try {
    	// The split is at the last percent sign, which starts the tail, or failing that at the
    	// last dot, which stays with the head: "12.34%" gives "12.34" and "%", "5.67" gives "5."
    	// and "67", and "100" stays whole.
    	int index = src.lastIndexOf("%");
    	if (index != -1) {
    		firstStr = src.substring(0, index);
    		lastStr = src.substring(index);
    	} else {
    		index = src.lastIndexOf(".");
    		if (index != -1) {
    			firstStr = src.substring(0, index + 1);
    			lastStr = src.substring(index + 1);
    		} else {
    			firstStr = src;
    		}
    	}
    	
    } catch (Exception e) {
    	firstStr = src;
    }

    /** ---检查字体大小---begin */
    int rectWidth = rect.width();

    float oldTextSize = paint.getTextSize();
    float firstWidth;
    float lastWidth;
    // Shrinks the size one pixel at a time until the whole string, measured at one size, fits the
    // rect width, keeping the head width from the final pass. The loop exits only when the string
    // fits, so it relies on the documented guarantee of a non-empty rect.
    while (true) {
      paint.setTextSize(oldTextSize);
      firstWidth = paint.measureText(firstStr);
      lastWidth = paint.measureText(src);
      if (lastWidth <= rectWidth) {
        break;
      }
      oldTextSize -= 1.0f;
    }

    int rectHeight = rect.height();
    // Baseline offset that centers the font's top-to-bottom box: for a 40px rect with metrics top
    // -30 and bottom 8 it is (40 + 30 - 8) / 2 = 31 below rect.top.
    float height = (rectHeight - paint.getFontMetrics().top - paint
            .getFontMetrics().bottom) / 2f;
    /** ---检查字体大小---end */
    /**
     * ---根据验证得到的字体大小在Rect中绘制文本：如果第二字符串为空，就居中绘制第一个字符串
     * ---否则，按当前字体大小绘制第一个字符串，按75%字体大小绘制第二个字符串
     */
    if (StringUtil.isBlank(lastStr)) {
      // Without a tail the head is drawn alone and centered, e.g. "5." when the dot ends the
      // string.
      canvas.drawText(firstStr, rect.left + (rectWidth - firstWidth) / 2,
              rect.top + height, paint);
      return firstWidth;
    }
    // The tail is drawn at 75% of the fitted size, so a fitted size of 20 gives a 15px tail. The
    // fit loop measured the whole string at the full size, so the smaller tail keeps the pair
    // within the rect. Both parts are centered together, and the paint is left at the tail size.
    float lastTextSize = oldTextSize * 0.75f;
    paint.setTextSize(lastTextSize);
    lastWidth = paint.measureText(lastStr);
    paint.setTextSize(oldTextSize);
    float x = rect.left + (rectWidth - firstWidth - lastWidth) / 2;
    canvas.drawText(firstStr, x, rect.top + height, paint);
    paint.setTextSize(lastTextSize);
    canvas.drawText(lastStr, x + firstWidth, rect.top + height, paint);
    // The returned width covers both parts at their drawn sizes.
    return firstWidth + lastWidth;
  }

  /**
   * 根据DataMap和边宽，画第一行。
   *
   * @param canvas  画布
   * @param block   边宽
   * @param mapData 数据
   */
  private void drawFirstLine(Canvas canvas, Rect block, TypedDataMap mapData) {
    if (block == null) return;

    paint.reset();
    paint.setAntiAlias(true);

    int foreground = SkinColors.getSkinColor(mapData.get($firstLineTextColor) == null ? R.color.em_skin_color_12 : mapData.get($firstLineTextColor));
    paint.setColor(foreground);
    int textSize = mapData.get($firstLineTextSize) == null ? DensityUtil2.dpToPx(14f) : mapData.get($firstLineTextSize);
    paint.setTextSize(textSize);

    paint.setTextAlign(Paint.Align.CENTER);
    int offset = block.height() / 3;
    // The top third of the block shifted down by deviationTop: with block.top 0, height 90 and
    // deviationTop 6 the band spans y 6 to 36.
    textRect.set(block.left, block.top + deviationTop, block.right, block.top + offset + deviationTop);

    String txt = mapData.get($firstLineText) == null ? DataFormatter.SYMBOL_DASH : mapData.get($firstLineText);
    ChartView.drawTextWithRect(canvas, textRect, txt, paint, 0, 0, 0);
  }

  private void drawBlockBackgrounds(Canvas canvas) {
    if (dataCount <= 0) return;

    int w = getWidth();
    // Splits the padded width equally using integer division. A 300px view with padding 4 and
    // three blocks gives 97px blocks at x 4-101, 101-198 and 198-295, and the leftover pixel stays
    // at the right. With more than three maps the width is still divided by dataCount, but only
    // three rects exist to be laid out.
    int blockWidth = (w - 2 * padding) / dataCount;
    firstBlockRect.set(padding, padding, blockWidth + padding, getHeight() - padding);

    int firstDashedColor = 0;
    Integer tmpFirstDashedColor = null;
    if (mapDatas.length>0) {
      tmpFirstDashedColor = mapDatas[0].get($dashedColor);
    }

    /** 有虚线颜色时，画虚线边框 **/
    if (tmpFirstDashedColor != null) {
      firstDashedColor = tmpFirstDashedColor;
      paint.setColor(firstDashedColor);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(2);
      DashPathEffect mEffects = new DashPathEffect(new float[]{15, 13}, 12);
      Path path = new Path();
      path.moveTo(firstBlockRect.left, firstBlockRect.top);
      path.lineTo(firstBlockRect.right, firstBlockRect.top);

      path.lineTo(firstBlockRect.right, firstBlockRect.bottom);

      path.lineTo(firstBlockRect.left, firstBlockRect.bottom);

      path.lineTo(firstBlockRect.left, firstBlockRect.top);


      paint.setPathEffect(mEffects);
      canvas.drawPath(path, paint);
    } else {
      // The first block needs no style reset here because onDraw has just reset the paint, which
      // restores fill style and clears any path effect.
      if (whichBlockPressedIndex == 0) {
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_11_1));
      } else {
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_5_1));
      }
      canvas.drawRect(firstBlockRect, paint);
    }

    if (dataCount >= 2) {
      secondBlockRect.set(blockWidth + padding, padding, blockWidth * 2 + padding, getHeight() - padding);
      int secondDashedColor = 0;
      Integer tmpSecondDashedColor = null;
      if (mapDatas.length > 1) {
        tmpSecondDashedColor = mapDatas[1].get($dashedColor);

      }

      /** 有虚线颜色时，画虚线边框 **/
      if (tmpSecondDashedColor != null) {
        secondDashedColor = tmpSecondDashedColor;
        paint.setColor(secondDashedColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        DashPathEffect mEffects = new DashPathEffect(new float[]{15, 13}, 12);
        Path path = new Path();
        path.moveTo(secondBlockRect.left, secondBlockRect.top);
        path.lineTo(secondBlockRect.right, secondBlockRect.top);

        path.lineTo(secondBlockRect.right, secondBlockRect.bottom);

        path.lineTo(secondBlockRect.left, secondBlockRect.bottom);

        path.lineTo(secondBlockRect.left, secondBlockRect.top);


        paint.setPathEffect(mEffects);
        canvas.drawPath(path, paint);
      } else {

        // Restores fill style and clears the dash because the first block's dashed outline may
        // have left the shared paint in stroke mode.
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        if (whichBlockPressedIndex == 1) {
          paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_11_1));
        } else {
          paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_5_1));
        }
        canvas.drawRect(secondBlockRect, paint);
      }


    }

    if (dataCount >= 3) {
      thirdBlockRect.set(blockWidth * 2 + padding, padding, blockWidth * 3 + padding, getHeight() - padding);
      int thirdDashedColor = 0;
      Integer tmpThirdDashedColor = null;
      if (mapDatas.length > 2) {
        tmpThirdDashedColor = mapDatas[2].get($dashedColor);

      }

      /** 有虚线颜色时，画虚线边框 **/
      if (tmpThirdDashedColor != null) {
        thirdDashedColor = tmpThirdDashedColor;
        paint.setColor(thirdDashedColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        DashPathEffect mEffects = new DashPathEffect(new float[]{15, 13}, 12);
        Path path = new Path();
        path.moveTo(thirdBlockRect.left, thirdBlockRect.top);
        path.lineTo(thirdBlockRect.right, thirdBlockRect.top);

        path.lineTo(thirdBlockRect.right, thirdBlockRect.bottom);

        path.lineTo(thirdBlockRect.left, thirdBlockRect.bottom);

        path.lineTo(thirdBlockRect.left, thirdBlockRect.top);


        paint.setPathEffect(mEffects);
        canvas.drawPath(path, paint);
      } else {

        // Same reset as for the second block, since either earlier block may have left a dashed
        // stroke on the paint.
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        if (whichBlockPressedIndex == 2) {
          paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_11_1));
        } else {
          paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_5_1));
        }
        canvas.drawRect(thirdBlockRect, paint);
      }
    }

  }

  public void setData(TypedDataMap... mapDatas) {
    // Keeps the given array reference rather than a copy; a null argument sets the count to 0, so
    // nothing is drawn.
    this.mapDatas = mapDatas;
    if (this.mapDatas != null) {
      this.dataCount = this.mapDatas.length;
    } else {
      this.dataCount = 0;
    }

    invalidate();
  }

  public TypedDataMap[] getMapDatas() {
    return mapDatas;
  }

  public void setNotCanOnClick(boolean notCanOnClick) {
    this.notCanOnClick = notCanOnClick;
  }


  public boolean isNotCanOnClick() {
    return notCanOnClick;
  }


  /**
   * 设置画选中的哪个Block
   *
   * @param selectedNo 选中哪个Block
   * @param draw       是否画
   */
  public void setDrawSelectedNo(int selectedNo, boolean draw) {
    // Skips the redraw when neither the index nor the flag changes. An index outside 0 to
    // dataCount-1 draws no underline.
    if (selectedIndex == selectedNo && drawSelected == draw) {
      return;
    }
    selectedIndex = selectedNo;
    drawSelected = draw;
    invalidate();
  }

  /**
   * 是否按 "%" 或 "." 分割绘制
   */
  public void setDrawSplit(boolean drawSplit) {
    // Does not invalidate; the new mode applies from the next draw.
    this.drawSplit = drawSplit;
  }

  /**
   * 设置箭头是否显示
   */
  public void setArrowShow(boolean arrowShow) {
    // Does not invalidate; the arrow appears or disappears at the next draw.
    this.arrowShow = arrowShow;
  }


  /**
   * 点中了哪一个Block
   */
  public int getWhichBlockPressedIndex() {
    return whichBlockPressedIndex;
  }

  public void reSetWhichBlockPressedIndex() {
    whichBlockPressedIndex = -1;
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Pressing outside every block, for example in the padding, stores -1, so no block is
        // highlighted.
        whichBlockPressedIndex = hitTestBlock((int) event.getX(), (int) event.getY());
        invalidate();
        break;
      case MotionEvent.ACTION_CANCEL:
        if (whichBlockPressedIndex != -1) {
          reSetWhichBlockPressedIndex();
        }
        break;
      // Only leaving the view's bounds clears the press; sliding onto another block keeps the
      // original index. ACTION_UP is not handled, so the index stays set after the finger lifts
      // until reSetWhichBlockPressedIndex is called.
      case MotionEvent.ACTION_MOVE:
        if (isOutOfBounds((int) event.getX(), (int) (event.getY()))) {
          reSetWhichBlockPressedIndex();
        }
        break;
    }
    // Delegates to View so its standard click handling still runs on top of the pressed-index
    // tracking.
    return super.onTouchEvent(event);
  }

  private boolean isOutOfBounds(int x, int y) {

    // Points exactly on the view's edges count as inside.
    return x < 0 || x > getWidth() || y < 0 || y > getHeight();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registers only when the context is a BaseSkinActivity, and onDetachedFromWindow removes the
    // view under the same check, so each registration is paired with its removal.
    if (getContext() instanceof BaseSkinActivity) {
      BaseSkinActivity bta = (BaseSkinActivity) getContext();
      bta.addCustomView(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (getContext() instanceof BaseSkinActivity) {
      BaseSkinActivity bta = (BaseSkinActivity) getContext();
      bta.removeCustomView(this);
    }
  }

  @Override
  public void reSkin(SkinTheme theme) {
    // Colors and drawables are looked up through SkinColors during drawing, so a redraw is enough
    // to pick up a new theme.
    invalidate();
  }
}
