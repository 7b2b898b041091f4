/*
 * Shows two market quotes side by side, each as a name plus a "price  change" text whose color
 * ColorUtils2 picks from the change value. IndexType supplies the pair of names and codes and an
 * optional LoopJob life. requestQuotes splits the two codes by StockMarketUtil.hasSeparator into a
 * 5502 request (t1Job), a 5068 request (t0Job), or one of each over the socket layer. Each
 * response row goes to updateValueView, which posts to the main thread and fills whichever slot's
 * code matches. Quotes are requested on attach, on becoming visible, on gaining window focus and
 * from setIndexType, which first resets the labels and cancels the running jobs.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtils2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.util.StockMarketUtil;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 底部指数控件
 */
public class BottomIndex extends FrameLayout implements Skinnable {
    public static final String TAG = "BottomIndex";
    private final int initialColor = -1;
    /**
     * Every label change is posted through this main-looper handler, so it runs on the main thread
     * whichever thread calls resetLabels or a job callback.
     */
    private final Handler mainHandler;
    private final View dividerView;
    private final TextView nameView1;
    private final TextView valueView1;
    private final TextView nameView2;
    private final TextView valueView2;
    /**
     * Color resource id read from the dividerColor attribute, or -1 when the attribute is absent.
     */
    private int dividerColor = -1;
    private IndexType indexType = IndexType.SH_SZ;

    /**
     * Hold the most recently started 5068 and 5502 jobs. Each new request replaces the reference,
     * and cancelJobs cancels only these two.
     */
    private Job t0Job;
    private Job t1Job;

    public BottomIndex(@NonNull Context context) {
        this(context, null);
    }

