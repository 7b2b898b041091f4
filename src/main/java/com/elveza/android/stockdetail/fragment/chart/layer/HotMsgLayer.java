/*
 * Places the day's decision labels on the intraday chart: each label is matched to the row whose
 * formatted time equals the item's time and drawn as a dot at that point, joined to a framed text
 * box above or below it. setDayData and setDecisionList store their input and mark the layer
 * dirty, and the next draw rebuilds the labels in buildMessages before painting them.
 * getTouchAreas exposes one rectangle per label, named after its decision index, and
 * onTargetTouched parses that name back into selectedKey and tells the listener. The selected
 * label gets a solid background and the selected text color.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stocktable.ui.fragment.decision.model.DecisionItem;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 当日的热点消息在分时图上的展示
 *
 */
@SuppressLint("DrawAllocation")
public class HotMsgLayer extends ChartView.Layer {

    /**
     * Grid whose content rectangle gives the pixel frame for both coordinate mappings and for the
     * collision clamp.
     */
    private GridLayer region;

    private OneDayData dayData;

    /**
     * Decision-list index of the highlighted label. Integer.MIN_VALUE means none is chosen, and
     * buildMessages then picks the lowest index it built.
     */
    private int selectedKey = Integer.MIN_VALUE;

    /**
     * Vertical gap, 8dp in pixels, between the data point and the nearer edge of its label box.
     */
    private int gapPx;

    /**
     * Labels in build order, used for the collision check; messageByKey holds labels keyed by
     * decision index and sorted by key, for drawing and touch areas.
     */
    private List<HotMsg> messages;

    private SparseArray<HotMsg> messageByKey;

    private Paint fillPaint;
    private Paint textPaint;

    private List<DecisionItem> decisionList;

    /**
     * Set by the setters and cleared once draw has rebuilt the labels; volatile makes a write from
     * another thread visible to the drawing thread.
     */
    private volatile boolean dirty = true;

    /**
     * Volume range of the last dayData, recorded by setDayData.
     */
    private long lastMaxVolume;
    private long lastMinVolume;

    public interface OnHotMsgSelectListener {

        void onHotMsgSelect(int key);
    }

    private OnHotMsgSelectListener selectListener;

