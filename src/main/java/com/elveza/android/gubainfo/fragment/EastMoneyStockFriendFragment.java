/*
 * Supplies a list of stock-friend users and a "more" footer row to a host list through the
 * GubaDataListInstance contract. setDataListInstance registers the object on the EventBus, builds
 * the adapter and inflates the footer. Tapping the footer shows a spinner and calls doRefreshAll,
 * which requests mCount users for mCode. The reply arrives as a GubaNetworkTask event. onEvent
 * parses it and passes it to handleContent, handleNoData or handleError, which fill the adapter,
 * reset the footer and report a status to the OnMoreDataLoadListener. clearData undoes the
 * EventBus registration.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.EastMoneyStockFriendAdapter;
import com.elveza.android.gubainfo.fragment.base.GubaDataListInstance;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.ui.pullablelist.OnMoreDataLoadListener;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EastMoneyStockFriendFragment implements GubaDataListInstance {
    /**
     * The footer row. getBottomLayout inflates it once and returns the same view on every later
     * call.
     */
    private RelativeLayout convertView;
    private Activity mActivity;
    private OnMoreDataLoadListener mListener;
    private EastMoneyStockFriendAdapter mAdapter;
    private String mCode;
    private int type;
    /**
     * Number of users asked for in each request. It is static, so a change applies to every
     * instance.
     */
    public static int mCount = 50;
    public final static int TYPE = 12321;
    private ProgressBar mProgressBar;
    private TextView mMore;

    private final static int ERROR = 404;
    private final static int NO_DATA = 405;

    @Override
    public void setDataListInstance(Activity pActiviyt, int pType, String pCode, OnMoreDataLoadListener pListener) {
        // Registration has to come before any request so the reply event reaches onEvent.
        EventBus.getDefault().register(this);
        mActivity = pActiviyt;
        mListener = pListener;
        mCode = pCode;
        type = pType;
        mAdapter = new EastMoneyStockFriendAdapter(mActivity, type);
        // Tapping a user row opens that user's home page by uId.
        mAdapter.setEastMoneyStockFriendListener(new EastMoneyStockFriendAdapter.EastMoneyStockFriendListener() {
            @Override
            public void onItemClickListener(GubaUserDataList pDataList) {

                StartActivityUtils.startUserHome(mActivity, pDataList.uId);

            }
        });

        // Called here so mMore and mProgressBar exist before any reply arrives, because the result
        // handlers dereference both.
        getBottomLayout();
    }

    @Override
    public void itemLoadImage(View convertView, int position) {
        if (convertView == null) {
            return;
        }
        try {
            View view = convertView;
            ImageView mPic = (ImageView) view.findViewById(R.id.stock_friend_pic);
            // The row's tag must hold its GubaUserDataList. A missing or wrong tag throws, and the
            // catch below only prints the trace, so the avatar is not loaded.
            GubaUserDataList dataList = (GubaUserDataList) view.getTag();
            // Requests the avatar at 47 * 3.0 = 141 px, with the default head drawable as
            // placeholder and a badge level derived from uV.
            UserAvatar.loadAvatarByUrl(dataList.picUrl, mPic, (int) (47 * 3.0), R.drawable.guba_icon_default_head,
                    GubaUtils.getVLevel(dataList.uV));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RelativeLayout getBottomLayout() {
        if (convertView == null) {
            // The footer reuses the user item layout. Every part is hidden except the "more" text,
            // which starts visible with the spinner hidden.
            convertView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
                    R.layout.item_gubainfo_eastmoney_stock_friend, null);
            RelativeLayout mLayout = (RelativeLayout) convertView.findViewById(R.id.list_view_layout);
            ImageView mPic = (ImageView) convertView.findViewById(R.id.stock_friend_pic);
            TextView mTitle = (TextView) convertView.findViewById(R.id.stock_friend_title);
            TextView mContent = (TextView) convertView.findViewById(R.id.stock_friend_content);
            TextView catalog = (TextView) convertView.findViewById(R.id.stock_friend_catalog);
            mMore = (TextView) convertView.findViewById(R.id.stock_friend_more);
            mProgressBar = (ProgressBar) convertView.findViewById(R.id.stock_friend_progressBar);
            convertView.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.GONE);
            catalog.setVisibility(View.GONE);
            mPic.setVisibility(View.GONE);
            mTitle.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);
            mMore.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            // A click swaps the text for the spinner and reloads the whole list.
            mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mMore.setVisibility(View.GONE);
                    doRefreshAll();
                }
            });

        } else {
            // On reuse, puts the footer back in its idle state: text shown, spinner hidden.
            mMore.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public BaseAdapter getListAdapter() {
        return mAdapter;
    }

    @Override
    public int getmAllCount() {
        // Creates the adapter on demand so the count can be read before setDataListInstance has
        // run. The total always comes from the adapter, because setmAllCount stores nothing.
        if (mAdapter == null) {
            mAdapter = new EastMoneyStockFriendAdapter(mActivity, type);
        }
        return mAdapter.getTotalCount();
    }

    @Override
    public void setmAllCount(int pCount) {
    }

    @Override
    public void doRefreshAll() {
        // A refresh always asks again for the first mCount users; no offset is passed.
        send();
    }

    private void send() {
        GubaApiImpl.getInstance().requestByIntString(mCount, mCode);
    }

    @Override
    public void clearData() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs this handler synchronously on the posting thread. Every registered instance
     * receives every GubaNetworkTask.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GubaNetworkTask gubaNetworkTask) {
        int code = gubaNetworkTask.type;
        boolean success = gubaNetworkTask.success;
        String data = (String) gubaNetworkTask.data;
        switch (code) {
        // Only tasks of type 107 are handled; other types fall through untouched.
        case 107:
            if (mMore != null) {
                mMore.setEnabled(true);
            }
            if (success) {
                // Routing works like this. A failed task or an unparseable reply goes to
                // handleError with no hint. Code "1" with users goes to handleContent. Code "1"
                // with a null or empty list goes to handleNoData with the server hint. Any other
                // code goes to handleError with the server hint.
                BaseDTO result = RespUserDataList.getRespData(data);
                if (result == null) {
                    handleError("");
                } else {
                    if ("1".equals(result.code)) {
                        List<GubaUserDataList> list = result.gubaUserDataList;
                        if (list == null || list.size() <= 0) {
                            handleNoData(result.resultHint);
                        } else {
                            handleContent(result.count, list);
                        }
                    } else {
                        handleError(result.resultHint);
                    }
                }
            } else {
                handleError("");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Stores the rows and their total count in the adapter and reports 0 to the listener. An empty
     * list reports -1 instead, though onEvent never passes one.
     */
    private void handleContent(int pCount, Object pData) {
        @SuppressWarnings("unchecked")
        List<GubaUserDataList> dataList = (List<GubaUserDataList>) pData;
        if (dataList != null && dataList.size() > 0) {
            mAdapter.setList(dataList, pCount);
            mListener.onMoreDataLoadComplete(0);
        } else {
            mListener.onMoreDataLoadComplete(-1);
        }
    }

    private void handleError(String pError) {
        // Both branches report -1 and show the footer text again. A non-empty server hint is used
        // only when rows are already shown. Otherwise the text is "加载失败，请稍后再试" (load failed, try
        // again later).
        List<GubaUserDataList> list = mAdapter.getList();
        if (list != null && list.size() > 0) {
            mListener.onMoreDataLoadComplete(-1);
            mProgressBar.setVisibility(View.GONE);
            mMore.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pError)) {
                mMore.setText(pError);
            } else {
                mMore.setText("加载失败，请稍后再试");
            }
        } else {
            mListener.onMoreDataLoadComplete(-1);
            mProgressBar.setVisibility(View.GONE);
            mMore.setVisibility(View.VISIBLE);
            mMore.setText("加载失败，请稍后再试");
        }
    }

    /**
     * Unlike handleError, this reports 0. The hint replaces the footer text, with the failure text
     * as a fallback when the hint is blank.
     */
    private void handleNoData(String pHint) {
        mProgressBar.setVisibility(View.GONE);
        mMore.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(pHint)) {
            mMore.setText("加载失败，请稍后再试");
        } else {
            mMore.setText(pHint);
        }
        mListener.onMoreDataLoadComplete(0);
    }

    @Override
    public int getLastTopIndexArticle() {
        return 0;
    }

	@Override
	public boolean isBottomRefresh() {
		return false;
	}

	@Override
	public void addData2Index(Object pObject) {

	}

}
