/*
 * Base for hold-detail list fragments. It reads the "zjzh" account code and the "uid" user id from
 * the arguments, builds the views once the view exists, and reloads the list on every custom
 * resume. Subclasses keep their chosen items in selectedIds and can open a trade-with-login dialog
 * through showPrompt.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.view.View;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.util.PfNavigator;

import java.util.Set;

/**
 * <pre>
 * description: 持仓详情的基类
 * </pre>
 */

public abstract class PfHoldDetailBaseFragment<M extends ListRequest>
        extends PfListBaseFragment<M, BaseListAdapter> {

    protected String accountCode;
    protected String userId;

    /**
     * Selection shared with subclasses; as a Set it holds each id once, and it is emptied only by
     * clearSelection.
     */
    protected final Set<Integer> selectedIds = new ArraySet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        accountCode = bundle.getString("zjzh");
        userId = bundle.getString("uid");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here on the already created view, not in onCreateView as in the sibling
        // list fragments.
        initViews(view);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Reloads on every custom resume, so the holdings are fetched again after returning to the
        // screen.
        refresh();
    }

    protected void showPrompt(boolean isMoCao, String title, String message, String action) {
        // Passes the host activity and all four values unchanged to PfNavigator.
        PfNavigator.openTradeWithLoginDialog(activity, isMoCao, title, message, action);
    }

    public void clearSelection() {
        selectedIds.clear();
    }
}
