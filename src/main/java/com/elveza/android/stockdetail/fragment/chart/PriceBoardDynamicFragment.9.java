package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.SocketNetwork;
import com.elveza.android.sdk.net.socket.option.SocketOptions;
import com.elveza.android.sdk.net.socket.protocol.common.CommonProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5101.P5101Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.BoardTag;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.BoardTagItem;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.DisplayAttr;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5539.P5539Protocol;
import com.elveza.android.sdk.net.socket.sender.SocketSender;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.board.BoardKeys;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.util.ListUtil;
import com.elveza.android.util.ThreadUtils;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.board.IndexQuoteRepository;
import com.elveza.board.model.BoardConfig;
import com.elveza.board.model.BoardItem;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.category.StockCategoryUtil;
import com.elveza.stock.manager.StockDataProvider;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Price board above the chart. It loads board tags per request type, keeps them current through
 * looping socket jobs, and sizes the top chart to the board's height.
 */
public class PriceBoardDynamicFragment extends ChartFragment
        implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
private Stock stock;
    private PriceBoardData boardData;
    private RelativeLayout priceBoardLayout;
    private ChartView topChartView;
    private ChartView bottomChartView;
    private Calendar calendar = Calendar.getInstance();
    private P5101RequestType requestType;
    private BoardLayerListener boardLayer;

    private boolean abHjActive;

