/*
 * A custom view that draws one line with two quotes side by side, each as a name, a value and a
 * change, and keeps them current over a socket. The ShowType, read from the layout attribute or
 * set through setShowType, picks the two codes, their names and the loop life. For SH_SZ
 * requestData sends a Protocol5068 request, and for DJIA_NDX a Protocol5502Keys request. Each
 * response is formatted and routed through fillLabel into a fresh QuoteLabels, which replaces
 * labels only when both sides matched; postInvalidate then makes onDraw render it. requestData
 * runs on attach, when the view becomes visible and when the window gains focus.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.Protocol5068;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ScreenUtil;

import java.text.DecimalFormat;
import java.util.List;

public class BottomInfo extends View {
    public static final String TAG = "BottomInfo";
    /**
     * Guards the job field so that storing and starting a new job cannot interleave with
     * cancelling the current one.
     */
    private final Object lock = new Object();
    /**
     * 5dp in pixels, used in three places: as the left margin of each half, as the gap between
     * value and change, and as extra measured height.
     */
    private int padding = ScreenUtil.dpToPx(5f);
    /**
     * Latest complete pair of quotes published by a success callback. It is null until the first
     * one arrives, and until then onDraw draws placeholders.
     */
    private QuoteLabels labels;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ShowType showType = ShowType.SH_SZ;
    /**
     * Most recently started request job; only setShowType cancels it, through cancelJob.
     */
    private Job job;

    /**
     * Created from code, no attributes are read, so showType stays SH_SZ until setShowType is
     * called.
     */
    public BottomInfo(Context context) {
        super(context);
        refresh();
    }

    /**
     * Reads showType from XML before the paint is set up; the first data request waits for
     * onAttachedToWindow.
     */
    public BottomInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        refresh();
    }

    private void refresh() {
        setupPaint();
        postInvalidate();
    }

    /**
     * Center alignment means every x passed to drawText in onDraw is the centre of the text, which
     * is why onDraw adds half of each measured width.
     */
    private void setupPaint() {
        textPaint.setTextSize(getResources().getDimension(
                R.dimen.bottominfo_textsize));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * An attribute value that matches no ShowType index falls back to SH_SZ inside findShowType.
     * recycle returns the TypedArray and must come after the last read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BottomInfo);
        ShowType type = ShowType.findShowType(a.getInt(
                R.styleable.BottomInfo_showType, ShowType.SH_SZ.type_index));
        if (type != null) {
            showType = type;
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reads labels once into a local so the whole frame draws from one object even if a
        // callback swaps in a new one meanwhile. Before any data arrives, placeholders with blank
        // values and neutral colours are built.
        QuoteLabels lab = labels;
        if (lab == null) {
            lab = new QuoteLabels();
            lab.setLeftName("沪指: ");
            lab.setLeftNameColor(ResourceUtil.getColor(R.color.tableview_header_textcolor));
            lab.setLeftValue(" ");
            lab.setLeftValueColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            lab.setLeftChange(" ");
            lab.setLeftChangeColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            lab.setRightName("深指: ");
            lab.setRightNameColor(ResourceUtil.getColor(R.color.tableview_header_textcolor));
            lab.setRightValue(" ");
            lab.setRightValueColor(ResourceUtil.getColor(R.color.em_skin_color_14));
            lab.setRightChange(" ");
            lab.setRightChangeColor(ResourceUtil.getColor(R.color.em_skin_color_14));
        }

        Paint paint = textPaint;
        // Ascent is negative, so this centres the text box vertically. For a height of 40 with
        // ascent -12 and descent 3 it gives (40 + 12 - 3) / 2 = 24 by integer division.
        int baseline = (getHeight() - paint.getFontMetricsInt().ascent - paint
                .getFontMetricsInt().descent) / 2;
        // Guards measureText and drawText against a side whose name was never set.
        if (lab.getLeftName() == null) {
            lab.setLeftName("沪指: ");
        }
        if (lab.getRightName() == null) {
            lab.setRightName("深指: ");
        }

        // The left half starts at padding and the right half at getWidth() / 2 + padding. In each
        // half the value follows the name directly and the change follows after one more padding.
        // With padding 10, ln 40, lv 60 and lc 50, the left centres are 30, 80 and 145.
        float ln = paint.measureText(lab.getLeftName());
        float rn = paint.measureText(lab.getRightName());

        paint.setColor(lab.getLeftNameColor());
        canvas.drawText(lab.getLeftName(), padding + ln / 2f, baseline, paint);
        paint.setColor(lab.getRightNameColor());
        canvas.drawText(lab.getRightName(), getWidth() / 2 + padding + rn / 2f, baseline, paint);
        float lv = paint.measureText(lab.getLeftValue());
        paint.setColor(lab.getLeftValueColor());
        canvas.drawText(lab.getLeftValue(), padding + ln + lv / 2f, baseline, paint);
        float lc = paint.measureText(lab.getLeftChange());
        paint.setColor(lab.getLeftChangeColor());
        canvas.drawText(lab.getLeftChange(), padding * 2 + ln + lv + lc / 2f,
                baseline, paint);
        float rv = paint.measureText(lab.getRightValue());
        paint.setColor(lab.getRightValueColor());
        canvas.drawText(lab.getRightValue(),
                getWidth() / 2 + padding + rn + rv / 2f, baseline, paint);
        float rc = paint.measureText(lab.getRightChange());
        paint.setColor(lab.getRightChangeColor());
        canvas.drawText(lab.getRightChange(),
                getWidth() / 2 + padding * 2 + rn + rv + rc / 2f,
                baseline, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestData();
    }

    @Override
    protected void dispatchVisibilityChanged(@NonNull View changedView, int visibility) {
        super.dispatchVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            requestData();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            requestData();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The wanted width is marginLeft + marginRight = 100 px. The wanted height is the
        // bottominfo_height dimension, truncated to int, plus padding.
        int marginLeft = 0;
        int marginRight = 100;

        int deminHeight = (int) getResources().getDimension(
                R.dimen.bottominfo_height)
                + padding;

        int deminWidth = marginLeft + marginRight;
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int widthResult, heightResult;
        // EXACTLY takes the parent's size, AT_MOST takes the smaller of wanted and offered, and
        // UNSPECIFIED takes the wanted size. For example, AT_MOST 720 wide gives 100, and a 30 px
        // dimension with 10 px padding under AT_MOST 200 gives a height of 40.
        switch (modeW) {
            case MeasureSpec.EXACTLY:
                widthResult = sizeW;
                break;
            case MeasureSpec.AT_MOST:
                widthResult = Math.min(deminWidth, sizeW);
                break;
            default:
                widthResult = deminWidth;
                break;
        }
        switch (modeH) {
            case MeasureSpec.EXACTLY:
                heightResult = sizeH;
                break;
            case MeasureSpec.AT_MOST:
                heightResult = Math.min(deminHeight, sizeH);
                break;
            default:
                heightResult = deminHeight;
                break;
        }
        setMeasuredDimension(widthResult, heightResult);
    }

    /**
     * Only SH_SZ and DJIA_NDX are dispatched. Each call builds and starts a new looping job and
     * stores it in job.
     */
    private void requestData() {
        ShowType type = showType;
        if (type == ShowType.DJIA_NDX) {
            requestDjiaNdxQuotes(type);
        } else if (type == ShowType.SH_SZ) {
            requestShSzQuotes(type);
        }
    }

    /**
     * Asks Protocol5068 for CODE, CHANGE_RATE, PRICE and CHANGE of exactly the two codes of type,
     * starting at position 0, with REQUEST_COUNT equal to the number of codes, 2.
     */
    private void requestShSzQuotes(final ShowType type) {
        DataMap args = new DataMap();
        args.put(Protocol5068.REQUEST_FLAG, 0);
        args.put(Protocol5068.REQUEST_OPTIONS, 0);
        args.put(Protocol5068.STOCK_TYPE, StockType.T0_ZI_XUAN);
        args.put(Protocol5068.SORT_FIELD, (short) 0);
        args.put(Protocol5068.SORT_TYPE, SortType.DESC);
        args.put(Protocol5068.RETURN_FIELDS,
                new SocketField[]{Protocol5068.CODE,
                        Protocol5068.CHANGE_RATE, Protocol5068.PRICE, Protocol5068.CHANGE});
        String[] list = new String[]{type.left_code, type.right_code};
        args.put(Protocol5068.START_POSITION, (short) 0);
        args.put(Protocol5068.REQUEST_COUNT, (short) list.length);
        args.put(Protocol5068.CODES, list);

        Protocol5068 protocol = new Protocol5068();
        // The job is tagged with this view's hash code, bound to this view and repeated according
        // to type.life. The callback captures type, so it fills labels for the type in force when
        // the request was made.
        Job j = SocketRequestBuilder.create(protocol, "BottomInfo_" + hashCode())
                .request(args)
                .bindView(this).loop(type.life)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        QuoteLabels quoteLabels = new QuoteLabels();
                        List<TypedDataMap> list = job.getResponse().get(Protocol5068.RESULT_LIST);
                        for (DataMap data : list) {
                            String stockCode = data.get(Protocol5068.CODE);
                            Integer rise = data.get(Protocol5068.CHANGE);
                            Integer last = data.get(Protocol5068.PRICE);
                            Short decimal = data.get(Protocol5068.DECIMAL);
                            // A price of zero or below shows SYMBOL_DASH; otherwise it is
                            // formatted with decimal for both formatting arguments. The change is
                            // SYMBOL_DASH when the price is exactly zero and gets a leading + when
                            // positive, and fillLabel later reads that first character to pick the
                            // colour.
                            String stringLast = last <= 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(last, decimal, decimal);
                            String stringRise = last == 0 ? DataFormatter.SYMBOL_DASH : rise > 0 ? String.format("+%s", DataFormatter.formatData(rise, decimal, decimal)) : DataFormatter.formatData(rise, decimal, decimal);
                            fillLabel(stockCode, type, quoteLabels, stringLast, stringRise);
                        }
                        // Publishes only when both codes were found in the response, so a partial
                        // response leaves the previous labels on screen. postInvalidate, unlike
                        // invalidate, may be called off the UI thread.
                        if (quoteLabels.getLeftName() != null
                                && quoteLabels.getRightName() != null) {
                            labels = quoteLabels;
                            postInvalidate();
                        }
                    }
                }).build();
        // Stores and starts under the lock so cancelJob sees either the old job or the newly
        // started one.
        synchronized (lock) {
            job = j;
            j.start();
        }

    }

    /**
     * Same flow as requestShSzQuotes, but over Protocol5502Keys, returning fields keyed by
     * Protocol5501Keys, including UNIT and DECIMAL, which drive formatting.
     */
    private void requestDjiaNdxQuotes(final ShowType type) {
        DataMap args = new DataMap();
        String[] list = new String[]{type.left_code, type.right_code};
        //业务
        args.put(Protocol5502Keys.BUSINESS, (short) 0);
        //起始位置
        args.put(Protocol5502Keys.START_POSITION, 0);
        //排序方式
        args.put(Protocol5502Keys.SORT_TYPE,
                com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        //排序
        args.put(Protocol5502Keys.SORT_FIELD, 0);
        //个数
        args.put(Protocol5502Keys.REQUEST_COUNT, list.length);
        //返回字段
        args.put(Protocol5502Keys.RETURN_FIELDS,
                new SocketField[]{Protocol5501Keys.CODE,
                        Protocol5501Keys.NAME, Protocol5501Keys.MARKET, Protocol5501Keys.PRICE,
                        Protocol5501Keys.CHANGE_RATE, Protocol5501Keys.CHANGE, Protocol5501Keys.UNIT, Protocol5501Keys.DECIMAL});
        args.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
        args.put(Protocol5502Keys.CODES, list);

        Protocol5502Keys protocol;
        protocol = new Protocol5502Keys();
        Job j = SocketRequestBuilder.create(protocol, "BottomInfo_" + hashCode())
                .request(args)
                .bindView(this).loop(type.life)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        QuoteLabels quoteLabels = new QuoteLabels();
                        List<TypedDataMap> list = job.getResponse().get(Protocol5502Keys.RESULT_LIST);
                        // A missing or empty result list, null rows and rows without a code are
                        // skipped. Such a response fills neither side and is dropped by the check
                        // below.
                        if (list != null && !list.isEmpty()) {

                            for (int i = 0; i < list.size(); i++) {
                                DataMap data = list.get(i);
                                if (data == null)
                                    continue;
                                String stockCode = data
                                        .get(Protocol5501Keys.CODE);
                                if (stockCode == null)
                                    continue;
                                // Values are unboxed to primitives. The price is formatted with
                                // unit and decimal and shown as SYMBOL_DASH only when it is
                                // exactly zero. The change gets a + prefix when positive.
                                short decimal = data
                                        .get(Protocol5501Keys.DECIMAL);
                                short unit = data.get(Protocol5501Keys.UNIT);
                                int limit = data.get(Protocol5501Keys.CHANGE);
                                long now = data.get(Protocol5501Keys.PRICE);
                                String diff = now == 0 ? DataFormatter.SYMBOL_DASH :
                                        limit > 0 ? String.format("+%s", DataFormatter.formatData(limit, unit,
                                                decimal)) :
                                                DataFormatter.formatData(limit, unit, decimal);
                                String nowStr = now == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(now, unit, decimal);
                                fillLabel(stockCode, type, quoteLabels, nowStr, diff);
                            }
                        }
                        if (quoteLabels.getLeftName() != null
                                && quoteLabels.getRightName() != null) {
                            labels = quoteLabels;
                            postInvalidate();
                        }
                    }
                }).build();
        synchronized (lock) {
            job = j;
            j.start();
        }

    }

    /**
     * The current job is cancelled before the new type's request starts. labels is not cleared, so
     * the old pair stays drawn until a complete response for the new type arrives.
     */
    public void setShowType(ShowType type) {
        showType = type;
        cancelJob();
        requestData();
    }

    private void cancelJob() {
        synchronized (lock) {
            if (job != null) {
                job.cancel();
            }
        }
    }

    /**
     * Writes value and change to the side whose code matches, colours both by the change's first
     * character, and sets that side's name, which marks it as filled. A code matching neither side
     * changes nothing. For example, +1.20 takes textcolor2, -0.35 takes textcolor3, and a lone -
     * or any other first character keeps em_skin_color_14.
     */
    private void fillLabel(String stockCode, final ShowType type,
                           QuoteLabels quoteLabels, String nowStr, String diff) {
        if (stockCode.equals(type.left_code)) {
            quoteLabels.setLeftValue(nowStr);
            quoteLabels.setLeftChange(diff);
            int colorId = R.color.em_skin_color_14;
            if (quoteLabels.getLeftChange().charAt(0) == '+') {
                colorId = R.color.tableview_listitem_textcolor2;
            } else if (quoteLabels.getLeftChange().charAt(0) == '-') {
                if (quoteLabels.getLeftChange().length() == 1) {
                    colorId = R.color.em_skin_color_14;
                } else {
                    colorId = R.color.tableview_listitem_textcolor3;
                }
            }
            quoteLabels.setLeftChangeColor(ResourceUtil.getColor(colorId));
            quoteLabels.setLeftValueColor(ResourceUtil.getColor(colorId));
            quoteLabels.setLeftName(type.left_name);
            quoteLabels.setLeftNameColor(ResourceUtil.getColor(R.color.tableview_header_textcolor));
        } else if (stockCode.equals(type.right_code)) {
            quoteLabels.setRightValue(nowStr);
            quoteLabels.setRightChange(diff);
            int colorId = R.color.em_skin_color_14;
            if (quoteLabels.getRightChange().charAt(0) == '+') {
                colorId = R.color.tableview_listitem_textcolor2;
            } else if (quoteLabels.getRightChange().charAt(0) == '-') {
                if (quoteLabels.getRightChange().length() == 1) {
                    colorId = R.color.em_skin_color_14;
                } else {
                    colorId = R.color.tableview_listitem_textcolor3;
                }
            }
            quoteLabels.setRightChangeColor(ResourceUtil.getColor(colorId));
            quoteLabels.setRightValueColor(ResourceUtil.getColor(colorId));
            quoteLabels.setRightName(type.right_name);
            quoteLabels.setRightNameColor(ResourceUtil.getColor(R.color.tableview_header_textcolor));
        }
    }

    /**
     * Holds the strings and colours for one frame. Values and changes start as a single space so
     * measureText always has text, while names start null to mark a side that no response has
     * filled yet.
     */
    private static class QuoteLabels {
        private String leftName;
        private int leftNameColor;
        private String leftValue = " ";
        private int leftValueColor;
        private String leftChange = " ";
        private int leftChangeColor;
        private String rightName;
        private int rightNameColor;
        private String rightValue = " ";
        private int rightValueColor;
        private String rightChange = " ";
        private int rightChangeColor;
        private static final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        int getLeftNameColor() {
            return leftNameColor;
        }

        void setLeftNameColor(int leftNameColor) {
            this.leftNameColor = leftNameColor;
        }

        int getLeftValueColor() {
            return leftValueColor;
        }

        void setLeftValueColor(int leftValueColor) {
            this.leftValueColor = leftValueColor;
        }

        int getLeftChangeColor() {
            return leftChangeColor;
        }

        void setLeftChangeColor(int leftChangeColor) {
            this.leftChangeColor = leftChangeColor;
        }

        int getRightNameColor() {
            return rightNameColor;
        }

        void setRightNameColor(int rightNameColor) {
            this.rightNameColor = rightNameColor;
        }

        int getRightValueColor() {
            return rightValueColor;
        }

        void setRightValueColor(int rightValueColor) {
            this.rightValueColor = rightValueColor;
        }

        int getRightChangeColor() {
            return rightChangeColor;
        }

        void setRightChangeColor(int rightChangeColor) {
            this.rightChangeColor = rightChangeColor;
        }

        String getLeftName() {
            return leftName;
        }

        void setLeftName(String leftName) {
            this.leftName = leftName;
        }

        String getLeftValue() {
            return leftValue;
        }

        void setLeftValue(String leftValue) {
            this.leftValue = leftValue;
        }

        String getLeftChange() {
            return leftChange;
        }

        void setLeftChange(String leftChange) {
            this.leftChange = leftChange;
        }

        String getRightName() {
            return rightName;
        }

        void setRightName(String rightName) {
            this.rightName = rightName;
        }

        String getRightValue() {
            return rightValue;
        }

        void setRightValue(String rightValue) {
            this.rightValue = rightValue;
        }

        String getRightChange() {
            return rightChange;
        }

        void setRightChange(String rightChange) {
            this.rightChange = rightChange;
        }
    }

    /**
     * Each constant carries the layout attribute index, the name and code for both sides, and the
     * loop life passed to the job; the constructor takes each name before its code.
     */
    public enum ShowType {
        SH_SZ(0, "沪指: ", "SH000001", "深指: ", "SZ399001", MarketSessionLife.COMM),
        DJIA_NDX(4, "道琼斯: ", "QQZS|DJIA", "纳斯达克: ", "QQZS|NDX", MarketSessionLife.ALL_DAY);

        private int type_index;
        private String left_code;
        private String right_code;
        private String left_name;
        private String right_name;
        private LoopJob.Life life;

        ShowType(int type_index, String left_name, String left_code, String right_name, String right_code, LoopJob.Life life) {
            this.type_index = type_index;
            this.left_code = left_code;
            this.right_code = right_code;
            this.life = life;
            this.left_name = left_name;
            this.right_name = right_name;
        }

        /**
         * Linear search by type_index; an index that matches no constant returns SH_SZ, so this
         * never returns null.
         */
        private static ShowType findShowType(int type_index) {
            ShowType[] enumConstants = ShowType.class.getEnumConstants();
            if (enumConstants != null && enumConstants.length > 0)
                for (ShowType t : enumConstants) {
                    if (t.type_index == type_index) {
                        return t;
                    }
                }
            return SH_SZ;
        }
    }

}
