/*
 * A currency selector built as a skinnable row: it shows the chosen item's title and an arrow, and
 * opens a drop-down popup list of AssetItem entries. setData fills the shared assetList that the
 * adapter reads, then updateArrowVisibility decides whether the row and the arrow show. Tapping
 * the click area opens or closes the popup and rotates the arrow. Picking a row that is not yet
 * selected marks it, dismisses the popup, notifies the OnAssetSelectListener, then calls
 * selectItem to update the label. Each constructor runs initViews, so the popup and adapter exist
 * before any data arrives, and attach and detach cast the context to BaseSkinActivity.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.trade.common.TradeRule;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.SkinnableView;
import skin.lib.ThemeManager;

public class TradePopAssetsView extends LinearLayout implements SkinnableView {

    /**
     * Per-row view references, stored as the row's tag so getView skips the findViewById lookups
     * when a row is recycled.
     */
    private static final class ItemHolder {
        public ImageView iconView; //图标
        public TextView textView; //显示文字
        public ImageView checkView;//是否选中
    }

    private Context context;
    private PopupWindow popupWindow;
    private AssetsAdapter adapter;
    private ImageView arrowView;
    private TextView typeText;
    private SkinTheme skinTheme;
    /**
     * Read by setData, selectItem and the adapter. It is null until the first setData call, and
     * after that the same list instance is cleared and refilled.
     */
    private List<AssetItem> assetList;
    private OnAssetSelectListener listener;
    private ViewGroup container;

    /**
     * Length of each arrow rotation in milliseconds.
     */
    private final int animDuration = 300;
    /**
     * When true, updateArrowVisibility leaves the visibility of both the whole view and the arrow
     * untouched.
     */
    private boolean invisibleAlways = false;
    /**
     * Checked by the click area: while false, taps are ignored and the popup cannot open.
     */
    private boolean arrowEnabled = true;

    public TradePopAssetsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TradePopAssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TradePopAssetsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }


    /**
     * 是否隐藏（不管什么情况都不会去改变）
     */
    public void setmInvisibleAlways(boolean mInvisibleAlways) {
        // Read only by updateArrowVisibility, so the new value affects visibility from that
        // method's next run.
        this.invisibleAlways = mInvisibleAlways;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
        reSkin(ThemeManager.getCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((BaseSkinActivity) getContext()).removeCustomView(this);
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Only stores the theme; no child view is restyled here.
        this.skinTheme = theme;
    }

    /**
     * Copies the entries into its own list instead of keeping the caller's reference, and a null
     * argument leaves the list empty. Selection flags are not reset, so each AssetItem keeps
     * whatever selected value it already carries.
     */
    public void setData(List<AssetItem> list) {
        if (assetList != null)
            assetList.clear();
        else
            assetList = new ArrayList<AssetItem>();

        if (list != null)
            assetList.addAll(list);

        if (adapter != null)
            adapter.notifyDataSetChanged();

        updateArrowVisibility();
    }

    /**
     * 更新登录界面的货币类型的箭头显示
     */
    void updateArrowVisibility() {
        // arrowEnabled is cleared for a one-item list and set again when later data has more
        // entries.
        if (!invisibleAlways) { //可以隐藏，货币类型箭头
            // Worked cases: one item whose currencyCode equals TradeRule.BZ.RMB.name() hides the
            // whole view. One item with another code shows the label but hides the arrow, so no
            // drop-down can open. Zero items, or two or more, show both the view and the arrow.
            if (assetList != null && assetList.size() == 1) {
                arrowEnabled = false;
                if (assetList.get(0).currencyCode.equals(TradeRule.BZ.RMB.name())) { //只支持人民币时，隐藏货币类型
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            } else {
                arrowEnabled = true;
                setVisibility(View.VISIBLE);
            }
            if (!arrowEnabled) {
                arrowView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        // With this as root, inflate attaches the layout's views to this LinearLayout and returns
        // it, so container is this view itself and the cast holds.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_trade_pop_assets_smooth, this);
        typeText = (TextView) container.findViewById(R.id.text_assets_type);
        arrowView = (ImageView) container.findViewById(R.id.arrow);
        container.findViewById(R.id.clickArea).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!arrowEnabled)
                    return;
                // The arrow turns up before the popup opens. The turn back down is left to the
                // dismiss listener.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    rotateArrow(false);
                    popupWindow.showAsDropDown(container);
                } else {
                    popupWindow.dismiss();
                }
            }
        });

        LinearLayout popupView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_popup_assets_smooth, null);

        // The blank area is optional in the popup layout, and tapping it closes the popup.
        final View view = popupView.findViewById(R.id.blank);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        ListView listView = (ListView) popupView.findViewById(R.id.list);
        listView.setBackgroundResource(R.drawable.selector_trade_pop_assets_smooth_bg);
        adapter = new AssetsAdapter();

        listView.setAdapter(adapter);
        // The width is fixed at 100dp converted to pixels, and the height wraps the list. A
        // non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow = new PopupWindow(popupView, DensityUtil.dpToPx(100.0F), LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Every way of closing the popup passes through here: blank area, outside touch, click
        // area and item pick. That makes this the one place the arrow turns back down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotateArrow(true);
            }
        });
    }

    /**
     * Turns the arrow about its centre, by 180 degrees when opening and -180 when collapsing.
     * Fill-after holds the end pose until onAnimationEnd clears the animation and swaps in the up
     * or down image, so the icon keeps its new orientation with no rotation left on the view.
     */
    private void rotateArrow(final boolean collapse) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, collapse ? -180f : 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(animDuration);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrowView.clearAnimation();
                arrowView.setImageResource(collapse ? R.drawable.login_assets_arrow : R.drawable.login_assets_arrow_up);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rotateAnimation.setFillAfter(true);
        arrowView.startAnimation(rotateAnimation);
    }

    /**
     * contains uses equals and the loop uses ==, and since AssetItem does not override equals both
     * compare identity. An item that is not in the list still sets the label text but changes no
     * flags.
     */
    public void selectItem(AssetItem item) {
        Logger3.debug("TradePopAssetsView", "updateUI " + item.title);
        typeText.setText(item.title);
        if (assetList.contains(item)) {     //更新选中项
            for (AssetItem i : assetList) {
                if (i == item) {
                    i.selected = true;
                } else {
                    i.selected = false;
                }
            }
        }

        // Rebinds the rows so the check mark follows the new selection.
        adapter.notifyDataSetChanged();
    }

    public void setListener(final OnAssetSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Fired only when the user taps a row that was not already selected; selectItem called from
     * code does not fire it.
     */
    public static interface OnAssetSelectListener {
        public void onSelected(AssetItem asset);
    }


    /* 适配器 */
    private class AssetsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows until setData has run.
            return assetList != null ? assetList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_assets_switch_smooth, null);  //列表中的每一项
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon_assets_type);
                holder.textView = (TextView) convertView.findViewById(R.id.text_assets_type);
                holder.checkView = (ImageView) convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            AssetItem assets = assetList.get(position);
            holder.textView.setText(assets.title);
            // An iconRes of -1 means no icon. Both branches set visibility because a recycled row
            // keeps the visibility from its previous item.
            if (assets.iconRes == -1) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(assets.iconRes);
            }
            if (assets.selected) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind and captures position, so it always refers
            // to the item the row shows now.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order of steps: flags are set, the popup is dismissed (which turns the arrow
                    // back), the listener is notified, then selectItem sets the label and
                    // refreshes the rows.
                    if (!assetList.get(position).selected) {  //只有在和当前选中状态的项不一样的时候才需要发出切换的通知,否则会逻辑不对
                        selectPosition(position); //本项置为选中、其他项置为非选中
                        popupWindow.dismiss();
                        listener.onSelected(assetList.get(position));  //通知
                        selectItem(assetList.get(position));  //updateUI
                    }
                }
            });
            return convertView;
        }

        /**
         * Same effect as the loop in selectItem, but matched by index instead of identity.
         */
        private void selectPosition(int position) {
            for (int i = 0; i < assetList.size(); i++) {
                if (i != position) {
                    assetList.get(i).selected = false;
                } else {
                    assetList.get(i).selected = true;
                }
            }
        }

    }

    /**
     * A plain data row. selected is written by selectPosition and selectItem, and getView reads it
     * to show the check mark.
     */
    public static class AssetItem {
        public int iconRes;
        public String title;
        // 名字
        public String currencyCode; // 货币类型代码
        boolean selected;
    }
}
