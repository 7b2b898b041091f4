/*
 * Binds a list of Report objects into RecyclerView rows for reported users. Each row shows the
 * posting user's avatar and name, a self-introduction, the report time, the reason and a colored
 * state badge. It is set up the same way as the reply adapter: a Context in the constructor, the
 * list through setData, and an optional single item listener. onBindViewHolder starts from
 * placeholders and replaces each field only with a non-empty value from the report. It has no IP
 * fallback: a missing user simply leaves "----".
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
 * <p> 描述:显示用户举报的查询列表</p>
 */

public class ReportSearchUserAdapter extends RecyclerView.Adapter<ReportSearchUserAdapter.ReportSearchUserViewHolder> {

    /**
     * Shared by onBindViewHolder and getItemCount; a null or empty list yields no rows. setData
     * stores the reference only and does not notify the adapter.
     */
    private List<Report> reportList;
    private Context mContext;
    /**
     * Read at bind time; rows bound before it is set get no click handler until they are rebound.
     */
    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Report report, int position);
    }

    /**
     * The context inflates rows and resolves state colors.
     */
    public ReportSearchUserAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<Report> reportList) {
        this.reportList = reportList;
    }

    @Override
    public ReportSearchUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but leaves attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gubainfo_report_search_user, parent, false);
        return new ReportSearchUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReportSearchUserViewHolder holder, final int position) {
        // Defaults for missing data. The reason falls back to getUserResonByType(0), the
        // user-specific reason table, rather than the reply table.
        String vLevel = "0";
        String icoPath = "";
        String nickName = "----";
        String introduce = "--------";
        String reportTime = "---- --:--:--";
        String reason = ReportUtil.getUserResonByType(0);
        String state = ReportUtil.getStateByType(0);
        int colorState = ReportUtil.getStateColorByType(mContext,0);
        if (reportList !=null && reportList.size() > 0){
            if (reportList.get(position) != null) {
                Report report = reportList.get(position);

                // The id and the nickname are checked on their own: an id sets only the avatar key
                // and a nickname sets only the name. So a user with a nickname but no id shows the
                // name with icoPath left "".
                if (report.getPostUser() != null) {
                    User postUser = report.getPostUser();
                    if (postUser.getUserId() != null) {
                        String userId = postUser.getUserId();
                        if (StringUtil.isNotEmpty(userId)) {
                            icoPath = userId;
                        }
                    }

                    if (postUser.getUserNickname() != null) {
                        String Nickname = postUser.getUserNickname();
                        if (StringUtil.isNotEmpty(Nickname)) {
                            nickName = Nickname;
                        }
                    }

                    // The V level becomes a string for GubaUtils.getVLevel. It stays "0" when
                    // there is no post user.
                    vLevel = postUser.getUserV() + "";
                }

                // The introduction is read from the report itself, not from the post user, so it
                // can appear even when getPostUser is null.
                if (report.getUserIntroduce() != null) {
                    String userIntroduce = report.getUserIntroduce();
                    if (StringUtil.isNotEmpty(userIntroduce)){
                        introduce = userIntroduce;
                    }
                }

                // The formatted creation time replaces the placeholder only when it is non-empty.
                // The state text and color both come from fbState, so the badge text and its
                // border always share one value.
                if (report.getFbInfo() != null) {
                    FbInfo fbInfo = report.getFbInfo();
                    if (fbInfo.getFbCreateTime() != null) {
                        String fbCreateTime = TimeFormatUtil.formatTime(fbInfo.getFbCreateTime());
                        if (StringUtil.isNotEmpty(fbCreateTime)) {
                            reportTime = fbCreateTime;
                        }
                    }

                    reason = ReportUtil.getUserResonByType(fbInfo.getFbType());
                    state = ReportUtil.getStateByType(fbInfo.getFbState());
                    colorState = ReportUtil.getStateColorByType(mContext,fbInfo.getFbState());
                }
            }

                // Hands AvatarLoader the resolved key, the default head drawable and the mapped V
                // level.
                AvatarLoader.load(holder.imgHead, 141, R.drawable.guba_icon_default_head, icoPath, GubaUtils.getVLevel(vLevel), 0);

                holder.nickName.setText(nickName);
                holder.introduce.setText(introduce);
                holder.reportTime.setText(reportTime);
                holder.reportReason.setText(reason);
                holder.reportState.setText(state);
                holder.reportState.setTextColor(colorState);
                // A new bordered drawable per bind keeps the badge outline in step with colorState
                // in recycled rows.
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setCornerRadius(DensityUtil.dp2px(2));
                myGrad.setStroke(DensityUtil.dp2px(1), colorState);

                holder.reportState.setBackgroundDrawable(myGrad);
        }

        // The listener looks up reportList at the bound position on each click, so it reports the
        // entry at that index at click time.
        if (mOnItemClickListener != null && reportList.size() > 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(reportList.get(position), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return reportList != null && reportList.size() > 0 ? reportList.size() : 0;
    }

    public void setOnItemClickListener(ReportSearchUserAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the row's views once per inflated layout so that binds can reuse them.
     */
    public class ReportSearchUserViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llReportSearchUser;
        private ImageView imgHead;
        private TextView nickName;
        private TextView txtIntroduce;
        private TextView introduce;
        private TextView txtReportTime;
        private TextView reportTime;
        private TextView txtReportReason;
        private TextView reportReason;
        private TextView reportState;

        public ReportSearchUserViewHolder(View itemView) {
            super(itemView);

            llReportSearchUser = (LinearLayout) itemView.findViewById(R.id.llReportSearchUser);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            nickName = (TextView) itemView.findViewById(R.id.user_nick_name);
            txtIntroduce = (TextView) itemView.findViewById(R.id.txt_introduce);
            introduce = (TextView) itemView.findViewById(R.id.user_introduce);
            txtReportTime = (TextView) itemView.findViewById(R.id.txt_report_time);
            reportTime = (TextView) itemView.findViewById(R.id.report_time);
            txtReportReason = (TextView) itemView.findViewById(R.id.text_report);
            reportReason = (TextView) itemView.findViewById(R.id.text_report_reason);
            reportState = (TextView) itemView.findViewById(R.id.text_report_state);
        }
    }
}
