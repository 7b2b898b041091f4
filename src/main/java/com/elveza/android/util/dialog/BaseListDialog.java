/*
 * Base for an AlertDialog that shows a list, a loading bar and an error text. createDialog builds
 * the dialog once and inflates the content view. Its bindViews step looks up the three views and
 * installs the adapter supplied by the subclass hook createAdapter. The positive button closes the
 * dialog through dismissListener.
 */
package com.elveza.android.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.ContentView;
import com.elveza.android.util.AppContextHolder;

public abstract class BaseListDialog {
    protected ContentView contentView;
    protected ProgressBar progressBar;
    protected TextView errorView;

    protected AlertDialog dialog;
    protected DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses only while the dialog is showing, so a click after it has closed does
            // nothing.
            if (BaseListDialog.this.dialog != null && BaseListDialog.this.dialog.isShowing()) {
                BaseListDialog.this.dialog.dismiss();
            }
        }
    };

    public AlertDialog createDialog(Activity context){
        if (dialog == null) {
            // Later calls reuse the same dialog, so createContentView, bindViews and createAdapter
            // run once per instance.
            dialog = new AlertDialog.Builder(context).setView(createContentView()).create();
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "我知道了", dismissListener);
        }
        return dialog;
    }

    protected abstract ListAdapter createAdapter();

    protected View createContentView() {
        // Inflates with the application context from AppContextHolder and no parent view.
        LayoutInflater inflater = (LayoutInflater) AppContextHolder.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_content, null);

        bindViews(view);

        return view;
    }

    protected void bindViews(View view) {
        contentView = (ContentView) view.findViewById(R.id.contentview);
        contentView.setAdapter(createAdapter());
        progressBar = (ProgressBar) view.findViewById(R.id.pg_loading);
        errorView = (TextView) view.findViewById(R.id.tv_error);
    }
}