    public HotMsgLayer(GridLayer region) {
        super();

        lastMaxVolume = lastMinVolume = 0;

        messages = new ArrayList<>();
        messageByKey = new SparseArray<>();

        this.region = region;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(2);
        fillPaint.setColor(SkinColors.getColor(R.color.em_skin_color_21_1));

        textPaint = new TextPaint();
        textPaint.setTextSize(DisplayUtil.spToPx(12));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(SkinColors.getColor(R.color.em_skin_color_21_1));

        gapPx = DisplayUtil.dpToPx(8);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn without a positive previous close, at least one row and at least one
        // decision item, and buildMessages relies on all three.
        if (dayData == null || dayData.preClosePrice <= 0 || dayData.dayRows.length <= 0) {
            return;
        }
        if (decisionList == null || decisionList.size() <= 0) {
            return;
        }

        // Labels are rebuilt once per change of input, not on every frame.
        if (dirty) {
            buildMessages();
            dirty = false;
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Baseline offset from the box top: 1dp minus the negative ascent. For example, an ascent
        // of -11px and 1dp = 3px give 14px, which puts the top of the text about 1dp below the box
        // top.
        float rectPaddingH = DisplayUtil.dpToPx(1) - fm.ascent;

        //叠加效果，index越小要显示在顶层
        for (int i = messageByKey.size() - 1; i >= 0; i--) {
            HotMsg mark = messageByKey.valueAt(i);
            //文字水平居中即水平中央
            float x = mark.bounds.left + mark.bounds.width() / 2;
            float y = mark.bounds.top + rectPaddingH;

            // Matching is by decision index, so a key set by a touch or by setSelectedKey
            // highlights that label.
            boolean selected = messageByKey.keyAt(i) == selectedKey;

            // A label whose labelColor is neither 1 nor 2 has no ColorSet and uses skin colors: a
            // half-transparent background when unselected, a solid one when selected.
            if (mark.colorSet == null) {
                fillPaint.setAlpha(255);
                fillPaint.setColor(SkinColors.getColor(R.color.em_skin_color_21_1));
                fillPaint.setStyle(Paint.Style.FILL);
                // Dot of radius 5px at the data point. FILL is set again because the previous
                // label may have left the paint in STROKE style.
                canvas.drawCircle(mark.x, mark.y, 5, fillPaint);
                if (selected) {
                    canvas.drawRect(mark.bounds, fillPaint);
                    fillPaint.setStyle(Paint.Style.STROKE);
                    // Vertical connector from the point to the bottom edge of the box.
                    canvas.drawLine(mark.x, mark.y, mark.x, mark.bounds.bottom, fillPaint);
                    textPaint.setColor(SkinColors.getColor(R.color.em_skin_color_12_1));
                    canvas.drawText(mark.text, x, y, textPaint);
                } else {
                    fillPaint.setColor(SkinColors.getColor(R.color.em_skin_color_5_1));
                    fillPaint.setAlpha(127);
                    canvas.drawRect(mark.bounds, fillPaint);
                    // Alpha is restored before the outline, so the border and the connector are
                    // opaque.
                    fillPaint.setAlpha(255);
                    fillPaint.setColor(SkinColors.getColor(R.color.em_skin_color_21_1));
                    fillPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(mark.x, mark.y, mark.x, mark.bounds.bottom, fillPaint);
                    canvas.drawRect(mark.bounds, fillPaint);
                    textPaint.setColor(SkinColors.getColor(R.color.em_skin_color_21_1));
                    canvas.drawText(mark.text, x, y, textPaint);
                }
            } else {
                // A colored label takes every color from its ColorSet; only the background and
                // text colors change with selection.
                fillPaint.setColor(SkinColors.getColor(mark.colorSet.pointColorId));
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mark.x, mark.y, 5, fillPaint);
                fillPaint.setColor(SkinColors.getColor(selected ? mark.colorSet.bgSelectedColorId : mark.colorSet.bgColorId));
                canvas.drawRect(mark.bounds, fillPaint);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(SkinColors.getColor(mark.colorSet.pointColorId));
                canvas.drawLine(mark.x, mark.y, mark.x, mark.bounds.bottom, fillPaint);
                fillPaint.setColor(SkinColors.getColor(mark.colorSet.dividerColorId));
                canvas.drawRect(mark.bounds, fillPaint);
                textPaint.setColor(SkinColors.getColor(selected ? R.color.em_skin_color_12_1 : mark.colorSet.textColorId));
                canvas.drawText(mark.text, x, y, textPaint);
            }
        }
    }

