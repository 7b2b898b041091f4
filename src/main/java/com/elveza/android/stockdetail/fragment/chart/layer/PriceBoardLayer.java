/*
 * Paints a price board strip under a chart from a PriceBoardData snapshot, choosing which row to
 * draw from the board's flags and the stock's market. draw() fills the background and lays out
 * cached rects: an optional top row one rowHeight tall for relation items, and a main row filling
 * the rest. It then hands off to one row painter. All painters share textPaint and set its style
 * back to FILL after drawing their separator. startAnimation scrolls through lists with more than
 * one entry, and getTouchAreas plus onTargetTouched turn taps on the row rects into
 * BoardLayerCallback calls.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.List;

/**
 * 叠加层，绘制价量板
 */
public class PriceBoardLayer extends ChartView.Layer {

    /**
     * Height of one row in pixels (28dp). It is also the animator's end value, so one full
     * animation run scrolls exactly one row.
     */
    public static final int rowHeight = ScreenUtils.dpToPx(28);
    /**
     * Set by startAnimation; update and lifecycle listeners are attached to this instance.
     */
    ValueAnimator animator;

    /**
     * Must be set before draw or getTouchAreas run, since both read its flags without a null
     * check.
     */
    private PriceBoardData priceBoard;
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private List<XinSanBanConfig.OCRelation> ocRelations;
    private RelatedStockBondConfig.RelatedStockBond currentBond;
    private Stock stock;

    /**
     * Main row: inset by the side margin, from the top row's bottom (or 0) down to the canvas
     * bottom. subRect is the same size directly below it, outside the canvas, where the incoming
     * bond item starts before it scrolls in. fullRect is the main row at full canvas width and
     * serves as its touch area.
     */
    private Rect mainRect;
    private Rect subRect;
    private Rect fullRect;
    /**
     * Relation row equivalents: ocMainRect is the top row, ocSubRect the off-row slot below it for
     * the incoming item, and bondFullRect the full-width top row used as a touch target.
     */
    private Rect ocMainRect;
    private Rect ocSubRect;
    private Rect bondFullRect;

    /**
     * Index into relatedBonds of the item shown. bondOffset runs from 0 to rowHeight during a
     * scroll, and bondAnimating is true only between animation start and end.
     */
    private int bondIndex = 0;
    private int bondOffset = 0;
    private boolean bondAnimating = false;

    /**
     * Same scroll state as the bond fields, but for ocRelations in the top row.
     */
    private int ocIndex = 0;
    private int ocOffset = 0;
    private boolean ocAnimating = false;

    /**
     * Expand icon for US stocks, loaded lazily on the first US draw. bitmapRect is computed once
     * on the first drawUsaRow call.
     */
    private Bitmap usBitmap;
    private Paint bitmapPaint;
    private Rect bitmapRect;

    private Paint textPaint = new Paint();
    /**
     * Base text size (12sp). fitTextSize changes the paint's size, so each painter resets it
     * before measuring.
     */
    private int textSize;
    private int textColor;
    private Paint fillPaint;

    private BoardLayerCallback listener;

    /**
     * Colors read here are read again in draw, so a skin change shows up on the next frame.
     */
    public PriceBoardLayer() {
        textPaint.setAntiAlias(true);
        textSize = (int) ScreenUtils.spToPx(12);
        textColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setPriceBoard(PriceBoardData priceBoard) {
        this.priceBoard = priceBoard;
    }

    public void setRelatedBonds(List<RelatedStockBondConfig.RelatedStockBond> relatedBonds) {
        this.relatedBonds = relatedBonds;
    }

    public void setOcRelations(List<XinSanBanConfig.OCRelation> ocRelations) {
        this.ocRelations = ocRelations;
    }

    public void setCurrentBond(RelatedStockBondConfig.RelatedStockBond bond) {
        this.currentBond = bond;
    }

    public void setListener(BoardLayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        // Colors are re-read each frame so a skin switch takes effect without recreating the
        // layer.
        textColor = SkinColors.getSkinColor(R.color.em_skin_color_16_1);
        fillPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_7_3));
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
        int h = 0;
        int margin = ScreenUtils.dpToPx(5);
        // The cached rects are rebuilt only when unset, empty, or when this inset width differs
        // from the cached width. A height change alone does not rebuild them.
        int width = canvas.getWidth() - margin * 2;
        // A top row is reserved only for SB stocks whose board is convertible. Setting h to
        // rowHeight pushes the main row down. Example: with rowHeight 84 and canvas height 168,
        // ocMainRect spans y 0..84, mainRect 84..168 and subRect 168..252.
        if (stock != null && stock.isSBStock() && priceBoard.isConvertible) {
            if (ocMainRect == null || ocMainRect.isEmpty() || width != ocMainRect.width()) {
                ocMainRect = new Rect(margin, 0, canvas.getWidth() - margin, rowHeight);
                // The sub rect sits directly under the visible row with the same height, so an
                // offset of rowHeight brings it exactly into the visible slot.
                ocSubRect = new Rect(margin, ocMainRect.bottom, canvas.getWidth() - margin, ocMainRect.bottom + ocMainRect.height());
                bondFullRect = new Rect(0, 0, canvas.getWidth(), rowHeight);
            }
            h = rowHeight;
        }
        if (mainRect == null || mainRect.isEmpty() || width != mainRect.width()) {
            mainRect = new Rect(margin, h, canvas.getWidth() - margin, canvas.getHeight());
            subRect = new Rect(margin, mainRect.bottom, canvas.getWidth() - margin, mainRect.bottom + mainRect.height());
            fullRect = new Rect(0, h, canvas.getWidth(), canvas.getHeight());
        }