    public BottomIndex(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomIndex(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainHandler = new Handler(Looper.getMainLooper());

        // Inflates the layout into this FrameLayout itself, so the findViewById calls below search
        // its children.
        inflate(context, R.layout.bottom_index, this);
        dividerView = findViewById(R.id.divider);
        nameView1 = (TextView) findViewById(R.id.tv_name1);
        valueView1 = (TextView) findViewById(R.id.tv_value1);
        nameView2 = (TextView) findViewById(R.id.tv_name2);
        valueView2 = (TextView) findViewById(R.id.tv_value2);

        // The TypedArray is recycled in finally so it is released even if reading the attribute
        // throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomIndex);
        try {
            dividerColor = a.getResourceId(R.styleable.BottomIndex_dividerColor, -1);
        } finally {
            a.recycle();
        }
        // Shows the default SH_SZ names with dash placeholders before any quote arrives.
        resetLabels();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with a BaseSkinActivity host as a custom skinnable view. Hosts of any other
        // context type are skipped.
        if (getContext() instanceof BaseSkinActivity) {
            ((BaseSkinActivity) getContext()).addCustomView(this);
        }

        // Every attach starts a new request.
        requestQuotes();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //会报空指针 捕获掉
        try {
            if (getContext() instanceof BaseSkinActivity) {
                ((BaseSkinActivity) getContext()).removeCustomView(this);
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void dispatchVisibilityChanged(@NonNull View changedView, int visibility) {
        super.dispatchVisibilityChanged(changedView, visibility);
        // Only a change to VISIBLE triggers a request. Hiding the view does not cancel the jobs.
        if (visibility == VISIBLE) {
            requestQuotes();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            requestQuotes();
        }
    }

    /**
     * Because the work is posted, this is usable from the constructor and from any thread.
     * indexType is read when the post runs, not when it is queued.
     */
    private void resetLabels() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                nameView1.setText(indexType.name1);
                // Both slots keep this placeholder until a row with their code arrives.
                valueView1.setText("--  --");
                valueView1.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
                nameView2.setText(indexType.name2);
                valueView2.setText("--  --");
                valueView2.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_15));
            }
        });
    }

    /**
     * 设置指标组类型
     *
     * @param indexType 指标组类型
     */
    public void setIndexType(@NonNull IndexType indexType) {
        // The order matters. The labels switch to the new pair, the old jobs stop, and then the
        // new codes are requested.
        this.indexType = indexType;
        resetLabels();
        cancelJobs();
        requestQuotes();
    }

    private void cancelJobs() {
        if (t0Job != null) {
            t0Job.cancel();
        }
        if (t1Job != null) {
            t1Job.cancel();
        }
    }

    /**
     * Chooses the protocol for each code with StockMarketUtil.hasSeparator. Codes for which it is
     * true go through requestIndexQuotes (5502), and the others go through requestStockQuotes
     * (5068).
     */
    private void requestQuotes() {
        String code1 = indexType.code1;
        String code2 = indexType.code2;
        boolean isIndex1 = StockMarketUtil.hasSeparator(code1);
        boolean isIndex2 = StockMarketUtil.hasSeparator(code2);
        // When both codes pass hasSeparator, a single 5502 request carries both codes with the
        // type's life.
        if (isIndex1 && isIndex2) {
            requestIndexQuotes(new String[]{code1, code2}, indexType.life);
        } else if (!isIndex1 && !isIndex2) {
            requestStockQuotes(new String[]{code1, code2}, indexType.life);
        } else if (isIndex1) {
            // For a mixed pair, one request of each protocol is sent with one code each. life is
            // null here, so each builder keeps the indexType.life it was given earlier in its
            // chain.
            requestIndexQuotes(new String[]{code1}, null);
            requestStockQuotes(new String[]{code2}, null);
        } else {
            requestIndexQuotes(new String[]{code2}, null);
            requestStockQuotes(new String[]{code1}, null);
        }
    }

    /**
     * Builds a 5068 request of type T0_ZI_XUAN for code, last price and change of the given codes,
     * starting at position 0. For the stock-only branch, requestCount is 2.
     */
    private void requestStockQuotes(@NonNull String[] codeArray, @Nullable LoopJob.Life life) {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(P5068Fields.requestId, 0);
        dataMap.put2(P5068Fields.backup, 0);
        dataMap.put2(P5068Fields.stockType, StockType.T0_ZI_XUAN);
        dataMap.put2(P5068Fields.sortFieldValue, (short) 0);
        dataMap.put2(P5068Fields.sortType, SortType.DESC);
        dataMap.put2(P5068Fields.fieldArray, new SocketField[]{
                P5068Fields.code,
                P5068Fields.lastPrice,
                P5068Fields.change,
        });
        dataMap.put2(P5068Fields.startPosition, (short) 0);
        dataMap.put2(P5068Fields.requestCount, (short) codeArray.length);
        dataMap.put2(P5068Fields.selfStockCodeArray, codeArray);
        // The job name combines the protocol with this view's hashCode, so two BottomIndex
        // instances get different names.
        SocketRequestBuilder builder = SocketRequestBuilder.create(new P5068Fields(), "BottomIndex_5068_" + this.hashCode())
                .withRequest(dataMap)
                .prepare()
                .bindTo(this)
                .withLife(indexType.life)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        // Each row carries its own decimalNum, which is used as both decimal
                        // arguments of formatData for the price and for the change.
                        for (TypedDataMap dataMap : j.getResponse().get(P5068Fields.tableData)) {
                            Short decimalNum = dataMap.get(P5068Fields.decimalNum);
                            String code = dataMap.get(P5068Fields.code);
                            Integer lastPrice = dataMap.get(P5068Fields.lastPrice);
                            Integer change = dataMap.get(P5068Fields.change);
                            // A last price of 0 shows a dash for both price and change, while the
                            // color is still computed from change.
                            String textValue = String.format("%s  %s",
                                    lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice, decimalNum, decimalNum),
                                    lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(change, decimalNum, decimalNum));
                            int textColor = ColorUtils2.getChangeColor(change);
                            updateValueView(code, textValue, textColor);
                        }
                    }
                });
        // A non-null life replaces the one set from indexType in the chain above. A null life
        // leaves that one in place.
        if (life != null) {
            builder.withLife(life);
        }
        t0Job = builder.build();
        t0Job.start();
    }

    /**
     * Builds a 5502 request of type T1_ZI_XUAN for the given codes. Besides code, price and
     * change, it asks for priceDecimal and displayDecimal, which the callback needs for
     * formatting.
     */
    private void requestIndexQuotes(@NonNull String[] codeArray, @Nullable LoopJob.Life life) {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(Protocol5502Keys.sortField, 0);
        dataMap.put2(Protocol5502Keys.requestId, 0);
        dataMap.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataMap.put2(Protocol5502Keys.startPosition, 0);
        dataMap.put2(Protocol5502Keys.requestCount, codeArray.length);   //request_count
        dataMap.put2(Protocol5502Keys.fieldArray, new SocketField[]{
                Protocol5501Keys.code,
                Protocol5501Keys.lastPrice,
                Protocol5501Keys.change,
                Protocol5501Keys.priceDecimal,
                Protocol5501Keys.displayDecimal,
        });
        dataMap.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        dataMap.put2(Protocol5502Keys.codeArray, codeArray);
        SocketRequestBuilder builder = SocketRequestBuilder.create(new Protocol5502Keys(), "BottomIndex_5502_" + this.hashCode())
                .withRequest(dataMap)
                .prepare()
                .bindTo(this)
                .withLife(indexType.life)
                .withCallback(new JobCallback2() {
                    @Override
                    public void run(Job j) {
                        // priceDecimal (in preCLose) and displayDecimal (in open) become the
                        // second and third arguments of formatData. Here lastPrice is a Long,
                        // while the 5068 row gives an Integer.
                        for (TypedDataMap dataMap : j.getResponse().get(Protocol5502Keys.tableData)) {
                            Short preCLose = dataMap.get(Protocol5501Keys.priceDecimal);
                            Short open = dataMap.get(Protocol5501Keys.displayDecimal);
                            String code = dataMap.get(Protocol5501Keys.code);
                            Long lastPrice = dataMap.get(Protocol5501Keys.lastPrice);
                            Integer volumeRadio = dataMap.get(Protocol5501Keys.change);
                            String textValue = String.format("%s  %s",
                                    lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(lastPrice.longValue(), preCLose, open),
                                    lastPrice == 0 ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(volumeRadio, preCLose, open));
                            int color = ColorUtils2.getChangeColor(volumeRadio);
                            updateValueView(code, textValue, color);
                        }
                    }
                });
        if (life != null) {
            builder.withLife(life);
        }
        t1Job = builder.build();
        t1Job.start();
    }

    private void updateValueView(String code, String textValue, int textColor) {
        // The type is captured at call time, so the row is matched against the pair in force when
        // the response was handled, even if setIndexType runs before the post executes.
        IndexType innerIndexType = this.indexType;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Matching uses the exact code string. A row whose code fits neither slot
                    // changes nothing, and any exception here is logged instead of propagating.
                    if (code.equals(innerIndexType.code1)) {
                        valueView1.setText(textValue);
                        valueView1.setTextColor(textColor);
                    } else if (code.equals(innerIndexType.code2)) {
                        valueView2.setText(textValue);
                        valueView2.setTextColor(textColor);
                    }
                } catch (Exception e) {
                    Logger3.error(e);
                }
            }
        });
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // With -1, meaning no dividerColor attribute, the divider keeps its layout background. The
        // name colors are set on every reSkin call either way.
        if (dividerColor != -1) {
            dividerView.setBackgroundColor(skinTheme.getColor(dividerColor));
        }
        nameView1.setTextColor(skinTheme.getColor(R.color.em_skin_color_15));
        nameView2.setTextColor(skinTheme.getColor(R.color.em_skin_color_15));
    }

    /**
     * 指标组类型
     */
    public enum IndexType {
        /**
         * Each constant gives the left name and code, the right name and code, and the LoopJob
         * life used for its requests. Some pairs have null for the life.
         */
        SH_SZ(0, "上证指数", "SH000001", "深证成指", "SZ399001", MarketSessionLife.DEFAULT),
        DJIA_NDX(1, "道琼斯", "QQZS|DJIA", "纳斯达克", "QQZS|NDX", MarketSessionLife.NYSE),
        SH_ZXB(2, "上证指数", "SH000001", "中小板指", "SZ399005", MarketSessionLife.DEFAULT),
        SH_CYB(3, "上证指数", "SH000001", "创业板指", "SZ399006", MarketSessionLife.DEFAULT),
        SH_SZ50(4, "上证指数", "SH000001", "上证50", "SH000016", MarketSessionLife.DEFAULT),
        SH_HS300(5, "上证指数", "SH000001", "沪深300", "SH000300", MarketSessionLife.DEFAULT),
        SH_ZZ500(6, "上证指数", "SH000001", "中证500", "SH000905", MarketSessionLife.DEFAULT),
        SZ50_HS300(7, "上证50", "SH000016", "沪深300", "SH000300", MarketSessionLife.DEFAULT),
        SH_GZ(8, "上证指数", "SH000001", "国债指数", "SH000012", MarketSessionLife.DEFAULT),
        BG_CFB(9, "B股指数", "SH000003", "成份B指", "SZ399003", MarketSessionLife.DEFAULT),
        SBZS_SBCZ(10, "三板做市", "SZ899002", "三板成指", "SZ899001", MarketSessionLife.DEFAULT),
        SH_HSI(11, "上证指数", "SH000001", "恒生指数", "QQZS|HSI", null),
        SZ_HSI(12, "深证成指", "SZ399001", "恒生指数", "QQZS|HSI", null),
        USCNY_EURCNY(13, "美元/人民币", "CNYRATE|USDCNYC", "欧元/人民币", "CNYRATE|EURCNYC", null),
        HSI_HSCEI(14, "恒生指数", "QQZS|HSI", "国企指数", "QQZS|HSCEI", MarketSessionLife.HK),
        HSI_AH(15, "恒生指数", "QQZS|HSI", "AH股溢价", "QQZS|HSAHP", null),
        HSI_HKCYB(16, "恒生指数", "QQZS|HSI", "香港创业板", "HKIN|SPHKG", MarketSessionLife.HK),
        FTSE100_FTSE250(17, "富时100", "QQZS|FTSE", "富时250", "QQZS|MCX", MarketSessionLife.UK),
        SH_FTSE100(18, "上证指数", "SH000001", "富时100", "QQZS|FTSE", null),
        ;

        /**
         * Public id of the pair. In every constant it equals the constant's position in the
         * declaration.
         */
        public final int type;
        private final String name1;
        private final String code1;
        private final String name2;
        private final String code2;
        private final LoopJob.Life life;

        IndexType(int type, String name1, String code1, String name2, String code2, LoopJob.Life life) {
            this.type = type;
            this.name1 = name1;
            this.code1 = code1;
            this.name2 = name2;
            this.code2 = code2;
            this.life = life;
        }

        /**
         * Looks up by ordinal rather than by the type field. The two agree for every constant, so
         * for example 11 returns SH_HSI. Any value outside 0 to 18 returns null.
         */
        @Nullable
        public static IndexType fromType(int type) {
            for (IndexType it : IndexType.values()) {
                if (it.ordinal() == type) {
                    return it;
                }
            }
            return null;
        }
    }
}
