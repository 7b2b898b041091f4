/*
 * Wraps a PopupWindow around a ListView of PopupItem rows, inflated from getLayoutId and styled
 * through SkinManager so that backgrounds and divider color follow the current skin. Callers build
 * it with a fixed width and height, pass rows with setItems and a click handler with
 * setOnItemClickListener, then call toggle with an anchor to show or hide it below that view.
 * Subclasses can change the layout and view lookup by overriding getLayoutId and initViews, which
 * the constructor calls before any subclass field initializers have run.
 */
package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DisplayUtil;
import skin.lib.SkinManager;

import java.util.List;

public class ListPopupWindow2 extends PopupWindow {

    protected Context context;
    private ListView listView;
    private int screenWidth;
    private List<PopupItem> items;
    /**
     * Read by initViews during construction; this initializer has already run by then, because
     * field initializers execute right after super() returns.
     */
    private int backgroundRes = R.drawable.list_popupwindow_bg;
    private ImageView arrowView;

    public void setBackgroundRes(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
        // Before initViews has set listView the value is only stored, and initViews applies it.
        if (listView != null) {
            listView.setBackgroundResource(SkinManager.getInstance().getId(backgroundRes));
        }
    }

    public ListPopupWindow2(Context context, int width, int height) {
        super();
        this.context = context;
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        initViews(view);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        this.setContentView(view);
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // An alpha 0 color, so the window adds no visible background of its own behind the list.
        this.setBackgroundDrawable(new ColorDrawable(0x0000000));
    }

    protected void initViews(View view){
        this.listView = (ListView) view.findViewById(R.id.listview);
        listView.setBackgroundResource(SkinManager.getInstance().getId(backgroundRes));
        ColorDrawable cd = new ColorDrawable(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        listView.setDivider(cd);
        listView.setDividerHeight(DisplayUtil.dpToPx(0.5f));
        arrowView = (ImageView) view.findViewById(R.id.top_arrow);
    }

    protected int getLayoutId(){
        return R.layout.view_list_popupwindow;
    }

    public void setItems(List<PopupItem> items) {
        // A null or empty list is ignored, keeping the previous items and adapter; otherwise a new
        // adapter replaces the old one.
        if (items != null && items.size() > 0) {
            this.items = items;
            this.listView.setAdapter(createAdapter());
        }
    }

    private BaseAdapter createAdapter() {
        return new PopupItemAdapter(items, context);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        // Null is ignored, so an existing listener cannot be cleared through this method.
        if (l != null) {
            listView.setOnItemClickListener(l);
        }
    }


    public void toggle(View anchorView, int offX, int offY) {
        if (!this.isShowing()) {
            // Shown one pixel higher than requested, e.g. offY 10 places it 10 - 1 = 9 pixels
            // below the anchor.
            this.showAsDropDown(anchorView, offX,offY - 1);
        } else {
            this.dismiss();
        }
    }

    protected static class PopupItemAdapter extends BaseAdapter {
        private List<PopupItem> items;
        private Context context;

        public PopupItemAdapter(List<PopupItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            // Every row gives a null item and id 0, so click handlers must look up items by
            // position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_list_popup_item, null, false);
            ImageView icon = (ImageView) itemView.findViewById(R.id.item_icon);
            TextView content = (TextView) itemView.findViewById(R.id.item_content);
            PopupItem item = items.get(i);
            if (item != null) {
                content.setText(item.getText());
                // first and last rows get rounded backgrounds
                if (i == 0) {
                    content.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.item_top_round_selector));
                } else if (i == items.size() - 1) {
                    content.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.item_bottom_round_selector));
                } else {
                    content.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.item_mid_selector));
                }
                // The selected state picks which state of the selector drawable is drawn behind
                // the text.
                if (item.isSelected()){
                    content.setSelected(true);
                } else {
                    content.setSelected(false);
                }

                // -1 marks no icon; the icon resource is applied directly, not mapped through
                // SkinManager.
                if (item.iconRes != -1) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setBackgroundResource(item.iconRes);

                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            return itemView;
        }
    }

    protected static class PopupItem {
        /**
         * PopupItemAdapter reads this private field directly, since nested classes share access
         * within ListPopupWindow2.
         */
        private int iconRes = -1;
        private String text;
        private boolean selected;

        public PopupItem(String text, int iconRes, boolean selected) {
            this.text = text;
            this.selected = selected;
            this.iconRes = iconRes;
        }

        public PopupItem(String text, boolean selected) {
            // -1 is the no-icon marker that getView checks.
            this(text, -1, selected);
        }

        public boolean isSelected() {
            return selected;
        }

        public String getText() {
            return text;
        }
    }
}
