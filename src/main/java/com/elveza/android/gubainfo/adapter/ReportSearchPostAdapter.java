/*
 * RecyclerView adapter for report search results. Each row shows the reported post's author
 * (avatar and nickname or IP), the report time, the post's title and content, and the report
 * reason and state. Each field starts from a placeholder and is overwritten only when the Report
 * supplies a value. The state is shown as text plus an outlined badge in the state's color. Row
 * and avatar taps go to the two callback interfaces.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.TimeFormatUtil;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

public class ReportSearchPostAdapter extends RecyclerView.Adapter<ReportSearchPostAdapter.ReportSearchPostViewHolder> {

    private Context mContext;
    private List<Report> reportList;
    /**
     * Public fields, also set through setOnItemClickListener.
     */
    public OnItemClickListener mOnItemClickListener;
    public OnItemHeadClickListener mOnItemHeadClickListener;

    public ReportSearchPostAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the list by reference and sends no change notification, so the caller must refresh
     * the adapter.
     */
    public void setData(List<Report> reportList) {
        this.reportList = reportList;
    }

    @Override
    public ReportSearchPostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_post, parent, false);
        return new ReportSearchPostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportSearchPostViewHolder holder, final int position) {
        // A null report at this position binds the placeholders for the row.
        if (reportList != null && reportList.size() > 0) {
            // Every field starts from a placeholder on each bind, so a recycled holder never keeps
            // text from an earlier row.
            Report report = reportList.get(position);
            String nickName = "";
            String userId = "";
            String userGrade = "0";
            String reportTime = "---- --:--:--";
            String postTitle = "------";
            String postContent = "-------------";
            // The reason, state and state color start from type 0 as mapped by ReportUtil.
            String reportReason = ReportUtil.getResonByType(0);
            String reportState = ReportUtil.getStateByType(0);
            int reportStateColor  = ReportUtil.getStateColorByType(mContext, 0);
            if (report != null && report.getPostUser() != null) {
                User user = report.getPostUser();
                // When the user has an id, the name starts as "----" and the nickname or IP checks
                // below may replace it. An empty id is stored as "".
                if (user.getUserId() != null) {
                    userId = user.getUserId();
                    if (!StringUtil.isNotEmpty(userId)) {
                        userId = "";
                    }
                    nickName = "----";
                } else if (report.getPostIp() != null) {
                    nickName = report.getPostIp();
                    if (!StringUtil.isNotEmpty(nickName)) {
                        nickName = "----";
                    }
                } else {
                    nickName = "----";
                }
                // an empty nickname falls back to the IP; an empty IP keeps the previous value
                if (user.getUserNickname() != null && StringUtil.isNotEmpty(user.getUserNickname())) {
                    String userNickname = user.getUserNickname();
                    if (StringUtil.isNotEmpty(userNickname)) {
                        nickName = userNickname;
                    }
                } else if (report.getPostIp() != null) {
                    String postIp = report.getPostIp();
                    if (StringUtil.isNotEmpty(postIp)) {
                        nickName = postIp;
                    }
                }
                // The V value is turned into a string and later mapped through GubaUtils.getVLevel
                // for the avatar.
                userGrade = user.getUserV() + "";
            } else if (report != null && report.getPostIp() != null) {
                nickName = report.getPostIp();
                if (!StringUtil.isNotEmpty(nickName)) {
                    nickName = "----";
                }
            } else {
                nickName = "----";
            }
            // With report info present, the time is formatted. An empty formatted time falls back
            // to the placeholder. Reason, state and color come from the type and state values.
            if (report != null && report.getFbInfo() != null) {
                FbInfo fbInfo = report.getFbInfo();
                if (fbInfo.getFbCreateTime() != null) {
                    reportTime = TimeFormatUtil.formatTime(fbInfo.getFbCreateTime());
                    if (!StringUtil.isNotEmpty(reportTime)) {
                        reportTime = "---- --:--:--";
                    }
                }
                reportReason = ReportUtil.getResonByType(fbInfo.getFbType());
                reportState = ReportUtil.getStateByType(fbInfo.getFbState());
                reportStateColor = ReportUtil.getStateColorByType(mContext, fbInfo.getFbState());
            }
            if (report != null && report.getPostTitle() != null) {
                postTitle = report.getPostTitle();
            }
            if (report != null && report.getPostContent() != null) {
                postContent = report.getPostContent();
            }

            // Loads the avatar for userId, with guba_icon_default_head passed as the default image
            // and the V level from userGrade.
            AvatarLoader.load(holder.imgHead, 141, R.drawable.guba_icon_default_head,
                    userId, GubaUtils.getVLevel(userGrade), 0);
            holder.nickName.setText(nickName);
            holder.reportTime.setText(reportTime);
            holder.postTitle.setText(postTitle);
            holder.postContent.setText(postContent);
            holder.reportReason.setText(reportReason);
            holder.reportState.setText(reportState);
            holder.reportState.setTextColor(reportStateColor);
            // A new drawable per bind draws a 1 dp border in the state color with 2 dp corners, so
            // the badge outline matches its text.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtil.dip2px(2.0F));
            drawable.setStroke(DensityUtil.dip2px(1.0F), reportStateColor);
            holder.reportState.setBackgroundDrawable(drawable);
        }

        // Click listeners are attached only when both callbacks are set.
        if (mOnItemClickListener != null && mOnItemHeadClickListener != null && reportList.size() > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report is looked up from reportList when the click happens, using the
                    // position captured at bind time.
                    mOnItemClickListener.onItemClick(reportList.get(position), position);
                }
            });
            holder.imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemHeadClickListener.onItemHeadClick(reportList.get(position), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Same value as reportList.size(). setData must have been called before the RecyclerView
        // asks for a count.
        return reportList.size() > 0 ? reportList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemHeadClickListener(OnItemHeadClickListener listener) {
        mOnItemHeadClickListener = listener;
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    public class ReportSearchPostViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llReportSearchPost;
        private ImageView imgHead;
        private TextView nickName;
        private TextView txtReportTime;
        private TextView reportTime;
        private TextView postTitle;
        private TextView postContent;
        private TextView txtReportReason;
        private TextView reportReason;
        private TextView reportState;

        public ReportSearchPostViewHolder(View itemView) {
            super(itemView);
            llReportSearchPost = (LinearLayout) itemView.findViewById(R.id.ll_report_search_post);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
            txtReportTime = (TextView) itemView.findViewById(R.id.txt_report_time);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);
            postTitle = (TextView) itemView.findViewById(R.id.post_title);
            postContent = (TextView) itemView.findViewById(R.id.post_content);
            txtReportReason = (TextView) itemView.findViewById(R.id.text_report);
            reportReason = (TextView) itemView.findViewById(R.id.text_report_reason);
            reportState = (TextView) itemView.findViewById(R.id.text_report_state);
        }
    }

    /**
     * Receives the tapped row's report and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(Report report, int position);
    }

    /**
     * Receives the report whose avatar was tapped, with its position.
     */
    public interface OnItemHeadClickListener {
        void onItemHeadClick(Report report, int position);
    }
}
