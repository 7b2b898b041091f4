/*
 * Binds a list of Report objects into RecyclerView rows for reported replies. Each row shows the
 * replier's avatar and name, the report time, the quoted reply, the report reason and a colored
 * state badge. The caller passes a Context to the constructor, supplies the list through setData
 * and may register an item listener and an avatar listener. onBindViewHolder reads the shared
 * reportList on every bind and starts from placeholder text, replacing each field only when the
 * report supplies a non-empty value. setData only stores the list, so the caller has to notify the
 * adapter itself.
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
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

/**
 * <p> 描述:显示回复举报的查询列表</p>
 */

public class ReportSearchReplyAdapter extends RecyclerView.Adapter<ReportSearchReplyAdapter.ReportSearchReplyViewHolder> {

    /**
     * Read by onBindViewHolder and getItemCount; a null or empty list yields zero rows. Only the
     * reference is stored, so later changes to the caller's list appear on the next bind.
     */
    private List<Report> reportList;
    private Context mContext;
    /**
     * Public and read at bind time, so a listener set after a row was bound takes effect only when
     * that row is bound again.
     */
    public OnItemClickListener mOnItemClickListener;
    /**
     * Handles avatar taps. Neither listener is attached to a row unless this one and
     * mOnItemClickListener are both non-null.
     */
    public OnItemHeadClickListener mOnItemHeadClickListener;

    public interface OnItemClickListener {
        void onItemClick(Report report, int position);
    }

    public interface OnItemHeadClickListener {
        void onItemHeadClick(Report report, int position);
    }

    /**
     * The context is used both to inflate rows and to resolve state colors through ReportUtil.
     */
    public ReportSearchReplyAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Swaps the backing list without calling any notify method.
     */
    public void setData(List<Report> reportList) {
        this.reportList = reportList;
    }

