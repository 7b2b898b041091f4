/*
 * Shows a dialog listing QuanXi entries and highlights the one whose date matches the value given
 * to setDate. Results arrive either through onEvent or by a direct call to showItems. Every show
 * method returns early unless the dialog exists and is showing, so the dialog must be created and
 * shown before data can be displayed. The loading, content and error states toggle the three views
 * held by the base class.
 */
package com.elveza.android.util.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;

import com.elveza.android.adapter.QuanXiAdapter;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.bean.QuanXi;
import com.elveza.service.events.EventPoster;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DateListDialog extends BaseListDialog {
    private ArrayList<QuanXi> items = new ArrayList<>();
    private QuanXiAdapter adapter;
    private String date;

    @Override
    public AlertDialog createDialog(Activity context) {
        // The base call builds the dialog on first use; setting the positive button again replaces
        // its label and keeps the same dismiss action.
        super.createDialog(context);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "关闭", dismissListener);
        return dialog;
    }

    @Override
    public ListAdapter createAdapter() {
        // The adapter wraps the items list itself, so showItems refills that list in place and
        // only needs notifyDataSetChanged.
        adapter = new QuanXiAdapter(AppContextHolder.getContext(), items);
        return adapter;
    }

    @Override
    protected void bindViews(View view) {
        // The base call must run first, because it assigns contentView.
        super.bindViews(view);
        contentView.setPadding(ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(10), ScreenUtils
                        .dpToPx(10));
        contentView.setDivider(null);
        contentView.setMax_h(ScreenUtils.dpToPx(200));
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * POSTING runs this handler on the thread that posts the event, and the view changes inside it
     * depend on that being the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPoster event) {
        // A success with type 200 shows the data, which is cast unchecked to ArrayList<QuanXi>;
        // any failure shows the error view, and successful events of other types are ignored.
        if (null == event) {
            return;
        }
        if (event.success) {
        	if(event.type == 200){
        		showContent();
        		showItems((ArrayList<QuanXi>) event.data);
        	}
        } else {
            showError();
        }

    }

    public void showItems(ArrayList<QuanXi> datas) {
        if (dialog == null || !dialog.isShowing()){
            return ;
        }
        if (datas != null) {
            showContent();
            items.clear();
            items.addAll(datas);
            // selected stays -1 when no entry's getDate text equals date, including when date is
            // null.
            int selected = -1;
            for (int i = 0; i < items.size(); ++i) {
                if ((items.get(i).getDate() + "").equals(date)) {
                    selected = i;
                    break;
                }
            }
            adapter.setSelectedPositionQuietly(selected);
            adapter.notifyDataSetChanged();
            contentView.scrollToPos(selected);
        } else {
            showError();
        }
    }

    public void showError() {
        if (dialog == null || !dialog.isShowing()){
            return ;
        }
        errorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    public void showContent() {
        if (dialog == null || !dialog.isShowing()){
            return ;
        }
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        if (dialog == null || !dialog.isShowing()){
            return ;
        }
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
}