    /**
     * Rebuilds both collections from scratch. Rows are scanned in order, and for each row the
     * first decision item with a non-empty label whose time equals the row's formatted time
     * becomes a label keyed by that item's index. The break gives each row at most one label. If
     * several rows match the same item, messageByKey keeps only the last row's label, while
     * messages keeps all of them.
     */
    private void buildMessages() {
        messages.clear();
        messageByKey.clear();
        for (int i = 0; i < dayData.dayRows.length; i++) {
            // Column 1 is the value placed on the y axis and compared with preClosePrice; column 0
            // is the time given to formatTime.
            int t = (int) dayData.dayRows[i][1];
            String timeStr = DataFormatter.formatTime((int) dayData.dayRows[i][0]);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            for (int j = 0; j < decisionList.size(); j++) {
                DecisionItem decisionItem = decisionList.get(j);
                if (!TextUtils.isEmpty(decisionItem.getLabel()) && timeStr.equals(decisionItem.getTime())) {
                    HotMsg mark = new HotMsg();
                    // x is spaced by sampleCount rather than the row count, so a day with fewer
                    // rows than samples covers only the left part of the width.
                    mark.x = xForIndex(i, dayData.sampleCount);
                    mark.y = yForTime(t);
                    mark.text = decisionItem.getLabel();
                    switch (decisionItem.getLabelColor()) {
                        case 1:
                            mark.colorSet = HotMsg.ColorSet.RED;
                            break;
                        case 2:
                            mark.colorSet = HotMsg.ColorSet.GREEN;
                            break;
                        default:
                            break;
                    }

                    // The box is the text width plus 4dp wide and the font height plus 2dp tall.
                    float textWidth = textPaint.measureText(mark.text) + DisplayUtil.dpToPx(4);
                    float textHeight = fm.descent - fm.ascent + DisplayUtil.dpToPx(2);
                    // A row value below preClosePrice puts the label above the point. Any other
                    // value puts it below.
                    if (t < dayData.preClosePrice) {
                        //draw on the top of the time line
                        if (mark.x > region.getContentRect().width() / 2) {
                            // A point whose x exceeds half the content width gets a box ending at
                            // the point and reaching left; otherwise the box starts at the point
                            // and reaches right. Example: width 1000 and x 600 give a box from 600
                            // - textWidth to 600.
                            mark.direction = HotMsg.DrawDirection.UP_LEFT;
                            mark.bounds = new RectF(mark.x - textWidth, mark.y - gapPx - textHeight, mark.x, mark.y - gapPx);
                        } else {
                            mark.direction = HotMsg.DrawDirection.UP_RIGHT;
                            mark.bounds = new RectF(mark.x, mark.y - gapPx - textHeight, mark.x + textWidth, mark.y - gapPx);
                        }
                    } else {
                        //draw on the bottom of the time line
                        if (mark.x > region.getContentRect().width() / 2) {
                            mark.direction = HotMsg.DrawDirection.DOWN_LEFT;
                            mark.bounds = new RectF(mark.x - textWidth, mark.y + gapPx, mark.x, mark.y + gapPx + textHeight);
                        } else {
                            mark.direction = HotMsg.DrawDirection.DOWN_RIGHT;
                            mark.bounds = new RectF(mark.x, mark.y + gapPx, mark.x + textWidth, mark.y + gapPx + textHeight);
                        }
                    }

                    //on collision, shift away from the overlapping message and keep inside the frame
                    for (HotMsg hotMsg : messages) {
                        // Each earlier label the box overlaps pushes it further from the line, and
                        // later moves can overlap labels already checked. Example: bottom 120,
                        // other top 100 and 3dp = 9px give an offset of 100 - 120 - 9 = -29, so
                        // the new bottom is 91. The clamp to the content edge can leave boxes
                        // overlapping.
                        if (RectF.intersects(hotMsg.bounds, mark.bounds)) {
                            if (t < dayData.preClosePrice) {
                                mark.bounds.offset(0, hotMsg.bounds.top - mark.bounds.bottom - DisplayUtil.dpToPx(3));
                                if (mark.bounds.top < region.getContentRect().top) {
                                    mark.bounds.offset(0, region.getContentRect().top - mark.bounds.top);
                                }
                            } else {
                                mark.bounds.offset(0, hotMsg.bounds.bottom - mark.bounds.top + DisplayUtil.dpToPx(3));
                                if (mark.bounds.bottom > region.getContentRect().bottom) {
                                    mark.bounds.offset(0, region.getContentRect().bottom - mark.bounds.bottom);
                                }
                            }
                        }
                    }

                    messages.add(mark);
                    // The key is the decision index j, which getTouchAreas writes into the area
                    // name.
                    messageByKey.put(j, mark);
                    break;
                }
            }
        }
        // Only a missing selection gets a default; a key kept from before may match no label after
        // a rebuild.
        if (messageByKey.size() > 0 && selectedKey == Integer.MIN_VALUE) {
            selectedKey = messageByKey.keyAt(0);
        }
    }

    @Override
    public TouchArea[] getTouchAreas() {
        // Returns null rather than an empty array when there are no labels.
        if (messageByKey.size() == 0) {
            return null;
        }
        TouchArea[] touchAreas = new TouchArea[messageByKey.size()];
        for (int i = 0; i < touchAreas.length; i++) {
            HotMsg mark = messageByKey.valueAt(i);
            // Float bounds are truncated toward zero to whole pixels.
            Rect bounds = new Rect((int) mark.bounds.left, (int) mark.bounds.top, (int) mark.bounds.right, (int) mark.bounds.bottom);
            // The name carries the key; for example, index 3 gives "hot_msg_3", which
            // onTargetTouched parses back.
            touchAreas[i] = new TouchArea("hot_msg_" + messageByKey.keyAt(i), bounds);
        }
        return touchAreas;
    }

