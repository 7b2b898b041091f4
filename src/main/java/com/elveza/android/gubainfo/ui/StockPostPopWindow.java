/*
 * A bottom sheet listing the ways to publish content about one stock. A static show builds the
 * window. The constructor turns a list of type keys, or a default list built from config flags,
 * into (label, (type, icon)) entries in arrayList and shows them in a grid RecyclerView through
 * ItemAdapter. Tapping a cell goes through startActivityUtils, which sends tracking events, opens
 * the matching screen (or login for vote and red packet when logged out) and dismisses the window.
 * isH5Popup is fixed by which static show is used, and it picks the icon set, background colour
 * and divider colour.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaRedPacketActivity;
import com.elveza.android.gubainfo.activity.GubaVoteActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.h5.CFHStock;
import com.elveza.android.gubainfo.util.LoginUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.config.RedPacketConfig;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class StockPostPopWindow extends PopupWindow implements View.OnClickListener {

    private CFHStock mStock;
    private Activity mActivity;
    private String mStockCode;
    private String mStockName;
    private String mStockExchangeCode;
    private View mView;
    private boolean isH5Popup;

    /**
     * Type keys shared by updateData, getItem and startActivityUtils. A caller-supplied list
     * should hold only these keys, because getItem has no fallback label or icon for any other
     * string.
     */
    private static final String TYPE_POST = "post";
    private static final String TYPE_ARTICLE = "article";
    private static final String TYPE_BLOG = "blog";
    private static final String TYPE_QA = "ask";
    private static final String TYPE_REDPACKET = "red_packet";
    private static final String TYPE_VOTE = "vote";
    private static final String TYPE_TOPIC = "topic";


    /**
     * Display-ordered entries of (label text, (type key, icon)). ItemAdapter reads them by
     * position. They are only filled by updateData during construction and never changed
     * afterwards.
     */
    private ArrayList<Pair<String, Pair<String, Drawable>>> arrayList = new ArrayList<>();

    /**
     * The order matters here: updateData must fill arrayList before the column count is derived
     * from its size and before the adapter is attached.
     */
    private StockPostPopWindow(Activity activity, final String stockCode, String stockName, String stockMarketType, String secuCode,
                               String stockExchangeCode, List<String> typeList, boolean isH5Popup) {
        super(activity);
        this.isH5Popup = isH5Popup;
        mActivity = activity;
        mStockExchangeCode = stockExchangeCode;
        mStockCode = stockCode;
        mStockName = stockName;

        mStock = new CFHStock(mStockCode, mStockName, stockMarketType, secuCode);
        mView = View.inflate(mActivity, R.layout.guba_ui_stock_post_popupwindow, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);

        updateData(typeList);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.root).setBackgroundColor(isH5Popup ? SkinManager.getSkinResources().getColor(R.color.em_skin_color_6) : SkinManager.getSkinResources().getColor(R.color.em_skin_color_2));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Uses four columns, or exactly as many columns as there are items when there are three or
        // fewer, so a short list fills one row. For example, 2 items give 2 columns, and 6 items
        // give 4 columns on two rows (4 + 2). A given typeList must therefore be non-empty, since
        // GridLayoutManager needs a span count of at least 1.
        int column = 4;
        if (arrayList.size() <= 3) {
            column = arrayList.size();
        }
        GridLayoutManager layoutManager = new GridLayoutManager(activity, column);
        recyclerView.setLayoutManager(layoutManager);
        ItemAdapter adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        ListDividerDecoration decoration = new ListDividerDecoration();
        // The divider colour is passed as a resource id, and the choice between the two follows
        // the H5 mode.
        decoration.setDividerColor(isH5Popup ? R.color.em_skin_color_10 : R.color.em_skin_color_10_1);
        recyclerView.addItemDecoration(decoration);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // An empty background drawable lets outside touches dismiss the window on older Android
        // releases.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.guba_stock_post_pop_anim);

        MessageCounter.attach(mView);
    }

    /**
     * Native entry point. Passing a null type list makes updateData build the default list from
     * config. The exchange code is empty, and the non-H5 resources are used.
     */
    public static void show(Activity activity, String stockCode, String stockName,
                            String stockMarketType, String secuCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new StockPostPopWindow(activity, stockCode, stockName, stockMarketType, secuCode, "", null, false).show(activity);
    }

    /**
     * H5 entry point. The fourth argument is stored as the exchange code that the post, vote and
     * red-packet screens receive. The market type and the CFHStock secu code are left empty, and
     * typeList may be null to get the default list.
     */
    public static void show(Activity activity, String stockCode, String stockName, String secuCode, List<String> typeList) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new StockPostPopWindow(activity, stockCode, stockName, "", "", secuCode, typeList, true).show(activity);
    }

    /**
     * A null list is replaced by the default order: post and article always, then blog, Q&A, red
     * packet, vote and topic, each only when its config flag is on. Red packet is also left out
     * for stocks that StockMarketUtil reports as restricted. A supplied list is used as it is, so
     * its order is the grid order and a repeated key gives a repeated cell.
     */
    private void updateData(List<String> typeList) {
        if (typeList == null) {
            typeList = new ArrayList<>();
            typeList.add(TYPE_POST);
            typeList.add(TYPE_ARTICLE);
            if (GubaConfig.isStockPostBlogOn.get()) {
                typeList.add(TYPE_BLOG);
            }
            if (QAConfig.isStockPostQAOn.get()) {
                typeList.add(TYPE_QA);
            }
            if (RedPacketConfig.isRedPacketOn.get() && !StockMarketUtil.isRestrictedStock(mStockCode)) {
                typeList.add(TYPE_REDPACKET);
            }
            if (GubaConfig.isVoteOn.get()) {
                typeList.add(TYPE_VOTE);
            }
            if (GubaConfig.isTopicOn.get()) {
                typeList.add(TYPE_TOPIC);
            }
        }
        for (String type : typeList) {
            arrayList.add(getItem(type));
        }
    }

    /**
     * Resolves the label string and the skinned icon for one type key. The H5 flag selects the
     * icon variant, while the label is the same in both modes.
     */
    private Pair<String, Pair<String, Drawable>> getItem(String type) {
        int name = 0;
        int icon = 0;
        switch (type) {
            case TYPE_POST:
                icon = isH5Popup ? R.drawable.guba_stock_post_pop_article_h5 : R.drawable.guba_stock_post_pop_article;
                name = R.string.guba_stock_post_pop_article;
                break;
            case TYPE_BLOG:
                icon = isH5Popup ? R.drawable.guba_stock_post_pop_blog_h5 : R.drawable.guba_stock_post_pop_blog;
                name = R.string.guba_stock_post_pop_blog;
                break;
            case TYPE_QA:
                icon = isH5Popup ? R.drawable.guba_stock_post_pop_qa_h5 : R.drawable.guba_stock_post_pop_qa;
                name = R.string.guba_stock_post_pop_qa;
                break;
            case TYPE_ARTICLE:
                icon = isH5Popup ? R.drawable.guba_stock_post_pop_long_article_h5 : R.drawable.guba_stock_post_pop_long_article;
                name = R.string.guba_stock_post_pop_long_article;
                break;
            case TYPE_REDPACKET:
                icon = isH5Popup ? R.drawable.guba_stock_post_pop_red_packet_h5 : R.drawable.guba_stock_post_pop_red_packet;
                name = R.string.guba_stock_post_pop_red_packet;
                break;
            case TYPE_VOTE:
                icon = isH5Popup ? R.drawable.guba_stock_post_pop_vote_h5 : R.drawable.guba_stock_post_pop_vote;
                name = R.string.guba_stock_post_pop_vote;
                break;
            case TYPE_TOPIC:
                icon = isH5Popup ? R.drawable.guba_stock_post_pop_topic_h5 : R.drawable.guba_stock_post_pop_topic;
                name = R.string.guba_stock_post_pop_topic;
                break;
        }
        // The icon comes from the skin resources so it follows the active skin, while the label
        // comes from the activity's own resources.
        Drawable drawable = SkinManager.getSkinResources().getDrawable(icon);
        return new Pair<>(mActivity.getString(name), new Pair<>(type, drawable));
    }

    /**
     * Registered only on the cancel button. The tracking event is sent before the finishing check,
     * so the tap is logged even when the window is left open.
     */
    @Override
    public void onClick(View view) {
        Tracking.event("gblb.ftk.qx", view).send();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        dismiss();
    }

    /**
     * The parameter shadows the field: the guard checks the field, while the anchor window comes
     * from the parameter. Both static entry points pass the same activity for both. The window
     * opens at the bottom of the decor view. If the decor view has no window token yet, for
     * example before the activity window is attached, nothing is shown and no error is raised.
     */
    public void show(Activity mActivity) {
        if (this.mActivity == null || this.mActivity.isFinishing()) {
            return;
        }

        Window tmp = mActivity.getWindow();
        View view = null;
        if (tmp != null) {
            view = tmp.getDecorView();
        }
        if (view != null && view.getWindowToken() != null) {
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The adapter reads the outer arrayList directly. That list is never changed after
     * construction, so no notify calls are needed.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.guba_ui_stock_posi_item_view, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            Pair<String, Pair<String, Drawable>> pair = arrayList.get(i);
            viewHolder.mItemName.setText(pair.first);
            Pair<String, Drawable> type = pair.second;
            final String t = type.first;
            Drawable d = type.second;
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
            // its minimum dimensions and placed above the label.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            viewHolder.mItemName.setCompoundDrawables(null, d, null, null);
            // The type key is captured for each bind. A recycled holder therefore has its listener
            // replaced and always routes to the type of the item it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityUtils(v, t);
                }
            });
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mItemName;

            public ViewHolder(View itemView) {
                super(itemView);
                mItemName = itemView.findViewById(R.id.tv_item);
            }
        }
    }

    /**
     * An unchecked generic lookup inside the popup's content view. A wrong target type fails with
     * a ClassCastException at the assignment in the caller.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(@IdRes int id) {
        return (T) mView.findViewById(id);
    }

    /**
     * Every branch, including an unknown key, ends in dismiss, even when a login screen is opened
     * instead of the target. Post, Q&A, article and topic taps send two events, one here and one
     * inside their start method. Blog sends only its own event, and red packet and vote send only
     * the one here.
     */
    private void startActivityUtils(View view, String type) {
        switch (type) {
            case TYPE_POST:
                Tracking.event("fx.db.fatie.ft", view).send();
                startPostAct(view);
                break;
            case TYPE_BLOG:
                startBlogAct(view);
                break;
            case TYPE_QA:
                Tracking.event("fx.db.fatie.tw", view).send();
                startQaAct(view);
                break;
            case TYPE_ARTICLE:
                Tracking.event("fx.db.fatie.cfh", view).send();
                startArticleAct(view);
                break;
            case TYPE_REDPACKET:
                Tracking.event("fx.db.fatie.hb", view).send();
                startRedPacketAct();
                break;
            case TYPE_VOTE:
                Tracking.event("fx.db.fatie.tp", view).send();
                startVoteAct();
                break;
            case TYPE_TOPIC:
                Tracking.event("fx.db.fatie.ht", view).send();
                startTopicAct(view);
                break;
        }
        dismiss();
    }

    private void startTopicAct(View view) {
        // The stock code is sent as the event content, and the final false argument is passed
        // unchanged to StartActivityUtils.
        Tracking.event("gb.ft.ht", view).attr("eventContent", mStockCode).send();
        StartActivityUtils.startTopicActivity(mActivity, mStockCode, mStockName, false);
    }

    /**
     * Opens the post screen in post-only mode with the stock code, name and exchange code. The
     * extra key strings are the contract with GubaInfoProjPostActivity.
     */
    private void startPostAct(View view) {
        Tracking.event("gghq.fy.ft", view).attr("eventContent", mStockCode).send();
        Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_guba_code", mStockCode);
        intent.putExtra("intent_guba_name", mStockName);
        intent.putExtra("intent_post_only", true);
        intent.putExtra("stock_exchange_code", mStockExchangeCode);
        intent.putExtra("intent_show_post_stock_draft_layout", false);
        intent.putExtra("intent_from", 1);
        mActivity.startActivity(intent);
    }

    /**
     * Opens the same post activity in blog-only mode. Unlike the post path, it passes no stock
     * code or name.
     */
    private void startBlogAct(View view) {
        Tracking.event("gghq.fy.bk", view).attr("eventContent", mStockCode).send();
        Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_blog_only", true);
        mActivity.startActivity(intent);
    }

    /**
     * Opens the question screen marked as coming from a stock, with question type "0" and the
     * stock code and name.
     */
    private void startQaAct(View view) {
        Tracking.event("gghq.fy.wd", view).attr("eventContent", mStockCode).send();
        Intent intent = new Intent(mActivity, WenDaAddQuestionActivity.class);
        intent.putExtra("QuestionType", "0");
        intent.putExtra("QA_IS_FROM_STOCK", true);
        intent.putExtra("QA_STOCK_CODE", mStockCode);
        intent.putExtra("QA_STOCK_NAME", mStockName);
        mActivity.startActivity(intent);
    }

    private void startArticleAct(View view) {
        Tracking.event("gghq.fy.cfh", view).attr("eventContent", mStockCode).send();
        StartActivityUtils.startPostArticle(view.getContext(), mStockCode, mStockName);
    }

    /**
     * Voting requires login. When the user is logged out, this starts the login route and returns
     * without opening the vote screen.
     */
    private void startVoteAct() {
        if (!LoginUtils.isLogin()) {
            login();
            return;
        }

        Intent intent = new Intent(mActivity, GubaVoteActivity.class);
        intent.putExtra("stockName", mStockName);
        intent.putExtra("guba_code", mStockCode);
        intent.putExtra("stock_exchange_code", mStockExchangeCode);
        mActivity.startActivity(intent);
    }

    /**
     * Like the vote path, this stops at login when the user is logged out. Otherwise it passes the
     * stock code and exchange code to the red-packet screen.
     */
    private void startRedPacketAct() {
        if (!LoginUtils.isLogin()) {
            login();
            return;
        }

        Intent intent = new Intent(mActivity, GubaRedPacketActivity.class);
        intent.putExtra("guba_code", mStockCode);
        intent.putExtra("stock_exchange_Code", mStockExchangeCode);
        mActivity.startActivity(intent);
    }

    /**
     * Navigates to the account module's login page through the router, using the host activity.
     */
    private void login() {
        Router.build("account", "login").navigate(mActivity);
    }
}
