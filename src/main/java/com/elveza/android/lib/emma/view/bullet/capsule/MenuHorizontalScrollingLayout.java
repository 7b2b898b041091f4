/*
 * A full-width, white, vertical panel for the bottom menu. From top to bottom it holds a small
 * handle bar, a horizontal share row, a divider, a horizontal settings row, a second divider and a
 * cancel text. Each row is a RecyclerView whose MenuItemAdapter maps integer ids to a label and an
 * icon. Every tap, including cancel, is forwarded as its id to the single OnItemClickListener.
 * addShareItems and addSettingItems fill the rows, and addPreview can put an extra view on top.
 */
package com.elveza.android.lib.emma.view.bullet.capsule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.hybrid.support.emma.R;

import java.util.List;

/**
 * 小程序菜单的内容View
 */
@SuppressWarnings("WeakerAccess")
public class MenuHorizontalScrollingLayout extends LinearLayout {
    //分享的item id
    public static final int SHARE_ITEM_ID_WX_FRIENDS = 1;
    /**
     * The share ids and menu ids below share one id space in the adapter's switch, so every value
     * must be distinct.
     */
    public static final int SHARE_ITEM_ID_WX_PYQ = 2;
    public static final int SHARE_ITEM_ID_WX_WEIBO = 3;
    /**
     * Reported only by the cancel text; the adapter has no case for it.
     */
    public static final int SHARE_ITEM_ID_CANCEL = -1;

    //菜单的item id
    public static final int MENU_ITEM_ID_ADD_TO_DESKTOP = 5;
    public static final int MENU_ITEM_ID_FEEDBACK = 6;
    public static final int MENU_ITEM_ID_ABOUT = 7;
    public static final int MENU_ITEM_ID_SETTING = 8;
    public static final int MENU_ITEM_ID_RELAUNCH = 9;
    /**
     * Declared last but numbered 4, between the share ids (1 to 3) and the other menu ids (5 to
     * 9).
     */
    public static final int MENU_ITEM_ID_MINI = 4;

    /**
     * Computed in the constructor before initViews, because initViews reads all three spacing
     * values.
     */
    private int recyclerVerticalMargin;
    private int horizontalPadding;
    private static int verticalPadding;
    private RecyclerView shareRecycler;
    private RecyclerView settingRecycler;
    private View shareDivider;
    private View settingDivider;

    private OnItemClickListener itemClickListener;

    public MenuHorizontalScrollingLayout(Context context) {
        super(context);
        recyclerVerticalMargin = dpToPx(context, 18);
        verticalPadding = dpToPx(context, 15);
        horizontalPadding = dpToPx(context, 10);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        setMinimumWidth(Integer.MAX_VALUE);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);

        View handle = new View(getContext());
        handle.setBackgroundResource(R.drawable.emma_bullet_menu_handle_bg);
        // 40 dp wide; its height is twice the bullet_menu_radius dimension, taken in pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(getContext(), 40), (int)(getContext().getResources().getDimension(R.dimen.bullet_menu_radius) * 2));
        params.topMargin = dpToPx(getContext(), 5);
        params.bottomMargin = dpToPx(getContext(), 5);
        params.gravity = Gravity.CENTER;
        handle.setLayoutParams(params);
        addView(handle);

        shareRecycler = new RecyclerView(context);
        shareRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        LinearLayout.LayoutParams shareRecyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both margins are 18 dp; addPreview later turns them into padding of the same size.
        shareRecyclerParams.bottomMargin = shareRecyclerParams.topMargin = recyclerVerticalMargin;
        shareRecycler.setLayoutParams(shareRecyclerParams);
        addView(shareRecycler);

        shareDivider = new View(context);
        shareDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
        // One pixel thick, not one dp, so it stays a hairline on every density.
        shareDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(shareDivider);

        settingRecycler = new RecyclerView(context);
        settingRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        LinearLayout.LayoutParams settingRecyclerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingRecyclerParams.bottomMargin = settingRecyclerParams.topMargin = recyclerVerticalMargin;
        settingRecycler.setLayoutParams(settingRecyclerParams);
        addView(settingRecycler);

        settingDivider = new View(context);
        settingDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
        settingDivider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(settingDivider);