        // The relation row is drawn first, independent of which main row is chosen below.
        if (priceBoard.isConvertible) {
            drawOcRows(canvas);
        }

        // The first true flag wins: showLimit, then isLoaded, hasLimit, isRedeemable. If none is
        // set, only the background (and any relation row) is painted.
        if (priceBoard.showLimit) {
            if (stock.isStockOptions()) {
                drawOptionsRow(canvas);
            } else {
                drawStockRow(canvas);
            }
        } else if (priceBoard.isLoaded) {
            // In the isLoaded branch, only GangGu and US stocks draw a row. Other markets leave
            // the main row empty.
            if (stock.isGangGu()) {
                drawGangGuRow(canvas);
            } else if (stock.isUSA()) {
                // The bitmap and its paint are created once. Bitmap filtering smooths the scaling
                // into the small bitmapRect.
                if (usBitmap == null) {
                    BitmapDrawable drawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.us_pre_post_expand);
                    usBitmap = drawable.getBitmap();
                    bitmapPaint = new Paint();
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setFilterBitmap(true);
                }
                drawUsaRow(canvas);
            }
        } else if (priceBoard.hasLimit) {
            drawWithSize(canvas);
        } else if (priceBoard.isRedeemable) {
            drawSummaryRow(canvas);
        }
    }

    /**
     * Drives both scrolling lists from one animator running 0..rowHeight. It resets the relation
     * index but not bondIndex. Each call adds another pair of listeners to the animator it
     * receives. Nothing here requests a redraw; new offsets show up at the next draw.
     */
    public void startAnimation(ValueAnimator animator) {
        this.animator = animator;
        this.animator.setIntValues(0, rowHeight);
        ocIndex = 0;
        ocAnimating = false;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is an Integer because the animator was given int values.
                int value = (Integer) animation.getAnimatedValue();
                // Lists with zero or one entry are never scrolled: their offset stays 0 and their
                // index never advances.
                if (relatedBonds != null && relatedBonds.size() > 1) {
                    bondOffset = value;
                }
                if (ocRelations != null && ocRelations.size() > 1) {
                    ocOffset = value;
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starting a run zeroes the offset and marks the list as scrolling, so draw paints
                // both the current and the next item.
                if (relatedBonds != null && relatedBonds.size() > 1) {
                    bondOffset = 0;
                    bondAnimating = true;
                }
                if (ocRelations != null && ocRelations.size() > 1) {
                    ocOffset = 0;
                    ocAnimating = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (relatedBonds != null && relatedBonds.size() > 1) {
                    // The index wraps modulo the size, e.g. size 3 and index 2 becomes 0. The
                    // offset is left at rowHeight, but once the animating flag is false draw uses
                    // offset 0.
                    bondIndex = (bondIndex + 1) % relatedBonds.size();
                    bondAnimating = false;
                }
                if (ocRelations != null && ocRelations.size() > 1) {
                    ocIndex = (ocIndex + 1) % ocRelations.size();
                    ocAnimating = false;
                }
            }
        });
    }

    public void onAnimationUpdate2(ValueAnimator animator) {
    }

    /**
     * Draws the related-bond row in mainRect. It returns early when there is no list or the index
     * is past the end, for example after a shorter list was set.
     */
    private void drawWithSize(Canvas canvas) {
        if (relatedBonds == null || bondIndex >= relatedBonds.size()) {
            return;
        }

        canvas.save();
        // Clipping to mainRect hides the outgoing item as it scrolls above the row and the
        // incoming item while it still lies in subRect.
        canvas.clipRect(mainRect);
        // Both items get the same offset. With rowHeight 84 and offset 42, the current item is
        // centred 42px above its normal centre and the next item 42px below it, each half visible.
        if (bondAnimating) {
            RelatedStockBondConfig.RelatedStockBond currentItem = relatedBonds.get(bondIndex);
            int nextIndex = (bondIndex + 1) % relatedBonds.size();
            RelatedStockBondConfig.RelatedStockBond nextItem = relatedBonds.get(nextIndex);
            drawBondItem(canvas, currentItem, mainRect, bondOffset);
            drawBondItem(canvas, nextItem, subRect, bondOffset);
        } else {
            drawBondItem(canvas, relatedBonds.get(bondIndex), mainRect, 0);
        }
        // The clip is restored before the separator so the line and later drawing are not clipped.
        canvas.restore();
        textPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a one-pixel hairline whatever the scale.
        textPaint.setStrokeWidth(0);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        canvas.drawLine(mainRect.left + ScreenUtils.dpToPx(3), mainRect.top,
                mainRect.right - ScreenUtils.dpToPx(3), mainRect.top, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws summary texts left to right in mainRect, always at offset 0 and ignoring the rect
     * drawBondItem was given, so it does not scroll. Each piece starts padding after the measured
     * width of the previous one. hasLimit controls whether the first piece shows the call trigger
     * text.
     */
    private void drawBondSummary(Canvas canvas, boolean hasLimit) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int padding = ScreenUtils.dpToPx(10);
        // The baseline value is the row's vertical centre; drawCenteredText turns it into a real
        // baseline.
        int baseline = mainRect.bottom - mainRect.height() / 2;
        String t1, t2, t3, t4, t5;
        float l1 = ScreenUtils.dpToPx(3);
        textPaint.setColor(textColor);
        if (hasLimit) {
            t1 = priceBoard.callTriggerText;
        } else {
            t1 = "";
        }
        drawCenteredText(t1, mainRect.left + l1, baseline, canvas);
        // One colour, taken from resetText, is used for the second, third and fourth pieces.
        int color = PriceBoardData.getPremiumColor(priceBoard.resetText);
        textPaint.setColor(color);
        float s1 = l1 + textPaint.measureText(t1) + padding;
        t2 = priceBoard.putTriggerText;
        drawCenteredText(t2, s1 + mainRect.left, baseline, canvas);
        float s2 = s1 + textPaint.measureText(t2) + padding;
        t3 = priceBoard.resetText;
        drawCenteredText(t3, s2 + mainRect.left, baseline, canvas);
        float s3 = s2 + textPaint.measureText(t3) + padding;
        t4 = priceBoard.remainingText;
        drawCenteredText(t4, s3 + mainRect.left, baseline, canvas);
        t5 = "";
        // The last piece is right-aligned by subtracting its width from the right edge minus the
        // 3dp inset.
        float s4 = mainRect.right - ScreenUtils.dpToPx(3) - textPaint.measureText(t5);
        textPaint.setColor(textColor);
        drawCenteredText(t5, s4, baseline, canvas);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        textPaint.setStrokeWidth(0);
        canvas.drawLine(mainRect.left + ScreenUtils.dpToPx(3), mainRect.top,
                mainRect.right - ScreenUtils.dpToPx(3), mainRect.top, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the top relation row with the same clip-and-scroll scheme as drawWithSize, using the
     * oc index, offset and rects.
     */
    private void drawOcRows(Canvas canvas) {
        if (ocRelations == null || ocIndex >= ocRelations.size()) {
            return;
        }

        canvas.save();
        canvas.clipRect(ocMainRect);
        if (ocAnimating) {
            XinSanBanConfig.OCRelation currentItem = ocRelations.get(ocIndex);
            int nextIndex = (ocIndex + 1) % ocRelations.size();
            XinSanBanConfig.OCRelation nextItem = ocRelations.get(nextIndex);
            drawOcItem(canvas, currentItem, ocMainRect, ocOffset);
            drawOcItem(canvas, nextItem, ocSubRect, ocOffset);
        } else {
            drawOcItem(canvas, ocRelations.get(ocIndex), ocMainRect, 0);
        }
        canvas.restore();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        canvas.drawLine(ocMainRect.left + ScreenUtils.dpToPx(3), ocMainRect.top,
                ocMainRect.right - ScreenUtils.dpToPx(3), ocMainRect.top, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Picks up to five strings from priceBoard by the item's type, sometimes refined by
     * currentBond's type. Unmatched types keep dashes for the first three. currentBond must be set
     * for item types 1, 3 and 5, which read its type without a null check.
     */
    private void drawBondItem(Canvas canvas, RelatedStockBondConfig.RelatedStockBond item, Rect rect, int offset) {
        String t1 = DataFormatter.SYMBOL_DASH, t2 = DataFormatter.SYMBOL_DASH, t3 = DataFormatter.SYMBOL_DASH, t4 = "", t5 = "";
        switch (item.type) {
            case 1:
                t1 = priceBoard.settlePriceText;
                t2 = priceBoard.settleVolumeText;
                if (currentBond.type == 2) {
                    t3 = stock.getStockCodeWithMarket().startsWith("") ?
                            priceBoard.getHaPremiumByFlag(true) : priceBoard.getHaPremiumByFlag(false);
                } else if (currentBond.type == 3) {
                    t3 = priceBoard.getHaPremium();
                } else if (currentBond.type == 4) {
                    t3 = priceBoard.getDeviationRate();
                } else if (currentBond.type == 6 &&
                        StockMarketUtil.isLseOrPrefixCode(stock.getStockCodeWithMarket())) {
                    t3 = priceBoard.getPremiumRate();
                }
                break;
            case 2:
                t1 = priceBoard.ratioPriceText;
                t2 = priceBoard.ratioVolumeText;
                t3 = item.code.startsWith("") ?
                        priceBoard.getHaPremiumByFlag(true) : priceBoard.getHaPremiumByFlag(false);
                break;
            case 3:
                t1 = priceBoard.strikePriceText;
                t2 = priceBoard.strikeVolumeText;
                if (currentBond.type == 5) {
                    t3 = priceBoard.getThirdPremiumRate();
                } else {
                    t3 = priceBoard.getHaPremium();
                }
                break;
            case 4:
                // Type 4 looks its values up by the item's own code and puts the item name in
                // front of the row.
                t1 = priceBoard.getValueByKey(item.code);
                t2 = priceBoard.getExtraByKey(item.code);
                t3 = priceBoard.getDeviationRateByKey(item.code);
                t4 = item.name;
                break;
            case 6:
                t1 = priceBoard.strikeBasePriceText;
                t2 = priceBoard.conversionText;
                t3 = priceBoard.getPremiumRate();
                break;
            case 7:
                t1 = priceBoard.sectorText;
                t2 = priceBoard.industryText;
                t3 = priceBoard.getSecondPremiumRate();
                break;
            case 5:
                // Type 5 fills values only for current bond types 7 and 3; any other type leaves
                // dashes.
                if (currentBond.type == 7) {
                    t1 = priceBoard.conversionPriceText;
                    t2 = priceBoard.conversionRatioText;
                    t3 = priceBoard.getSecondPremiumRate();
                } else if (currentBond.type == 3) {
                    t1 = priceBoard.conversionPriceText;
                    t2 = priceBoard.conversionRatioText;
                    t3 = priceBoard.getThirdPremiumRate();
                }
                break;
            case 8:
                // Types 8 and 9 draw the summary layout and return, skipping the generic row
                // below. Type 8 draws nothing while showLimit is set.
                if (!priceBoard.showLimit) {
                    drawBondSummary(canvas, true);
                }
                return;
            case 9:
                drawBondSummary(canvas, false);
                return;
        }

        drawBondRowText(canvas, t1, t2, t3, t4, t5, rect, offset);
    }

    /**
     * Lays out a bond row: a prefix, first value and computed rate in the compare colour, then an
     * optional label and premium pushed right by the leftover space. It ends with a right-aligned
     * tail.
     */
    private void drawBondRowText(Canvas canvas, String t1, String t2, String t3, String t4, String t5, Rect rect, int offset) {
        String gap = DataFormatter.SYMBOL_DASH;
        // The rate needs both values to parse as floats. A dash or null throws, the exception is
        // swallowed, and gap stays a dash.
        try {
            gap = DataFormatter.formatRate(Float.valueOf(t1), Float.valueOf(t2));
        } catch (Exception ignore) {
        }
        int padding = ScreenUtils.dpToPx(10);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        String text = t4 + t1 + gap + t5 + t3 + "";
        // The text size is shrunk until the whole row fits the rect width minus five paddings and
        // the two 3dp insets.
        fitTextSize(text, rect.width() - padding * 5 - ScreenUtils.dpToPx(3) * 2, textSize);

        float len = textPaint.measureText(t4) + textPaint.measureText(t1) + textPaint.measureText(gap)
                + textPaint.measureText(t5) + textPaint.measureText(t3 + "");
        // Leftover horizontal space once the measured texts and four paddings are placed. It
        // pushes the label and premium towards the right edge.
        float size = rect.width() - len - padding * 4 - ScreenUtils.dpToPx(3) * 2;
        // Subtracting the offset moves the row up as the animation progresses.
        int baseline = rect.bottom - rect.height() / 2 - offset;
        textPaint.setColor(textColor);
        float s1 = ScreenUtils.dpToPx(3);
        drawCenteredText(t4, s1 + rect.left, baseline, canvas);
        // Colour from comparing the first value with the second; it is used for both the value and
        // the rate.
        int color = PriceBoardData.getColorByCompare(t1, t2);
        textPaint.setColor(color);
        float s2 = s1 + textPaint.measureText(t4) + padding;
        drawCenteredText(t1, s2 + rect.left, baseline, canvas);
        textPaint.setColor(color);
        float s3 = s2 + textPaint.measureText(t1) + padding;
        drawCenteredText(gap, s3 + rect.left, baseline, canvas);
        // The label and premium are drawn only when the label is non-empty. The premium then gets
        // its own colour.
        if (!TextUtils.isEmpty(t5)) {
            float s4 = s3 + textPaint.measureText(gap) + size;
            textPaint.setColor(textColor);
            drawCenteredText(t5, s4 + rect.left, baseline, canvas);
            float s5 = s4 + textPaint.measureText(t5) + padding;
            color = PriceBoardData.getPremiumColor(t3);
            textPaint.setColor(color);
            if (!DataFormatter.SYMBOL_DASH.equals(t3)) {
                t3 = t3 + "";
            }
            drawCenteredText(t3, s5 + rect.left, baseline, canvas);
        }
        t2 = "";
        // The tail string is right-aligned at the rect's right edge minus 3dp.
        float s5 = rect.right - ScreenUtils.dpToPx(3) - textPaint.measureText(t2);
        textPaint.setColor(textColor);
        drawCenteredText(t2, s5, baseline, canvas);
    }

    /**
     * Options row: label, price, rate and change. It draws nothing when remarkOneText is null or
     * empty.
     */
    private void drawOptionsRow(Canvas canvas) {
        if (priceBoard.remarkOneText == null || "".equals(priceBoard.remarkOneText)) {
            return;
        }
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int padding = ScreenUtils.dpToPx(10);
        int baseline = mainRect.bottom - mainRect.height() / 2;
        String t2 = DataFormatter.SYMBOL_DASH, t6 = DataFormatter.SYMBOL_DASH;
        // Any parse failure leaves both the change and the rate as dashes. Example: start 12.5 and
        // end 12.0 give "0.5" before formatMoney reformats it to the price's decimal count.
        try {
            float start = Float.valueOf(priceBoard.remarkThreeText);
            float end = Float.valueOf(priceBoard.remarkFourText);
            int digit = countDecimals(priceBoard.remarkThreeText);
            t2 = "" + (start - end);
            t2 = DataFormatter.formatMoney(t2, digit);
            t6 = DataFormatter.formatRate(start, end);
        } catch (Exception ignore) {
        }
        String text = "" + priceBoard.remarkOneText + priceBoard.remarkThreeText + t6 + t2;
        // The size is fitted against the row width minus four paddings and the two 3dp insets.
        fitTextSize(text, mainRect.width() - padding * 4 - ScreenUtils.dpToPx(3) * 2, textSize);
        float s1 = ScreenUtils.dpToPx(3);
        String t3 = "";
        textPaint.setColor(textColor);
        drawCenteredText(t3, s1 + mainRect.left, baseline, canvas);
        float s2 = s1 + textPaint.measureText(t3) + padding;
        drawCenteredText(priceBoard.remarkOneText, s2 + mainRect.left, baseline, canvas);
        // The price, rate and change all use the colour from comparing remarkThreeText with
        // remarkFourText.
        int color = PriceBoardData.getColorByCompare(priceBoard.remarkThreeText, priceBoard.remarkFourText);
        textPaint.setColor(color);
        float s3 = s2 + textPaint.measureText(priceBoard.remarkOneText) + padding;
        drawCenteredText(priceBoard.remarkThreeText, s3 + mainRect.left, baseline, canvas);
        float s4 = s3 + textPaint.measureText(priceBoard.remarkThreeText) + padding;
        drawCenteredText(t6, s4 + mainRect.left, baseline, canvas);
        float s5 = s4 + textPaint.measureText(t6) + padding;
        drawCenteredText(t2, s5 + mainRect.left, baseline, canvas);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        canvas.drawLine(mainRect.left + ScreenUtils.dpToPx(3), mainRect.top,
                mainRect.right - ScreenUtils.dpToPx(3), mainRect.top, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stock row: label, price and rate on the left, and a difference pushed to the right by the
     * leftover gap. Float.parseFloat throws on null or non-numeric text, which leaves dashes.
     */
    private void drawStockRow(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int padding = ScreenUtils.dpToPx(10);

        String t2 = DataFormatter.SYMBOL_DASH, t6 = DataFormatter.SYMBOL_DASH;
        try {
            float start = Float.parseFloat(priceBoard.remarkThreeText);
            float end = Float.parseFloat(priceBoard.buyThreeText);
            float x = Float.valueOf(priceBoard.remarkFourText);
            int digit = countDecimals(priceBoard.remarkThreeText);
            // The difference is buyThreeText minus remarkThreeText, e.g. 10.2 minus 10.0 gives
            // about 0.2 before formatting. The rate compares remarkThreeText with remarkFourText.
            t2 = "" + (end - start);
            t2 = DataFormatter.formatMoney(t2, digit);
            t6 = DataFormatter.formatRate(start, x);
        } catch (Exception ignore) {
        }

        String text = "" + priceBoard.remarkOneText + priceBoard.remarkThreeText + t6 + "" + t2 + "";
        fitTextSize(text, mainRect.width() - padding * 5 - ScreenUtils.dpToPx(3) * 2, textSize);
        float len = textPaint.measureText("") + textPaint.measureText(priceBoard.remarkOneText)
                + textPaint.measureText(priceBoard.remarkThreeText) + textPaint.measureText(t6)
                + textPaint.measureText("") + textPaint.measureText(t2) + textPaint.measureText("");
        int baseline = mainRect.bottom - mainRect.height() / 2;
        // Leftover width after the measured texts, four paddings and the insets. Adding it after
        // the rate places the difference group at the right.
        float gap = mainRect.width() - len - padding * 4 - ScreenUtils.dpToPx(3) * 2;
        float s1 = ScreenUtils.dpToPx(3);
        String t3 = "";
        textPaint.setColor(textColor);
        drawCenteredText(t3, s1 + mainRect.left, baseline, canvas);
        float s2 = s1 + textPaint.measureText(t3) + padding;
        drawCenteredText(priceBoard.remarkOneText, s2 + mainRect.left, baseline, canvas);
        float s3 = s2 + textPaint.measureText(priceBoard.remarkOneText) + padding;
        int color = PriceBoardData.getColorByCompare(priceBoard.remarkThreeText, priceBoard.remarkFourText);
        textPaint.setColor(color);
        drawCenteredText(priceBoard.remarkThreeText, s3 + mainRect.left, baseline, canvas);
        float s4 = s3 + textPaint.measureText(priceBoard.remarkThreeText) + padding;
        drawCenteredText(t6, s4 + mainRect.left, baseline, canvas);
        float s5 = s4 + textPaint.measureText(t6) + gap;
        t3 = "";
        textPaint.setColor(textColor);
        drawCenteredText(t3, s5 + mainRect.left, baseline, canvas);
        float s6 = s5 + textPaint.measureText(t3) + padding;
        // The difference is coloured by comparing buyThreeText with remarkThreeText, separately
        // from the rate's colour.
        color = PriceBoardData.getColorByCompare(priceBoard.buyThreeText, priceBoard.remarkThreeText);
        textPaint.setColor(color);
        drawCenteredText(t2, s6 + mainRect.left, baseline, canvas);
        float s7 = mainRect.right - ScreenUtils.dpToPx(3) - textPaint.measureText(t3);
        t3 = "";
        textPaint.setColor(textColor);
        drawCenteredText(t3, s7, baseline, canvas);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        canvas.drawLine(mainRect.left + ScreenUtils.dpToPx(3), mainRect.top,
                mainRect.right - ScreenUtils.dpToPx(3), mainRect.top, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * US row: four values and a trailing expand icon. It draws nothing when the display type is
     * NON.
     */
    private void drawUsaRow(Canvas canvas) {
        if (PriceBoardData.DisplayType.NON == priceBoard.displayType) {
            return;
        }

        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int margin = ScreenUtils.dpToPx(10);
        int baseline = mainRect.bottom - mainRect.height() / 2;
        String text = "" + priceBoard.yieldToMaturityText + priceBoard.couponText
                + priceBoard.redemptionText + priceBoard.yieldText + "";
        // The fit width also reserves two 6dp gaps and 10dp for the icon at the right end.
        float width = mainRect.width() - margin * 4 - ScreenUtils.dpToPx(3) * 2
                - ScreenUtils.dpToPx(6) * 2 - ScreenUtils.dpToPx(10);
        fitTextSize(text, width, textSize);

        float len = textPaint.measureText("") + textPaint.measureText(priceBoard.yieldToMaturityText)
                + textPaint.measureText(priceBoard.couponText) + textPaint.measureText(priceBoard.redemptionText)
                + textPaint.measureText(priceBoard.yieldText) + textPaint.measureText("") + ScreenUtils.dpToPx(10);
        // Leftover space placed before the yield text, pushing it and the icon group to the right.
        float size = mainRect.width() - len - margin * 3 - ScreenUtils.dpToPx(3) * 2 - ScreenUtils.dpToPx(6) * 2;
        float s1 = ScreenUtils.dpToPx(3);
        String t1 = "";
        textPaint.setColor(textColor);
        if (priceBoard.displayType == PriceBoardData.DisplayType.PRE) {
            drawCenteredText(t1, s1 + mainRect.left, baseline, canvas);
        } else {
            drawCenteredText("", s1 + mainRect.left, baseline, canvas);
        }
        // The three middle values share one colour derived from couponText.
        int color = PriceBoardData.getPremiumColor(priceBoard.couponText);
        textPaint.setColor(color);
        float s2 = s1 + textPaint.measureText(t1) + margin;
        t1 = priceBoard.yieldToMaturityText;
        drawCenteredText(t1, s2 + mainRect.left, baseline, canvas);

        float s3 = s2 + textPaint.measureText(t1) + margin;
        t1 = priceBoard.couponText;
        drawCenteredText(t1, s3 + mainRect.left, baseline, canvas);

        float s4 = s3 + textPaint.measureText(t1) + margin;
        t1 = priceBoard.redemptionText;
        drawCenteredText(t1, s4 + mainRect.left, baseline, canvas);

        textPaint.setColor(textColor);
        float s5 = s4 + textPaint.measureText(t1) + size;
        t1 = priceBoard.yieldText;
        drawCenteredText(t1, s5 + mainRect.left, baseline, canvas);

        float s6 = s5 + textPaint.measureText(t1) + ScreenUtils.dpToPx(6);
        drawCenteredText("", s6 + mainRect.left, baseline, canvas);

        // The icon rect is computed once: 10dp wide, ending 3dp from the row's right edge, and 3dp
        // above and below the baseline. It is not recomputed if the row later moves or resizes.
        if (bitmapRect == null) {
            int h = ScreenUtils.dpToPx(3);
            int right = mainRect.right - ScreenUtils.dpToPx(3);
            bitmapRect = new Rect(mainRect.right - ScreenUtils.dpToPx(13), baseline - h, right, baseline + h);
        }
        // A null source rect draws the whole bitmap scaled into bitmapRect.
        canvas.drawBitmap(usBitmap, null, bitmapRect, bitmapPaint);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        canvas.drawLine(mainRect.left + ScreenUtils.dpToPx(3), mainRect.top,
                mainRect.right - ScreenUtils.dpToPx(3), mainRect.top, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * GangGu row: four texts placed left to right, each padding after the previous measured width,
     * then a right-aligned tail.
     */
    private void drawGangGuRow(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int padding = ScreenUtils.dpToPx(10);
        int baseline = mainRect.bottom - mainRect.height() / 2;
        float s1 = ScreenUtils.dpToPx(3);
        String t1 = priceBoard.bondCodeText;
        textPaint.setColor(textColor);
        drawCenteredText(t1, mainRect.left + s1, baseline, canvas);

        // The colour from listingDateText is applied to the issuer, listing date and maturity
        // date; the first value stays in the default text colour.
        int color = PriceBoardData.getPremiumColor(priceBoard.listingDateText);
        textPaint.setColor(color);
        float s2 = s1 + textPaint.measureText(t1) + padding;
        t1 = priceBoard.issuerText;
        drawCenteredText(t1, mainRect.left + s2, baseline, canvas);

        float s3 = s2 + textPaint.measureText(t1) + padding;
        t1 = priceBoard.listingDateText;
        drawCenteredText(t1, mainRect.left + s3, baseline, canvas);

        float s4 = s3 + textPaint.measureText(t1) + padding;
        t1 = priceBoard.maturityDateText;
        drawCenteredText(t1, mainRect.left + s4, baseline, canvas);

        float s5 = mainRect.right - ScreenUtils.dpToPx(3) - textPaint.measureText("");
        t1 = "";
        textPaint.setColor(textColor);
        drawCenteredText(t1, s5, baseline, canvas);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_9_1));
        canvas.drawLine(mainRect.left + ScreenUtils.dpToPx(3), mainRect.top,
                mainRect.right - ScreenUtils.dpToPx(3), mainRect.top, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Redeemable summary row at 13dp text and 15dp padding. A 90dp right column, separated by a
     * vertical divider, holds the guarantee text.
     */
    private void drawSummaryRow(Canvas canvas) {
        textPaint.setTextSize(ScreenUtils.dpToPx(13));
        textPaint.setTextAlign(Paint.Align.LEFT);
        int padding = ScreenUtils.dpToPx(15);
        int rightMargin = ScreenUtils.dpToPx(90);
        int baseline = mainRect.bottom - mainRect.height() / 2;
        float s1 = ScreenUtils.dpToPx(10);
        String t1 = "";
        textPaint.setColor(textColor);
        drawCenteredText(t1, s1 + mainRect.left, baseline, canvas);

        int color = PriceBoardData.getPremiumColor(priceBoard.pureBondValueText);
        textPaint.setColor(color);
        float s2 = s1 + textPaint.measureText(t1) + padding;
        String text = priceBoard.premiumRateText + priceBoard.pureBondValueText + priceBoard.creditRatingText;
        // The fit width excludes the left start, the 90dp column and two and a half paddings, so
        // the three values cannot run into the column.
        fitTextSize(text, mainRect.width() - s2 - rightMargin - 2.5f * padding, ScreenUtils.dpToPx(13));
        t1 = priceBoard.premiumRateText;
        drawCenteredText(t1, s2 + mainRect.left, baseline, canvas);
        float s3 = s2 + textPaint.measureText(t1) + padding;
        t1 = priceBoard.pureBondValueText;
        drawCenteredText(t1, s3 + mainRect.left, baseline, canvas);
        float s4 = s3 + textPaint.measureText(t1) + padding;
        t1 = priceBoard.creditRatingText;
        drawCenteredText(t1, s4 + mainRect.left, baseline, canvas);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
        // Centred alignment at 45dp from the right places the guarantee text in the middle of the
        // 90dp column.
        float s5 = mainRect.right - ScreenUtils.dpToPx(45);
        t1 = priceBoard.guaranteeText;
        drawCenteredText(t1, s5, baseline, canvas);

        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
        textPaint.setStrokeWidth(1.5f);
        // The vertical divider sits on the column's left edge, inset 8dp from the row's top and
        // bottom.
        float x1 = mainRect.right - rightMargin;
        float y1 = mainRect.top + ScreenUtils.dpToPx(8);
        canvas.drawLine(x1, y1, x1, mainRect.bottom - ScreenUtils.dpToPx(8), textPaint);
        textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10_1));
        // Unlike the other rows, this top line spans the full canvas width and uses a 1.5px
        // stroke.
        canvas.drawLine(0, mainRect.top, canvas.getWidth(), mainRect.top, textPaint);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws one relation item in one of two layouts, chosen by offerType, shifting everything up
     * by offset. X positions are counted from the canvas left edge using padding, not from
     * rect.left; right-aligned parts anchor at rect.right.
     */
    private void drawOcItem(Canvas canvas, XinSanBanConfig.OCRelation item, Rect rect, int offset) {
        int padding = ScreenUtils.dpToPx(10);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (item.offerType.equals("")) {
            int baseline = rect.bottom - rect.height() / 2 - offset;
            int total = rect.right;
            // The bell drawable is fetched on every call. Its bitmap is scaled into a 15dp-wide
            // box from 5dp below the top to 6dp above the bottom.
            BitmapDrawable bellDrawable = (BitmapDrawable) SkinColors.getSkinDrawable(R.drawable.ic_priceboard_amend_bell);
            Rect iconRect = new Rect(padding, rect.top + ScreenUtils.dpToPx(5) - offset, padding + ScreenUtils.dpToPx(15),
                    rect.bottom - ScreenUtils.dpToPx(6) - offset);
            canvas.drawBitmap(bellDrawable.getBitmap(), null, iconRect, textPaint);

            textPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            String t1 = "" + item.releaseVolume;
            drawCenteredText(t1, padding + ScreenUtils.dpToPx(18), baseline, canvas);

            textPaint.setColor(textColor);
            // With RIGHT alignment, x is where the text ends, so the tail sits flush against the
            // rect's right edge.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            t1 = "";
            drawCenteredText(t1, total, baseline, canvas);
        } else {
            int baseline = rect.bottom - rect.height() / 2 - offset;
            int total = rect.right;
            textPaint.setColor(textColor);
            String t1 = TextUtils.equals(item.offerType, "") ? "" : "";
            drawCenteredText(t1, padding, baseline, canvas);

            // The price starts right after the measured leading label, with no extra padding.
            int x = (int) (padding + textPaint.measureText(t1));
            drawCenteredText(item.offerPrice, x, baseline, canvas);

            textPaint.setTextAlign(Paint.Align.RIGHT);
            t1 = "";
            drawCenteredText(t1, total, baseline, canvas);

            // The right group is built leftwards: each anchor is the previous anchor minus the
            // width of the text just placed there.
            x = (int) (total - textPaint.measureText(t1));
            drawCenteredText(item.offerVolume, x, baseline, canvas);

            x = (int) (x - textPaint.measureText(item.offerVolume));
            t1 = "";
            drawCenteredText(t1, x, baseline, canvas);
        }
    }

    /**
     * Treats y as the vertical centre of the text box. Example: with ascent -30 and descent 8, y
     * moves down by 19 - 8 = 11, so glyphs span from centre - 19 to centre + 19.
     */
    private void drawCenteredText(String text, float x, float y, Canvas canvas) {
        Paint.FontMetrics f = textPaint.getFontMetrics();
        y += (f.descent - f.ascent) / 2f - f.descent;
        canvas.drawText(text, x, y, textPaint);
    }

    /**
     * Returns touch areas for the first matching flag: showLimit, then hasLimit with convertible,
     * convertible, hasLimit, then isLoaded for US or GangGu. Only hasLimit with convertible
     * returns both rows. In every other case it returns null.
     */
    @Override
    public TouchArea[] getTouchAreas() {
        if (priceBoard.showLimit) {
            return new TouchArea[]{
                    new TouchArea("", fullRect)
            };
        } else if (priceBoard.hasLimit && priceBoard.isConvertible) {
            return new TouchArea[]{
                    new TouchArea("", bondFullRect),
                    new TouchArea("", fullRect)
            };
        } else if (priceBoard.isConvertible) {
            return new TouchArea[]{
                    new TouchArea("", bondFullRect)
            };
        } else if (priceBoard.hasLimit) {
            return new TouchArea[]{
                    new TouchArea("", fullRect)
            };
        } else if (priceBoard.isLoaded) {
            if (stock.isUSA()) {
                return new TouchArea[]{
                        new TouchArea("", fullRect)
                };
            } else if (stock.isGangGu()) {
                return new TouchArea[]{
                        new TouchArea("", fullRect)
                };
            }
        }
        return null;
    }

    @Override
    public void onTargetTouched(TouchArea target) {
        // Targets without bounds, or taps while no listener is set, are ignored.
        if (target.bounds == null || listener == null) {
            return;
        }
        // The area's name selects one callback. Some callbacks receive the current bondIndex,
        // display type or ocIndex.
        if ("".equals(target.name)) {
            listener.refresh3();
        } else if ("".equals(target.name)) {
            listener.setTabIndex(bondIndex);
        } else if ("".equals(target.name)) {
            listener.onHide();
        } else if ("".equals(target.name)) {
            listener.setDisplayType(priceBoard.displayType);
        } else if ("".equals(target.name)) {
            listener.setPeriod(ocIndex);
        }
    }

    /**
     * Counts the characters after the separator. It returns 0 when the separator is missing or at
     * position 0. Example: length 5 with the separator at index 2 gives 5 - 1 - 2 = 2.
     */
    private static int countDecimals(String v) {
        int length = v.length();
        int dotIndex = v.indexOf("");
        if (dotIndex > 0) {
            return length - 1 - dotIndex;
        }
        return 0;
    }

    /**
     * Shrinks the paint's text size one pixel at a time until the text fits maxWidth, leaving the
     * result in textPaint for the caller. The floor is 8: a text still too wide at 8 breaks at 7
     * without applying it, so the paint stays at 8. Example: starting at 36 and fitting at 33
     * takes three steps.
     */
    private void fitTextSize(String text, float maxWidth, float size) {
        textPaint.setTextSize(size);
        float width = textPaint.measureText(text);

        while (width > maxWidth) {
            size--;
            if (size < 8) {
                break;
            }
            textPaint.setTextSize(size);
            width = textPaint.measureText(text);
        }
    }
}
