/*
 * Shows a two-page pager in which page 0 is a centered label and page 1 is a message list. The
 * list is backed by one DanmuAdapter that is created in the constructor and kept for the adapter's
 * lifetime, so messages added through addMessage survive the page's view being destroyed and
 * rebuilt. Each time page 1 is instantiated, messageLayout is replaced with the new view.
 */
package com.elveza.emlive.million.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.live.ui.LiveMessageLayout;

public class DanmuViewPagerAdapter extends PagerAdapter {

    /**
     * Owns the message items; every LiveMessageLayout built by createMessageLayout is attached to
     * this same instance.
     */
    private DanmuAdapter danmuAdapter;

    /**
     * Stays null until page 1 is first instantiated; afterwards it points to the most recently
     * created message page.
     */
    protected LiveMessageLayout messageLayout;

    public DanmuViewPagerAdapter(FragmentManager manager) {
        danmuAdapter = new DanmuAdapter(manager);
    }

    public void addMessage(ChatMessageItem message) {
        danmuAdapter.addItem(message);

        if (messageLayout != null) {
            // Scrolls to the newest item: after a fifth message the count is 5, so position 4 is
            // used. Until page 1 exists, messages are only stored.
            messageLayout.smoothScrollToPosition(danmuAdapter.getItemCount() - 1);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the Views themselves returned by instantiateItem, so a reference
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            view = createEditPage(container.getContext());
        } else {
            view = createMessageLayout(container.getContext());
        }
        // The view id equals the page position, 0 or 1.
        view.setId(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private ViewGroup createMessageLayout(Context context) {
        messageLayout = new LiveMessageLayout(context);
        // Reattaches the long-lived adapter so the new list shows all messages received so far.
        messageLayout.getRecyclerView().setAdapter(danmuAdapter);
        return messageLayout;
    }

    private View createEditPage(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);

        TextView editView = new TextView(context);
        editView.setText("编辑");
        editView.setBackgroundResource(R.color.home_blue);
        layout.addView(editView);

        return layout;
    }

}
