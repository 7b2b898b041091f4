/*
 * Shows the signed-in user's avatar and the red packets they sent in a chosen year, with a total
 * count, a total amount and a list loaded page by page. initView wires the views, builds a
 * MySendRedPacketModel with the shared callback, fills in the year choices and sends the first
 * request. sendRequest hands year and pageIndex to the model. Scrolling near the end raises
 * pageIndex, choosing a year resets it to 0, and the callback merges each returned page into mData
 * or steps pageIndex back on failure. isLoadingMore and hasNoMore keep the scroll listener to one
 * outstanding request and stop it after an empty page.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.GubaRpSendAdapter;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.model.MySendRedPacketModel;
import com.elveza.android.gubainfo.network.bean.GubaSendRedPacketInfo;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.UserAvatar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MySendRedPacketFragment extends ParentFragment {

    private TextView mTvCurrentYear;
    private TextView mTvTotalRpCount;
    private TextView mTvTotalRpMoney;
    private RecyclerView mRecyclerView;
    private TextView mRpTip;

    private LinearLayoutManager mLayoutManager;
    private MySendRedPacketModel model;

    /**
     * Year labels from the current year down to 2018 with a 年 suffix; index 0 is the current year.
     */
    private List<String> mYearData = new ArrayList<>();
    /**
     * Accumulated rows for the selected year; reset when page 0 comes back and handed whole to the
     * adapter after each non-empty merge.
     */
    private List<GubaSendRedPacketInfo.SendRpList> mData = new ArrayList<GubaSendRedPacketInfo.SendRpList>();
    private GubaRpSendAdapter mAdapter;

    /**
     * Zero-based page of the latest request; the failure paths decrement it so a retry asks for
     * the same page.
     */
    private int pageIndex;

    /**
     * Becomes true after a successful but null or empty page, and stays true until another year is
     * picked.
     */
    private boolean hasNoMore;
    /**
     * Guards the scroll listener; set in sendRequest and cleared in both callback methods.
     */
    private boolean isLoadingMore;
    /**
     * Year parameter for the model, held as digits without the 年 suffix.
     */
    private String year;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Presents the year labels as a single-choice dialog, preselecting the label that
           // matches the current text.
           new AlertDialog.Builder(mActivity, 0)
           .setTitle("选择年份")
                   .setSingleChoiceItems(mYearData.toArray(new String[mYearData.size()]), getIndex(), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           String s = mYearData.get(which);
                           mTvCurrentYear.setText(s);
                           // A new year starts over at page 0, which makes onSuccess drop old
                           // rows, and it re-enables paging by clearing hasNoMore.
                           pageIndex = 0;
                           hasNoMore = false;
                           // Strips the trailing 年 from the label, so "2018年" becomes "2018".
                           year = s.substring(0, s.length() - 1);
                           sendRequest();
                           dialog.dismiss();
                       }
                   })
           .create().show();
        }
    };

    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            // Fires when the last visible position reaches itemCount - 5 during a downward scroll.
            // With 30 rows, reaching position 25 triggers a request, unless a request is pending
            // or the last page was empty.
            if (lastVisibleItemPosition >= (mLayoutManager.getItemCount() - 5)
                    && dy > 0
                    && !hasNoMore
                    && !isLoadingMore) {
                pageIndex++;
                sendRequest();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar instance = Calendar.getInstance();
        // Starts at the current calendar year in decimal form, so the label and the first request
        // have a value before any choice.
        year = instance.get(Calendar.YEAR) + "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_send_red_packet, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ImageView avator = (ImageView) view.findViewById(R.id.avator);
        String userId = AccountManager.accountInfo.getUID();
        UserAvatar.loadAvatar(avator, 141, R.drawable.guba_icon_default_head, userId, 0, 0);

        mTvCurrentYear = (TextView) view.findViewById(R.id.year);
        mTvCurrentYear.setText(year + "年");
        mTvTotalRpCount = (TextView) view.findViewById(R.id.count);
        mTvTotalRpMoney = (TextView) view.findViewById(R.id.money);
        mRpTip = (TextView) view.findViewById(R.id.rp_tip);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new GubaRpSendAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(listener);

        mTvCurrentYear.setOnClickListener(onClickListener);
        model = new MySendRedPacketModel(callback);
        getReqModelManager().register(model);
        initYearData();
        // The first request for the current year at page 0, sent after the model is registered and
        // the year choices are built.
        sendRequest();

    }

    private void initYearData() {
        Calendar instance = Calendar.getInstance();
        int currYear = instance.get(Calendar.YEAR);
        mYearData.clear();
        for (int i = currYear; i >= 2018; i--) {
            mYearData.add(i + "年");
        }
    }

    /**
     * Finds the label equal to the shown year text, returning 0 when none matches so the dialog
     * still has a valid selection.
     */
    private int getIndex(){
        int index = 0;
        for (String s : mYearData) {
            if(s.equals(mTvCurrentYear.getText().toString())){
                return index;
            }
            index ++;
        }
        return 0;
    }

    private void sendRequest() {
        // Raised before the request goes out, so scroll events in flight cannot start another
        // page.
        isLoadingMore = true;
        model.setParameters(year, pageIndex);
        model.request();
    }

    private RequestCallback<GubaSendRedPacketInfo> callback = new RequestCallback<GubaSendRedPacketInfo>() {
        @Override
        public void onSuccess(GubaSendRedPacketInfo data) {
            // Cleared before the result code is checked, so an error code or a finishing activity
            // still re-enables scrolling.
            isLoadingMore = false;
            DialogUtil.closeToastDialog(mActivity);
            if (data.code == 0) {
                if (mActivity.isFinishing()) return;
                String value = "共发出去" + data.totalCount + "个红包";
                SpannableString ss = new SpannableString(value);
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#CE4A33"));
                // The prefix 共发出去 is four characters and the suffix 个红包 three, so the span covers
                // only the count. For a count of 7, "共发出去7个红包" has length 8 and the span is [4,
                // 5), which is "7".
                ss.setSpan(span1, 4, value.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mTvTotalRpCount.setText(ss);
                DecimalFormat df = new DecimalFormat("0.00");
                // The format keeps exactly two decimals, for example 3 becomes "3.00".
                mTvTotalRpMoney.setText(df.format(data.totalAmount));

                List<GubaSendRedPacketInfo.SendRpList> mDataTemp = data.data;

                // Rows are replaced for page 0 and appended for later pages.
                if(pageIndex == 0) mData.clear();
                if (mDataTemp == null || mDataTemp.isEmpty()) {
                    hasNoMore = true;
                } else {
                    mData.addAll(mDataTemp);
                }

                // Checked against all accumulated rows, so the server's msg replaces the list only
                // when the whole year has nothing to show.
                if (mData.isEmpty()) {
                    mRpTip.setVisibility(View.VISIBLE);
                    mRpTip.setText(data.msg);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mAdapter.setData(mData);
                    mRpTip.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

            } else {
                // Rolls back the page the scroll listener advanced, keeping page 0 as the floor.
                if (pageIndex > 0) pageIndex--;
                EMToast.show(data.msg);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            DialogUtil.closeToastDialog(mActivity);
            EMToast.show(message);
            if (pageIndex > 0) pageIndex--;
            isLoadingMore = false;
        }
    };
}
