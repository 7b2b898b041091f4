/*
 * Hosts one message list for a type key that the subclass supplies. Once the activity exists, it
 * looks up that key's MsgCenterItemConfig and builds a MsgListSegment with this fragment as the
 * host that provides the adapter, data source and recycler setup. It then fills the shell
 * activity's title bar from the same config. If the type key is empty, has no config, or there is
 * no view, the hosting activity is closed and nothing is built.
 */
package com.elveza.android.msg.list.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.ActivityRouter;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.activity.ContentShellActivity;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.home.bean.MsgCenterItemConfig;

import skin.lib.SkinManager;

public abstract class MsgListBaseFragment<T> extends ContentBaseFragment implements MsgListSegment.SegmentHost<T> {
    private MsgListSegment<T> segment;

    /**
     * Looked up from msgType in onActivityCreated; stays null when the type is empty or unknown,
     * which closes the activity.
     */
    private MsgCenterItemConfig itemConfig;
    private String msgType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.msg_list_seg, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subclass type is read once here and reused later by the settings button.
        msgType = this.getMsgType();
        if (!TextUtils.isEmpty(msgType))
            itemConfig = MsgCenterItemHelper.findItemConfig(msgType);
        // Both an empty type and an unmatched type end here, so a subclass returning a bad key
        // only closes the screen.
        if (getView() == null || itemConfig == null) {
            finishActivity();
            return;
        }
        // This fragment is passed as SegmentHost, so the segment calls back into the subclass's
        // createAdapter, createDataSource and setupRecyclerView while it is being built.
        segment = new MsgListSegment<>(this, getView(), itemConfig);
        getSegmentManager().add(segment);
        FragmentActivity activity = this.getActivity();
        // The title bar is only set up when the host is a ContentShellActivity that exposes a
        // non-null bar; any other host gets no title bar setup.
        if (activity instanceof ContentShellActivity) {
            ContentShellActivity contentShellActivity = (ContentShellActivity) activity;
            EMTitleBar titleBar = contentShellActivity.getTitleBar2();
            if (titleBar != null){
                setupTitleBar(titleBar);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 1000 reloads. requestReload just sets a flag, so the
        // list is actually cleared on the segment's next onResume.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK){
            segment.requestReload();
        }

    }

    /**
     * Back closes the activity, the title is the config name, and the right icon opens message
     * settings for msgType; subclasses may override this to skip all of it.
     */
    protected void setupTitleBar(EMTitleBar bar)
    {
        bar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        bar.setTitleText(itemConfig.getName());

        bar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.ic_msg_setting), 25, 25);
        bar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("wdxx.flym.db.sz", view).send();
                ActivityRouter.openMsgSetting(MsgListBaseFragment.this, msgType);
            }
        });
    }

    /**
     * Skips finish when there is no activity or when it is already finishing, so repeated calls
     * are harmless.
     */
    private void finishActivity(){
        Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Must return a key known to MsgCenterItemHelper; an empty or unknown key makes
     * onActivityCreated close the activity.
     */
    abstract protected String getMsgType();

}
