package com.elveza.android.gubainfo.ui.quicklySelectBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 按首字母快速定位的竖条：触摸某个字母时在提示框里显示该字母，并把列表滚到首字母相同的第一行
 * （列表的适配器实现 SectionIndexer，section 为大写字母的字符码）。
 */
public class SideBar extends View {

    private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView hintView;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    protected ListView getListView() {
        return listView;
    }

    /**
     * The view that shows the touched letter; hidden again when the finger lifts.
     */
    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    /**
     * The entries drawn from top to bottom.
     */
    protected char[] getEntries() {
        return LETTERS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        char[] entries = getEntries();
        float itemHeight = getHeight() / (float) entries.length;
        for (int i = 0; i < entries.length; i++) {
            canvas.drawText(String.valueOf(entries[i]), getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        char[] entries = getEntries();
        int index = (int) (event.getY() / getHeight() * entries.length);
        index = Math.max(0, Math.min(entries.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (hintView != null) {
                    hintView.setText(String.valueOf(entries[index]));
                    hintView.setVisibility(View.VISIBLE);
                }
                onEntrySelected(entries[index]);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Scrolls the list to the first row of the letter; a letter without rows leaves it where it is.
     */
    protected void onEntrySelected(char entry) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            int position = ((SectionIndexer) adapter).getPositionForSection(entry);
            if (position != -1) {
                listView.setSelection(position + listView.getHeaderViewsCount());
            }
        }
    }
}
