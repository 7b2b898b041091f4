/*
 * Bottom popup that offers posting actions in a grid with one column per item, so all entries sit
 * in one row. initItems builds (title, (type, icon)) entries from postMode and remote-config
 * flags; the adapter binds them and sends clicks to handleItemClick, which opens the matching
 * editor or page through Router and then dismisses. In postMode, clicks on post and question
 * entries are also tracked.
 */
package com.elveza.android.cfh.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.config.CFHConfig;
import com.elveza.config.QAConfig;

import java.util.ArrayList;

import skin.lib.SkinManager;

public class CfhAddPopup extends PopupWindow {
    /**
     * Each entry holds title, item-type code and icon; list order is display order.
     */
    private ArrayList<Pair<String, Pair<Integer, Drawable>>> items = new ArrayList<>();
    /**
     * True shows the "发帖" entry and turns on click tracking; false offers the long-article entry
     * only when its config flag is on.
     */
    private boolean postMode;

    public CfhAddPopup(@NonNull Context context) {
        this(context, false);
    }


    public CfhAddPopup(@NonNull Context context, boolean postMode) {
        this.postMode = postMode;
        // Inflated with a null parent, so the popup's own width and height set below decide its
        // size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cfh_home_add, null, false);
        this.setContentView(view);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The cancel icon and the space area both only dismiss.
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_layout).setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6_2));

        // initItems must run before the layout manager, whose column count reads items.size();
        // max(1, ...) keeps the span at least 1, which GridLayoutManager requires, e.g. no items
        // gives 1 column, postMode with QA on gives 3.
        initItems();
        recycler.setLayoutManager(new GridLayoutManager(context, Math.max(1, items.size())));
        recycler.setAdapter(new ItemAdapter());

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss a PopupWindow only when it has a background drawable, hence the
        // empty BitmapDrawable with setOutsideTouchable.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        MessageCounter.bindView(view);
    }

    /**
     * This entry point always builds the popup in post mode.
     */
    public static void show(Activity activity) {
        new CfhAddPopup(activity, true).showOnWindow(activity);
    }

    public void showOnWindow(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            View rootView = window.getDecorView();
            // Without a window token the decor view is not attached and showAtLocation would fail,
            // so the popup is then simply not shown.
            if (rootView != null && rootView.getWindowToken() != null) {
                showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }


    private void initItems() {
        Drawable fsIcon = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_dialog_icon_fwz);

        // Post mode always gets "发帖" and never the long-article entry.
        if (postMode) {
            items.add(new Pair<>("发帖", new Pair<>(ITEM_POST, fsIcon)));
        } else if (CFHConfig.isStockPostCFHOn.get()) {
            items.add(new Pair<>("发长文", new Pair<>(ITEM_POST_CFH, fsIcon)));
        }

        // The QA flag adds two entries in either mode.
        if (QAConfig.isStockPostQAOn.get()) {
            Drawable dxtwIcon = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_dialog_icon_dxtw);
            items.add(new Pair<>("定向提问", new Pair<>(ITEM_POST_DIRECTLY, dxtwIcon)));
            Drawable xstwIcon = SkinManager.getSkinResources().getDrawable(R.drawable.cfh_dialog_icon_xstw);
            items.add(new Pair<>("悬赏提问", new Pair<>(ITEM_POST_REWARD, xstwIcon)));
        }
    }

    /**
     * Type codes stored in each entry and handed back by its click listener.
     */
    private static final int ITEM_POST = 0;
    private static final int ITEM_POST_CFH = 1;
    private static final int ITEM_POST_DIRECTLY = 2;
    private static final int ITEM_POST_REWARD = 3;

    private void handleItemClick(View view, int itemType) {
        // The long-article entry exists only outside postMode, so it has no tracking call.
        if (itemType == ITEM_POST_CFH) {
            openPostEditor(view);
        } else if (itemType == ITEM_POST_DIRECTLY) {
            if (postMode) {
                Tracking.clickEvent("gbsy.fb.dxtw", view).send();
            }
            openQaHome(view);
        } else if (itemType == ITEM_POST_REWARD) {
            if (postMode) {
                Tracking.clickEvent("gbsy.fb.xstw", view).send();
            }
            openQaPostEditor(view);
        } else if (itemType == ITEM_POST) {
            if (postMode) {
                Tracking.clickEvent("gbsy.fb.ft", view).send();
            }
            Router.newBuilder("guba", "post")
                    .with("showPostStockDraftLayout", true)
                    .navigate(view.getContext());
        }
        // Dismisses after every click, even for a type that matched no branch.
        dismiss();
    }


    private void openPostEditor(View view) {
        StartActivityUtils.startPostArticle(view.getContext());
    }

    private void openQaPostEditor(View view) {
        Router.newBuilder("guba", "postQA").navigate(view.getContext());
    }

    private void openQaHome(View view) {
        // Opens the QA direct-question home page in the H5 container, with the title bar, theme
        // and left-button settings given as extras.
        Router.newBuilder("h5", "")
                .with("url", QAConfig.getQaDirectHomeUrl())
                .with("titleBarType", "trans")
                .with("themeType", "w")
                .with("leftBtn", "null")
                .navigate(view.getContext());
    }

    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only returns ItemViewHolder.
            bindItem((ItemViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @NonNull
        public ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cfh_popup_view, parent, false);
            return new ItemViewHolder(view);
        }

        public void bindItem(@NonNull ItemViewHolder itemHolder, int position) {
            Pair<String, Pair<Integer, Drawable>> data = items.get(position);
            itemHolder.titleView.setText(data.first);
            Pair<Integer, Drawable> itemPair = data.second;
            // Copied into a final local so each row's listener keeps its own type.
            final int itemType = itemPair.first;
            Drawable dw = itemPair.second;
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum size and placed above the title.
            dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
            itemHolder.titleView.setCompoundDrawables(null, dw, null, null);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClick(view, itemType);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;

            public ItemViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.tv_item);
            }
        }
    }
}
