/*
 * Base for a search-page segment that is added to its container as a lightweight ViewStub and
 * inflated only when it first has content to show. Subclasses give the layout id, decide through
 * shouldDisplay whether to show, and are called back through onInflated once and onRefresh after
 * that. refreshContent posts this work through AppUtil2.post.
 */
package com.elveza.android.search.mix;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.util.AppUtil2;

public abstract class BaseMixSearchSegment extends Segment {
    private ViewStub stub;
    /**
     * Guards the stub, since a ViewStub can be inflated only once.
     */
    private boolean inflated = false;
    /**
     * The last visibility applied, so repeated refreshes skip redundant show or hide calls.
     */
    private boolean visible = false;
    protected int limit = 6;

    public BaseMixSearchSegment(@NonNull Fragment fragment) {
        super(fragment,null);
        // The stub is created with the subclass's layout id during construction.
        stub = new ViewStub(fragment.getContext(),getLayoutId());
    }

    /**
     * 设置该segment可以显示的最大数
     */
    public void setLimit(int num){
        this.limit = num;
    }

    public ViewStub getStub() {
        return stub;
    }

    protected abstract int getLayoutId();

    /**
     * 这个方法一定是在view首次创建完毕后调用
     */
    protected abstract void onInflated();

    /**
     * 已创建的view刷新内容时调用
     */
    protected abstract void onRefresh();

    protected abstract boolean shouldDisplay();


    public void onVisibilityChanged(boolean invisible) {
    }


    protected final void refreshContent() {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (shouldDisplay()) {
                    if (!inflated) {
                        // First display: inflate, let the subclass bind the new view, then force
                        // showing, since visible may already match.
                        inflated = true;
                        setView(stub.inflate());
                        onInflated();
                        updateVisibility(true,true);
                    } else {
                        updateVisibility(true,false);
                        onRefresh();
                    }
                } else {
                    // A segment that never had content stays uninflated, so its stub takes no
                    // layout space.
                    if (inflated) {
                        updateVisibility(false,false);
                        onRefresh();
                    }
                }
            }
        });
    }

    protected final boolean isInflated(){
        return inflated;
    }

    protected void updateVisibility(boolean visible,boolean force){
        // Applies a change only when the state differs or force is set, e.g. hiding an already
        // hidden segment does nothing.
        if(this.visible != visible || force){
            this.visible = visible;
            if(this.visible){
                showView();
            }else{
                hideView();
            }
        }
    }

    protected void showView(){
        getView2().setVisibility(View.VISIBLE);
    }

    protected void hideView(){
        getView2().setVisibility(View.GONE);
    }

    @Override
    protected Context getContext2() {
        // Falls back from the segment's own context to the fragment's context and then to the
        // activity's base context, and returns null only if all three are missing.
        if (super.getContext2() != null) return super.getContext2();
        Fragment fragment = getFragment();
        if (fragment != null && fragment.getContext() != null) return fragment.getContext();
        Activity activity = getActivity2();
        if (activity != null) return activity.getBaseContext();
        return null;
    }
}