    @Override
    public void onTargetTouched(TouchArea area) {
        if (area.bounds == null) {
            return;
        }
        try {
            // A name that is not a number makes valueOf throw before the assignment, so
            // selectedKey stays unchanged. No rebuild is requested; the next draw uses the new
            // key.
            selectedKey = Integer.valueOf(area.name.replace("hot_msg_", ""));
            if (selectListener != null) {
                selectListener.onHotMsgSelect(selectedKey);
            }
        } catch (Exception e) {
            //ignore a malformed area name
        }
    }

    /**
     * Maps a value linearly, with maxVolume at the content top and minVolume at the bottom.
     * Example: min 100, max 200, top 0, height 400 and value 150 give 400 × (1 - 50/100) = 200.
     * With equal min and max, the float division yields an infinite or NaN y.
     */
    private float yForTime(long value) {
        Rect rect = region.getContentRect();
        long yAxisDuration = dayData.maxVolume - dayData.minVolume;
        return rect.top + rect.height() * (1 - (value - dayData.minVolume) * 1.0f / yAxisDuration);
    }

    /**
     * Row index sits at slot index+1 of dayRowsLen. Example: a 480px width from left 0 with 240
     * samples puts index 0 at 2px and index 239 at the right edge.
     */
    private float xForIndex(int index, int dayRowsLen) {
        Rect rect = region.getContentRect();
        return rect.left + rect.width() * ((index + 1) * 1.0f / dayRowsLen);
    }

    /**
     * dayData must not be null. Every call rebuilds the labels on the next draw.
     */
    public void setDayData(OneDayData dayData) {
        this.dayData = dayData;
        dirty = true;
        // This comparison only records the new volume range; dirty is already set by the line
        // above.
        if (lastMaxVolume != dayData.maxVolume || lastMinVolume != dayData.minVolume) {
            dirty = true;
            lastMaxVolume = dayData.maxVolume;
            lastMinVolume = dayData.minVolume;
        }
    }

    public void setDecisionList(List<DecisionItem> decisionList) {
        // A new list clears the selection, so the next rebuild selects the lowest matched index
        // again.
        dirty = true;
        selectedKey = Integer.MIN_VALUE;
        this.decisionList = decisionList;
    }

    /**
     * Returns the stored decision list as it is, which may be null.
     */
    public List<DecisionItem> initGestureDetector() {
        return decisionList;
    }

    public void setSelectListener(OnHotMsgSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSelectedKey(int key) {
        // Takes effect on the next draw; the labels are not rebuilt and the listener is not
        // called.
        selectedKey = key;
    }

    /**
     * One built label: its anchor point in pixels, its text, its box, the direction chosen in
     * buildMessages and an optional color set. Drawing is placed from bounds, x and y.
     */
    static class HotMsg {
        float x;

        float y;

        String text;

        RectF bounds;

        DrawDirection direction;

        ColorSet colorSet;

        enum DrawDirection {

            UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT
        }

        /**
         * Color resource ids for labelColor 1 (RED) and 2 (GREEN), resolved through SkinColors on
         * every draw.
         */
        enum ColorSet {

            RED(
                    R.color.fluctuation_label_color_1_text,
                    R.color.fluctuation_label_color_1_bg,
                    R.color.fluctuation_label_color_1_bg_selected,
                    R.color.fluctuation_label_color_1_divider,
                    R.color.fluctuation_label_color_1_point),
            GREEN(
                    R.color.fluctuation_label_color_2_text,
                    R.color.fluctuation_label_color_2_bg,
                    R.color.fluctuation_label_color_2_bg_selected,
                    R.color.fluctuation_label_color_2_divider,
                    R.color.fluctuation_label_color_2_point);

            private int textColorId;
            private int bgColorId;
            private int bgSelectedColorId;
            private int dividerColorId;
            private int pointColorId;

            ColorSet(int textColorId, int bgColorId, int bgSelectedColorId, int dividerColorId, int pointColorId) {
                this.textColorId = textColorId;
                this.bgColorId = bgColorId;
                this.bgSelectedColorId = bgSelectedColorId;
                this.dividerColorId = dividerColorId;
                this.pointColorId = pointColorId;
            }
        }
    }
}