    @Override
    public ReportSearchReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while
        // RecyclerView attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_reply, parent, false);
        return new ReportSearchReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportSearchReplyViewHolder holder, final int position) {
        // These placeholders stay on screen for any field the report lacks. The reason, state and
        // color fall back to the type-0 lookups in ReportUtil.
        String vLevel = "0";
        String icoPath = "";
        String nickName = "----";
        String reportTime = "---- --:--:--";
        String repliedContent = "-------------";
        String reason = ReportUtil.getResonByType(0);
        String state = ReportUtil.getStateByType(0);
        int colorState = ReportUtil.getStateColorByType(mContext,0);
        // getItemCount returns 0 for a null or empty list, so a bind normally happens only when
        // this check passes.
        if (reportList !=null && reportList.size() > 0){

            if (reportList.get(position) != null) {
                Report report = reportList.get(position);

                // The name is resolved in order: the reply IP first (for a user without an id),
                // then a non-empty nickname overrides it, otherwise the IP. Example: userId null,
                // nickname "Lee" gives icoPath "" and nickName "Lee". With no reply user, only the
                // IP can replace "----" and vLevel stays "0".
                if (report.getReplyUser() != null) {
                    User replyUser = report.getReplyUser();
                    if (replyUser.getUserId() != null) {
                        String userId = replyUser.getUserId();
                        if (StringUtil.isNotEmpty(userId)) {
                            icoPath = userId;
                        }
                    } else {
                        // This IP assignment is provisional, because the nickname check that
                        // follows overwrites it whenever a nickname exists.
                        if (report.getReplyIp() != null) {
                            String replyIp = report.getReplyIp();
                            if (StringUtil.isNotEmpty(replyIp)) {
                                nickName = replyIp;
                            }
                        }
                    }

                    if (replyUser.getUserNickname() != null && StringUtil.isNotEmpty(replyUser.getUserNickname())) {
                        String userNickname = replyUser.getUserNickname();
                        if (StringUtil.isNotEmpty(userNickname)) {
                            nickName = userNickname;
                        }
                    }  else {
                        if (report.getReplyIp() != null) {
                            String replyIp = report.getReplyIp();
                            if (StringUtil.isNotEmpty(replyIp)) {
                                nickName = replyIp;
                            }
                        }
                    }

                    // Concatenating with "" turns the V level into the string that
                    // GubaUtils.getVLevel takes.
                    vLevel = replyUser.getUserV() + "";
                } else {
                    if (report.getReplyIp() != null) {
                        String replyIp = report.getReplyIp();
                        if (StringUtil.isNotEmpty(replyIp)) {
                            nickName = replyIp;
                        }
                    }
                }

                // The time, reason and state all come from the feedback info. The formatted time
                // replaces the placeholder only if formatting yields non-empty text. Reason text
                // uses getResonByType, while the user adapter uses getUserResonByType.
                if (report.getFbInfo() != null) {
                    FbInfo fbInfo = report.getFbInfo();
                    if (fbInfo.getFbCreateTime() != null) {
                        String fbCreateTime = TimeFormatUtil.formatTime(fbInfo.getFbCreateTime());
                        if (StringUtil.isNotEmpty(fbCreateTime)) {
                            reportTime = fbCreateTime;
                        }
                    }

                    reason = ReportUtil.getResonByType(fbInfo.getFbType());
                    state = ReportUtil.getStateByType(fbInfo.getFbState());
                    colorState = ReportUtil.getStateColorByType(mContext,fbInfo.getFbState());
                }

                if (report.getReplyText() != null) {
                    String replyText = report.getReplyText();
                    if (StringUtil.isNotEmpty(replyText)){
                        repliedContent = replyText;
                    }
                }
            }

                // Passes the resolved avatar key, the default head drawable and the level mapped
                // by GubaUtils.getVLevel to AvatarLoader.
                AvatarLoader.load(holder.imgHead, 141, R.drawable.guba_icon_default_head, icoPath, GubaUtils.getVLevel(vLevel), 0);

                holder.nickName.setText(nickName);
                holder.reportTime.setText(reportTime);
                // Prefixes the reply with the resolved name and a fixed label. For example, name
                // "Lee" and reply "hi" give "Lee的评论: hi". With no data the row shows "----的评论:
                // -------------".
                repliedContent = nickName +"的评论: " + repliedContent;
                holder.replyContent.setText(repliedContent);
                holder.reportReason.setText(reason);
                holder.reportState.setText(state);
                holder.reportState.setTextColor(colorState);
                // A new drawable is built on every bind, so the badge's 2dp-radius, 1dp border
                // always matches the current state color, even in a recycled row.
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setCornerRadius(DensityUtil.dp2px(2));
                myGrad.setStroke(DensityUtil.dp2px(1), colorState);

                holder.reportState.setBackgroundDrawable(myGrad);
        }

        // Click handlers are set only when both listeners are registered. Each handler looks up
        // the report at the bound position when it is clicked, not when it is bound.
        if (mOnItemClickListener != null && mOnItemHeadClickListener != null && reportList.size() > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the row is bound, so the callback gets whatever
                    // report sits at that index in reportList when the click happens.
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
        // Treats a null list as empty and returns its size otherwise.
        return reportList != null && reportList.size() > 0 ? reportList.size() : 0;
    }

    public void setOnItemClickListener(ReportSearchReplyAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemHeadClickListener(ReportSearchReplyAdapter.OnItemHeadClickListener onItemHeadClickListener) {
        this.mOnItemHeadClickListener = onItemHeadClickListener;
    }

    /**
     * Looks up the row's views once per inflation so that each bind can write into them directly.
     */
    public class ReportSearchReplyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llReportSearchReply;
        private ImageView imgHead;
        private TextView nickName;
        private TextView txtReportTime;
        private TextView reportTime;
        private TextView replyContent;
        private TextView txtReportReason;
        private TextView reportReason;
        private TextView reportState;

        public ReportSearchReplyViewHolder(View itemView) {
            super(itemView);

            llReportSearchReply = (LinearLayout) itemView.findViewById(R.id.llReportSearchReply);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
            txtReportTime = (TextView) itemView.findViewById(R.id.txt_report_time);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);
            replyContent = (TextView) itemView.findViewById(R.id.reply_content);
            txtReportReason = (TextView) itemView.findViewById(R.id.text_report);
            reportReason = (TextView) itemView.findViewById(R.id.text_report_reason);
            reportState = (TextView) itemView.findViewById(R.id.text_report_state);
        }
    }
}