private TextView panHouEValue;
private RelatedStockBondConfig.RelatedStockBond relatedBond;


    private boolean pendingRefresh;

    private boolean dataChanged;

    /**
     * Loop lifetime tied to the fragment's current board request type.
     */
    class RequestTypeLife extends LoopJob.Life {
        private final P5101RequestType requestType;

        RequestTypeLife(P5101RequestType type) {
            requestType = type;
        }

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        public LoopJob.Life.State getState(LoopJob job) {
            // The job stays alive only while the fragment's requestType field still equals the
            // value captured here. Reassigning that field stops every loop created with the old
            // value on its next state check.
            if (requestType == PriceBoardDynamicFragment.this.requestType) {
                return LoopJob.Life.State.STATE_ALIVE;
            }
            return LoopJob.Life.State.STATE_DEAD;
        }

        @Override
        protected void onStop(LoopJob job) {

        }
    }

    /**
     * Loop lifetime tied to the stock shown when the job was created.
     */
    class StockChangeLife extends LoopJob.Life {
        private final Stock stock;

        StockChangeLife() {
            stock = getStock();
        }

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        public LoopJob.Life.State getState(LoopJob job) {
            // The stock is captured when the job is created. The loop dies as soon as the current
            // stock's market code differs, or when either stock or its code is null.
            Stock target = getStock();
            if (stock != null && target != null && stock.getStockCodeWithMarket() != null
                    && stock.getStockCodeWithMarket().equals(target.getStockCodeWithMarket())) {
                return LoopJob.Life.State.STATE_ALIVE;
            } else {
                return LoopJob.Life.State.STATE_DEAD;
            }
        }

        @Override
        protected void onStop(LoopJob job) {

        }
    }

    /**
     * An empty code or an unknown stock requests nothing and leaves the related-future fields as
     * they were.
     */
    private void requestRelatedIndex(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Stock future = StockDataProvider.getInstance().findStock(code);
        if (future == null) {
            return;
        }
        // The name is set as soon as the stock is found, before any quote arrives.
        boardData.relatedFutureName = future.getStockName();
        if (future.isToWindowsServer()) {
            DataMap request = new DataMap();
            request.put(P5512Protocol.FIELD_CODE, code);
            request.put(P5512Protocol.FIELD_FIELDS, new SocketField[]{
                    P5512Protocol.FIELD_PRICE,
                    P5512Protocol.FIELD_CLOSE,
                    P5512Protocol.FIELD_SETTLE,
                    P5512Protocol.FIELD_DECIMALS,
                    P5512Protocol.FIELD_DECIMALS2
            });

            request.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
            final Stock indexStock = future;
            // The loop is bound to the fragment with a 5 s timeout, and it stops when the
            // displayed stock changes.
            SocketSender.create(new P5512Protocol(), "PriceBoardDynamicFragment-P5512-IndexRelatedFuture")
                    .request(request)
                    .loop()
                    .timeout(5000L)
                    .bind(this)
                    .loopStrategy(AfterCloseSettings.getLoopStrategy(future))
                    .life(new StockChangeLife())
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap map = job.getData();
                            applyIndexQuote(indexStock, map);
                        }
                    }).build().start();
        } else {
            DataMap request = new DataMap();
            request.put(P5056Protocol.FIELD_CODE, code);
            request.put(P5056Protocol.FIELD_FIELDS, new SocketField[]{
                    P5056Protocol.FIELD_PRICE,
                    P5056Protocol.FIELD_CLOSE,
                    P5056Protocol.FIELD_SETTLE,
                    P5056Protocol.FIELD_DECIMALS
            });

            request.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
            final Stock indexStock = future;
            SocketSender.create(new P5056Protocol(), "PriceBoardDynamicFragment-P5056-IndexRelatedFuture")
                    .request(request)
                    .loop()
                    .timeout(5000L)
                    .bind(this)
                    .loopStrategy(SocketOptions.DEFAULT)
                    .life(new StockChangeLife())
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap map = job.getData();
                            applyIndexQuote(indexStock, map);
                        }
                    }).build().start();
        }
    }

    /**
     * Formats a related-future quote into boardData and redraws. Null input or a reply for another
     * code changes nothing.
     */
    private void applyIndexQuote(Stock stock, DataMap map) {
        if (map == null || stock == null) {
            return;
        }
        if (stock.isToWindowsServer()) {
            DataMap dataMap = map.get(P5512Protocol.FIELD_DATA);
            String code = map.get(P5512Protocol.FIELD_CODE);
            // Loops for an earlier stock can still deliver replies, so a reply for any code other
            // than this stock is dropped.
            if (!stock.getStockCodeWithMarket().equals(code)) {
                return;
            }

            long price = dataMap.get(P5512Protocol.FIELD_PRICE);
            // Futures that use yesterday's settlement are measured against it; others are measured
            // against the close.
            long settle = dataMap.get(stock.isUseYesterdaySettle() ? P5512Protocol.FIELD_SETTLE : P5512Protocol.FIELD_CLOSE);
            short decimals = dataMap.get(P5512Protocol.FIELD_DECIMALS);
            short decimals2 = dataMap.get(P5512Protocol.FIELD_DECIMALS2);

            // A zero price falls back to the reference price, so change and rate come out zero
            // instead of a full drop. For example, settle 3500 and price 0 give price 3500 and
            // change 0.
            if (price == 0) {
                price = settle;
            }
            boardData.relatedFuturePrice = DataFormatter.formatOuterPrice(price, decimals, decimals2);
            boardData.relatedFutureChange = DataFormatter.formatBigDecimal(
                    DataFormatter.formatDelta((int) price, (int) settle, decimals, false), decimals2);
            boardData.relatedFutureRate = DataFormatter.formatRate(price, settle);
            refreshAmendBoard();
        } else {
            DataMap dataMap = map.get(P5056Protocol.FIELD_DATA);
            String code = map.get(P5056Protocol.FIELD_CODE);
            if (!stock.getStockCodeWithMarket().equals(code)) {
                return;
            }

            long price = dataMap.get(P5056Protocol.FIELD_PRICE);
            long settle = dataMap.get(stock.isUseYesterdaySettle() ? P5056Protocol.FIELD_SETTLE : P5056Protocol.FIELD_CLOSE);
            short decimals = dataMap.get(P5056Protocol.FIELD_DECIMALS);
            if (price == 0) {
                price = settle;
            }
            boardData.relatedFuturePrice = DataFormatter.formatPrice(price, decimals);
            boardData.relatedFutureChange = DataFormatter.formatWithDecimal(price - settle, decimals, decimals);
            boardData.relatedFutureRate = DataFormatter.formatRate(price, settle);
            refreshAmendBoard();
        }


    }

    /**
     * Starts a looping board request over P5539 for Windows-server stocks or P5101 otherwise. Push
     * types may push; the no-push types always use a plain request.
     */
    private void requestBoardData(P5101RequestType type) {
        if (stock == null) {
            return;
        }
        if (stock.isToWindowsServer()) {
            DataMap map = new DataMap();
            map.put(P5539Protocol.FIELD_CODE, stock.getStockCodeWithMarket());
            map.put(P5539Protocol.FIELD_SESSION_ID, ThreadUtils.getSessionId());
            map.put(P5539Protocol.FIELD_REQUEST_TYPE, type);
            map.put(P5539Protocol.FIELD_VERSION, 1);
            String tag;
            if (type == P5101RequestType.REQ_DEFAULT || type == P5101RequestType.REQ_WHOLE) {
                // These are the same conditions that pick polling below. A plain REQUEST is sent
                // in exactly the cases where the loop polls.
                if (stock.isOtcFund() || stock.isGangGu() && !AfterCloseSettings.canPush(stock)
                        || StockCategoryUtil.isPushRestricted(stock.getStockCodeWithMarket()) && !SocketNetwork.hasPushAccess()) {
                    map.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
                } else {
                    map.put(NatureField.FIELD_PUSH_TYPE, PushType.PUSH_REQUEST);
                }
                tag = "PriceBoardDynamicFragment-P5539-PUSH";
            } else {
                map.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
                tag = "PriceBoardDynamicFragment-P5539-NO_PUSH";
            }
            SocketSender sender = SocketSender.create(new P5539Protocol(), tag)
                    .request(map).loop()
                    .bind(this)
                    .life(new StockChangeLife())
                    .life(new RequestTypeLife(requestType))
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap data = job.getData();
                            String code = data.get(P5539Protocol.FIELD_CODE);
                            // This compares with the fragment's current stock, so replies still in
                            // flight after a stock switch are ignored.
                            if (!stock.getStockCodeWithMarket().equals(code)) {
                                return;
                            }
                            data.put(BoardKeys.STOCK, stock);
                            data.put(BoardKeys.REQUEST_TYPE, type);
                            sendClonedRequest(data);
                            // Only a push-type reply whose FIELD_EMPTY carries no value replaces
                            // the whole board. Every other reply patches the existing board in
                            // place.
                            boolean empty = !data.get(CommonProtocol.FIELD_EMPTY).hasValue();
                            if ((type == P5101RequestType.REQ_DEFAULT || type == P5101RequestType.REQ_WHOLE) && empty) {
                                boardLayer.setBoard(data);
                            } else {
                                boardLayer.updateBoard(data);
                            }
                            setChartHeight(boardLayer.getHeight());
                            refresh();
                        }
                    }).onFailure(new JobCallback() {
                        @Override
                        public void run(Job job) {

                        }
                    });
            // The order matters. OTC funds come first, then Hong Kong stocks split by push
            // ability, then push-restricted codes without access, then US stocks, then the
            // after-close strategy. If none matches, the sender keeps its own default.
            if (stock.isOtcFund()) {
                sender.loopStrategy(SocketOptions.DEFAULT);
            } else if (stock.isGangGu()) {
                if (AfterCloseSettings.canPush(stock)) {
                    sender.loopStrategy(SocketOptions.GANG);
                } else {
                    sender.loopStrategy(LoopJob.POLLING);
                }
            } else if (StockCategoryUtil.isPushRestricted(stock.getStockCodeWithMarket()) && !SocketNetwork.hasPushAccess()) {
                sender.loopStrategy(LoopJob.POLLING);
            } else if (stock.isUSA()) {
                sender.loopStrategy(SocketOptions.USA);
            } else if (AfterCloseSettings.getLoopStrategy(stock) != null) {
                sender.loopStrategy(AfterCloseSettings.getLoopStrategy(stock));
            }
            sender.build().start();
        } else {

            DataMap map = new DataMap();
            map.put(P5101Protocol.FIELD_CODE, stock.getStockCodeWithMarket());
            map.put(P5101Protocol.FIELD_SESSION_ID, ThreadUtils.getSessionId());
            map.put(P5101Protocol.FIELD_REQUEST_TYPE, type);
            map.put(P5101Protocol.FIELD_VERSION, 1);
            String tag;
            if (type == P5101RequestType.REQ_DEFAULT || type == P5101RequestType.REQ_WHOLE) {
                map.put(NatureField.FIELD_PUSH_TYPE, PushType.PUSH_REQUEST);
                tag = "PriceBoardDynamicFragment-P5101-PUSH";
            } else {
                map.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
                tag = "PriceBoardDynamicFragment-P5101-NO_PUSH";
            }

            SocketSender.create(new P5101Protocol(), tag)
                    .request(map).loop()
                    .bind(this)
                    .loopStrategy(SocketOptions.DEFAULT)
                    .life(new StockChangeLife())
                    .life(new RequestTypeLife(requestType))
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap data = job.getData();
                            String code = data.get(P5101Protocol.FIELD_CODE);
                            if (!stock.getStockCodeWithMarket().equals(code)) {
                                return;
                            }
                            data.put(BoardKeys.STOCK, stock);
                            data.put(BoardKeys.REQUEST_TYPE, type);
                            sendClonedRequest(data);
                            boolean empty = !data.get(CommonProtocol.FIELD_EMPTY).hasValue();
                            if ((type == P5101RequestType.REQ_DEFAULT || type == P5101RequestType.REQ_WHOLE) && empty) {
                                boardLayer.setBoard(data);
                            } else {
                                boardLayer.updateBoard(data);
                            }
                            setChartHeight(boardLayer.getHeight());
                            // The no-push follow-up is only issued on the P5101 path.
                            requestNoPushIfNeeded(data);
                            refresh();
                        }
                    }).onFailure(new JobCallback() {
                        @Override
                        public void run(Job job) {

                        }
                    }).build().start();
        }
    }

    /**
     * Builds a local board from the index quote config before server data arrives. A null stock,
     * no-push type or missing config leaves the board untouched.
     */
    private void requestDynamicData(Stock stock, P5101RequestType type, boolean hasFullBoard) {
        if (stock == null) {
            return;
        }
        // No-push types produce no local board skeleton. Their data arrives only through
        // requestBoardData.
        if (type == P5101RequestType.REQ_DEFAULT_NO_PUSH || type == P5101RequestType.REQ_WHOLE_NO_PUSH) {
            return;
        }
        DataMap map = new DataMap();
        BoardConfig indexQuotes = IndexQuoteRepository.getInstance().find(stock.getMarketValue(), stock.getStockType(), stock.getCode());
        if (indexQuotes == null) {
            return;
        }
        if (type == P5101RequestType.REQ_DEFAULT) {
            if (hasFullBoard) {
                ArrayList<BoardItem> tags = indexQuotes.getDefaultItems();
                BoardTag[] boardTags = new BoardTag[tags.size()];
                for (int i = 0; i < tags.size(); i++) {
                    BoardItem tag = tags.get(i);
                    // Each tag starts at value 0 and carries 1 when enabled or 0 when disabled.
                    BoardTagItem item = new BoardTagItem(0, tag.isEnabled() ? 1 : 0);
                    boardTags[i] = new BoardTag(tag.getKey(), item);
                }

                short flag = indexQuotes.getDisplayFlag();
                // Only the default board sends 3 as 2. The whole board below sends the display
                // flag unchanged.
                if (flag == 3) {
                    flag = 2;
                }
                map.put(stock.isToWindowsServer() ? P5539Protocol.FIELD_FLAG : P5101Protocol.FIELD_FLAG, flag);
                map.put(BoardKeys.STOCK, stock);
                map.put(BoardKeys.REQUEST_TYPE, type);
                map.put(stock.isToWindowsServer() ? P5539Protocol.FIELD_TAGS_WS : P5101Protocol.FIELD_TAGS, boardTags);
                boardLayer.setBoard(map);
            } else {
                // Without a full board, the default view is cleared rather than left showing the
                // previous stock's tags.
                boardLayer.clear();
            }
        } else {
            ArrayList<BoardItem> tags = indexQuotes.getWholeItems();
            // An empty whole-item list returns before touching the board or the chart height.
            if (ListUtil.isEmpty(tags)) {
                return;
            }
            BoardTag[] boardTags = new BoardTag[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                BoardItem tag = tags.get(i);
                BoardTagItem item = new BoardTagItem(0, tag.isEnabled() ? 1 : 0);
                boardTags[i] = new BoardTag(tag.getKey(), item);
            }
            short flag = indexQuotes.getDisplayFlag();
            map.put(stock.isToWindowsServer() ? P5539Protocol.FIELD_FLAG : P5101Protocol.FIELD_FLAG, flag);
            map.put(BoardKeys.STOCK, stock);
            map.put(stock.isToWindowsServer() ? P5539Protocol.FIELD_TAGS_WS : P5101Protocol.FIELD_TAGS, boardTags);
            boardLayer.setWholeBoard(map);
        }
        setChartHeight(boardLayer.getHeight());
    }

    /**
     * Issues the matching no-push request when a P5101 reply asks for it.
     */
    private void requestNoPushIfNeeded(DataMap data) {
        if (stock == null) {
            return;
        }
        stock.isToWindowsServer();
        P5101RequestType type = data.getOrDefault(BoardKeys.REQUEST_TYPE, P5101RequestType.REQ_DEFAULT);
        short flag = data.get(stock.isToWindowsServer() ? P5539Protocol.FIELD_FLAG : P5101Protocol.FIELD_FLAG);
        // Bit n of the flag is tested, where n is REQUEST_NO_PUSH_FIELD_NEEDED.toValue(); with n =
        // 2 and flag 5 (binary 101), (5 >> 2) & 1 is 1. Windows-server stocks never take this
        // path.
        boolean hasFlagValue = !stock.isToWindowsServer() && ((flag >> DisplayAttr.REQUEST_NO_PUSH_FIELD_NEEDED.toValue() & 1) == 1);//5101带标记值需要请求无推送
        if (hasFlagValue) {
            // Only the push types get a no-push follow-up. Replies to the no-push requests carry
            // their own type, so they never trigger another one.
            if (type == P5101RequestType.REQ_DEFAULT) {
                requestBoardData(P5101RequestType.REQ_DEFAULT_NO_PUSH);
            } else if (type == P5101RequestType.REQ_WHOLE) {
                requestBoardData(P5101RequestType.REQ_WHOLE_NO_PUSH);
            }
        }

    }

    /**
     * A null stock or a missing top chart leaves the layout unchanged.
     */
    private void setChartHeight(int height) {
        if (stock == null || topChartView == null) {
            return;
        }
        // The params object is read on the calling thread, but the height is applied on the UI
        // thread because callbacks may run elsewhere.
        final ViewGroup.LayoutParams params = topChartView.getLayoutParams();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                params.height = height;
                topChartView.setLayoutParams(params);
            }
        });
    }

    /**
     * Draws separators between rows on top of the list content.
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int leftMargin = DensityUtil.dpToPx(10.0F);
            int rightMargin = parent.getWidth();
            Drawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));

            // The loop stops one short, so no line is drawn under the last child. Zero or one
            // child draws nothing.
            for (int i = 0; i < childCount - 1; i++) {
                // Each line is 1px tall, inset 10dp on the left, and runs to the parent's right
                // edge.
                divider.setBounds(leftMargin, parent.getChildAt(i).getBottom(),
                        rightMargin, parent.getChildAt(i).getBottom() + 1);
                divider.draw(canvas);
            }
        }
    }

}