        TextView cancel = new TextView(context);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor("#464646"));
        cancel.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Cancel sends -1 through the same listener as the other items; the owner
                    // decides whether to close.
                    itemClickListener.onItemClick(SHARE_ITEM_ID_CANCEL);
                }
            }
        });
        cancel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(cancel);
    }


    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * An empty list hides both the share row and its divider. A non-empty list shows them again
     * and swaps in a new adapter, so this can be called more than once. Passing null throws.
     */
    public void addShareItems(@NonNull List<Integer> shareTypes){
        if (shareTypes.size() == 0){
            shareRecycler.setVisibility(GONE);
            shareDivider.setVisibility(GONE);
        } else {
            shareRecycler.setVisibility(VISIBLE);
            shareDivider.setVisibility(VISIBLE);
            MenuItemAdapter adapter = new MenuItemAdapter(shareTypes);
            shareRecycler.setAdapter(adapter);
        }
    }

    /**
     * The settings row and its divider stay visible for any list, including an empty one; each
     * call swaps in a new adapter.
     */
    public void addSettingItems(@NonNull List<Integer> settingTypes){
        MenuItemAdapter adapter = new MenuItemAdapter(settingTypes);
        settingRecycler.setAdapter(adapter);
    }

    /**
     * Inserted at index 0, above the handle. The share row's outer margins are cleared and added
     * back as inner padding of the same size, so the row's spacing is unchanged while its
     * background area grows to take in that space.
     */
    public void addPreview(View preview){
        addView(preview, 0);
        if (shareRecycler != null){
            LinearLayout.LayoutParams shareLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shareLayoutParams.topMargin = 0;
            shareLayoutParams.bottomMargin = 0;
            shareRecycler.setLayoutParams(shareLayoutParams);
            shareRecycler.setPadding(0, recyclerVerticalMargin, 0, recyclerVerticalMargin);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 3.0, 18 dp gives
     * 54.5, which becomes 54, and at density 2.75, 15 dp gives 41.75, which becomes 41.
     */
    private int dpToPx(Context context, float dp){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Serves one row from a list of item ids; each position's id alone decides its label, icon and
     * click target, and a single view type is used for every item.
     */
    private class MenuItemAdapter extends RecyclerView.Adapter{

        private final List<Integer> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindItem((ItemViewHolder) holder, pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public MenuItemAdapter(List<Integer> items) {
            this.items = items;
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int pos) {
            // Inflated without a parent, so layout params from the XML root are dropped;
            // bindMenuItem sets the item's size in code instead.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emma_bullet_menu_item, null);
            return new ItemViewHolder(view);
        }

        public void bindItem(ItemViewHolder holder, int pos) {
            final int itemId = items.get(pos);
            bindMenuItem(holder, itemId);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindMenuItem(ItemViewHolder holder, final int itemId) {
            View root = holder.findView(R.id.root);
            int screenWidthPx = root.getContext().getResources().getDisplayMetrics().widthPixels;
            // Each item is a quarter of the screen width, so four fit across; on a 1080 px screen
            // each is 270 px and a fifth scrolls into view.
            int viewWidth = (int) (screenWidthPx *1f / 4);
            root.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView text = (TextView) holder.findView(R.id.text);
            ImageView image = (ImageView) holder.findView(R.id.image);
            // Both views come from the inflated item layout; if either is missing the item is left
            // unlabeled and without a click listener.
            if (text == null || image == null){
                return;
            }

            Drawable icon = null;
            // An id with no case here keeps whatever text the recycled holder showed before, and
            // its image is cleared because icon stays null.
            switch (itemId){
                case SHARE_ITEM_ID_WX_FRIENDS:
                    text.setText("微信");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_share_wechat);
                    break;
                case SHARE_ITEM_ID_WX_PYQ:
                    text.setText("朋友圈");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_share_wechat_timeline);
                    break;
                case SHARE_ITEM_ID_WX_WEIBO:
                    text.setText("微博");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_share_weibo);
                    break;
                case MENU_ITEM_ID_MINI:
                    text.setText("浮窗");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_menu_mini);
                    break;
                case MENU_ITEM_ID_ADD_TO_DESKTOP:
                    text.setText("添加到桌面");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_menu_add_to_desktop);
                    break;
                case MENU_ITEM_ID_FEEDBACK:
                    text.setText("意见反馈");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_menu_feedback);
                    break;
                case MENU_ITEM_ID_ABOUT:
                    text.setText("关于");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_menu_about);
                    break;
                case MENU_ITEM_ID_SETTING:
                    text.setText("设置");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_menu_setting);
                    break;
                case MENU_ITEM_ID_RELAUNCH:
                    text.setText("重新加载");
                    icon = getContext().getResources().getDrawable(R.drawable.emma_ic_menu_relaunch);
                    break;
            }

            image.setImageDrawable(icon);
            // The listener is replaced on every bind, so a recycled view always reports the id it
            // currently shows; with no listener set, the tap is ignored.
            holder.getItemView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemId);
                    }
                }
            });
        }
    }

    /**
     * Caches views by id so repeated binds skip findViewById; a null result is stored too, and
     * because get() also returns null for it, the lookup simply runs again next time.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{
        private SparseArray<View> views;
        public ItemViewHolder(View itemView) {
            super(itemView);
            views = new SparseArray<>();
        }

        public <T extends View> T findView(int viewId){
            View view = views.get(viewId);
            if (view == null){
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // An unchecked cast; the caller must ask for a type matching the view that has this
            // id.
            return (T) view;
        }

        public View getItemView(){
            return itemView;
        }
    }

    /**
     * Tap callback for every item and for cancel, with the id of the tapped entry.
     */
    public interface OnItemClickListener {
        boolean onItemClick(int itemId);
    }
}
