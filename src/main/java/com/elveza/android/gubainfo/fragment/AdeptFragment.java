/*
 * Shows a "高手看盘" card whose rows are copied out of a child AdeptListFragment into a plain
 * LinearLayout. onActivityCreated creates that child, hands it the listener and places it in
 * frag_content. When the child finishes a load, the listener passes a type code to a main-looper
 * handler. Code 0 rebuilds every row from the child's adapter. Code 999 inserts the newest item at
 * the child's insert position. Codes from 1000 upward redraw the like view of one row. Each custom
 * resume sends a local broadcast with iscomplete=1.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.MasterOpinionActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.pullablelist.GetMoreDataListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.config.GubaConfig;

/**
 * 高手看盘
 */

public class AdeptFragment extends ParentFragment {

    public static final String ADEPTCOMPLETEDACTIOM = "com.elveza.android.adept.ADEPTCOMPLETEDACTIOM";
    /**
     * 显示数据的fragment
     */
    private AdeptListFragment mFragment;


    private LayoutInflater mInflater;
    private View mView;


    private android.widget.LinearLayout mAdeptListLayout;

    private android.widget.TextView mTitleTv;

    private RelativeLayout title_rl;

    private android.widget.TextView mMoreAdeptTv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and reused across onCreateView calls, so initView runs once.
        // The view must be detached from any earlier parent, because a view that still has a
        // parent cannot be added to another one.
        if(mView == null) {
            mInflater = inflater;
            mView = inflater.inflate(R.layout.fragment_adept_layout, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if(parent != null){
            parent.removeView(mView);
        }
        return mView;


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Sent on every custom resume, not only after the first load, so receivers of this action
        // may get it repeatedly.
        Intent intent = new Intent(ADEPTCOMPLETEDACTIOM);
        intent.putExtra("iscomplete",1);
        LocalBroadcastUtil.sendBroadcast(mActivity,intent);
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new child is created each time; replace keeps only one list in frag_content.
        // commitAllowingStateLoss lets the commit go ahead even after the host's state has been
        // saved.
        mFragment=new AdeptListFragment();
        mFragment.setGetMoreDataCallBack(listener);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.frag_content,  mFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void initView() {
        mTitleTv=(TextView)mView.findViewById(R.id.category_name);
        mMoreAdeptTv = (TextView)mView.findViewById(R.id.category_more_top);
        title_rl = (RelativeLayout)mView.findViewById(R.id.category_title_rl);
        mAdeptListLayout = (LinearLayout)mView.findViewById(R.id.ll_root);
        mTitleTv.setText("高手看盘");
        mMoreAdeptTv.setText("查看更多");

          mMoreAdeptTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  Tracking.newEvent("gskp.ckgd", v).send();

                  Intent intent = new Intent();
                  intent.setClass(mActivity, MasterOpinionActivity.class);
                  startActivity(intent);
              }
          });
    }

    /**
     * The position indexes both the children of mAdeptListLayout and mFragment.mList, so the
     * layout rows must stay in list order. It is reached through handler codes of 1000 or more.
     */
    protected void setLikeView(int position) {
        TextView likeCount = (TextView) mAdeptListLayout.getChildAt(position).findViewById(R.id.txt_look_all);
        TextView imgLikeView = (TextView) mAdeptListLayout.getChildAt(position).findViewById(R.id.img_look_all);

        GubaUtils.setLikeView(mFragment.mList.get(position).getIsLikedFormat(), imgLikeView);
        // With the like switch on, the icon gets the like effect; otherwise only the count plays
        // the scale animation.
        if(GubaConfig.isLikeOn.get()){
            GbLikeUtils.startLikeEffect(mActivity, imgLikeView, R.drawable.gb_listitem_reply_like, R.drawable.gb_listitem_reply_unlike, true, 0);
        }else{
            likeCount.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.scale_animation));
        }
        likeCount.setText(PostArticleUtils.getLikeCountFormat(mFragment.mList.get(position)));
    }
    /**
     * 获取单个view
     * @param position
     */
    private View getSingleView(GListAdapter adapter, int position) {
        // A null convertView and null parent make the adapter build a new row view each time,
        // which the LinearLayout then owns.
        return adapter.getView(position, null, null);
    }

    private GetMoreDataListener listener = new GetMoreDataListener() {

        @Override
        public void onMoreDataLoadComplete(int type) {
            // This may run off the main thread, so the type is forwarded to mHandler and every
            // layout change happens on the UI thread.
            Tracking.newEvent("gskp.bkxq", mView).send();
            //请求数据完成后，通过主线程的handler更新列表布局
           mHandler.sendEmptyMessage(type);
        }
    };

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            // Messages that arrive before the child and its adapter exist are dropped.
            if( mFragment == null || mFragment.getAdapter() == null || mFragment.getAdapter().getListAdapter() == null) {
                return;
            }
            // With 5 items in mList and 5 adapter rows, index is 4. Row 4 is inserted at
            // mInsertPosition only if the adapter count is greater than that position.
            if (type == 999) {
                GListAdapter adapter = mFragment.getAdapter().getListAdapter();
                final int size = adapter.getCount();
                final int dataSize = mFragment.mList.size();
                final int index = dataSize - 1;

                if (size > mFragment.mInsertPosition && index >= 0 && index < size) {
                    mAdeptListLayout.addView(getSingleView(adapter, index), mFragment.mInsertPosition);
                    mAdeptListLayout.requestLayout();
                }
            }else if(type >= 1000){
                // The row index is encoded as an offset from 1000; for example, type 1003 updates
                // row 3.
                setLikeView(type - 1000);
            }else if (type == 0) {
                // A full rebuild: old rows are removed, then one fresh view is added per adapter
                // item, in adapter order.
                mAdeptListLayout.removeAllViews();
                GListAdapter adapter = mFragment.getAdapter().getListAdapter();
                final int len = adapter.getCount();
                for (int i = 0; i < len; i++) {
                    mAdeptListLayout.addView(getSingleView(adapter, i));
                }
                mAdeptListLayout.requestLayout();
            }
        }
    };

    /**
     * 刷新
     */
    public void refresh() {
        // Needs onActivityCreated to have run first, because mFragment is only assigned there.
        mFragment.doRefresh();
    }
}
