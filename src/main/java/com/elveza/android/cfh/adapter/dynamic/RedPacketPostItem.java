/*
 * Binds a red-packet post into a list row. The hosting list supplies the Activity and a real-name
 * check through the holder's context map. bindRedPacket fills the avatar, title, author nickname,
 * optional luck label and stats line, then wires three click targets. Tapping the packet area runs
 * the real-name check, needs a known user and goes through openRedPacketDetail. Tapping the avatar
 * opens the author's home page, and tapping elsewhere opens the post. All binding is skipped
 * unless the post's extension is a GbExtendRedPacket.
 */
package com.elveza.android.cfh.adapter.dynamic;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.RealNameAuthListener;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.GbExtendRedPacket;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostBaseArticle;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.d.navigation.GubaActionHandler;

/**
 * 我的动态红包Item
 */
public class RedPacketPostItem extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder viewHolder, Object data, int position) {
        bindRedPacket(viewHolder, (PostBaseArticle) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_red_packet_post_view;
    }

    public void bindRedPacket(ItemViewHolder viewHolder, final PostBaseArticle article, int position) {
        // Both values come from the context map the list shares with its rows; the Activity may be
        // null, in which case openRedPacketDetail does nothing.
        final Activity activity = viewHolder.getContextMap().get(ListenerKeys.activityKey);
        final RealNameAuthListener realNameAuthListener = viewHolder.getContextMap().get(ListenerKeys.realNameAuthKey);

        final SpannableTextView header = (SpannableTextView) viewHolder.findViewCached(R.id.tv_title);
        final RoundedImageView img_open_head = (RoundedImageView) viewHolder.findViewCached(R.id.img_open_head);

        // When the extension is another type or null, nothing in the row is bound and no listener
        // is set.
        if (article.getGbExtend() instanceof GbExtendRedPacket) {
            final User user = article.getPost_user();
            final GbExtendRedPacket redPacket = (GbExtendRedPacket) article.getGbExtend();

            if (user != null) {
                // The avatar is loaded by user id, with the default head drawable as the fallback
                // image.
                UserAvatar.loadAvatar(img_open_head, 0, R.drawable.ic_head_default, user.getUserId(), 0, 0, false);
            }

            TextView contentNick = (TextView) viewHolder.findViewCached(R.id.tv_content);
            TextView btnRob = (TextView) viewHolder.findViewCached(R.id.btn_rob);
            ImageView imgLuck = (ImageView) viewHolder.findViewCached(R.id.img_luck);
            TextView luckName = (TextView) viewHolder.findViewCached(R.id.tv_luck);
            RelativeLayout rl_redpacket = (RelativeLayout) viewHolder.findViewCached(R.id.rl_redpacket);
            // The rob button background is rebuilt on every bind as a rounded rectangle with
            // radius 2 in the yellow packet color.
            btnRob.setBackgroundDrawable(DrawableUtils.createRoundRect(2f, ContextCompat.getColor(AppContextHolder.getContext(), R.color.cfh_redpacket_yellow)));

            // The header falls back to the post content when the title is empty or null.
            String title = TextUtils.isEmpty(article.getPost_title()) ? article.getPost_content() : article.getPost_title();
            header.setText(title);

            // Only type 3 shows the luck icon and label, using the packet's single value as text;
            // every other type hides both, so a recycled row is cleared.
            if (redPacket.type == 3) {
                imgLuck.setVisibility(View.VISIBLE);
                luckName.setVisibility(View.VISIBLE);
                luckName.setText(redPacket.single);
            } else {
                imgLuck.setVisibility(View.GONE);
                luckName.setVisibility(View.GONE);
            }

            if (user != null) {
                contentNick.setText(user.getUser_nickname() + "");
            }

            rl_redpacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The real-name check runs first and a false result ignores the tap; a missing
                    // user also ends the tap without opening anything.
                    if (!realNameAuthListener.checkRealNameAuth())
                    {
                        return;
                    }
                    if (user == null) {
                        return;
                    }

                    openRedPacketDetail(activity,v, redPacket.id, user.getUserId(),user.getUser_nickname(), redPacket.single);
                }
            });
            img_open_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null && !TextUtils.isEmpty(user.getUserId())) {

                        // A business flag of "2" maps to user type 1; any other value, including
                        // null, maps to 2.
                        int userType = TextUtils.equals(user.getUserBizFlag(), "2") ? 1 : 2;
                        ModuleRouter.getService(GubaActionHandler.class).startUserHomeActivity(v.getContext(), user.getUserId(), 1, userType);
                    }
                }
            });


            TextView viewNum = (TextView) viewHolder.findViewCached(R.id.view_number);
            TextView time = (TextView) viewHolder.findViewCached(R.id.time);

            int commentNum = EMNumberUtils.parseInteger(article.getPost_comment_count());
            Guba guba = article.getPost_guba();
            StringBuilder constList = new StringBuilder();
            // Only a non-empty stock bar name is required here; no inner code check is made.
            if (guba != null && !TextUtils.isEmpty(guba.getStockbar_name())) {
                constList.append(guba.getStockbar_name()).append("   ");
            }
            // The comment count is appended only when it is positive, and the click count only
            // when it is non-empty and not "0".
            if (commentNum > 0) {
                constList.append(commentNum).append("");
            }
            String clickCount = article.getPost_click_count();
            if (!StringUtils3.isEmpty(clickCount) && !TextUtils.equals(clickCount, "0")) {
                constList.append(clickCount).append("");
            }
            viewNum.setText(constList);
            time.setText(article.getPostPublishTime());

            // Taps outside the packet area and avatar open the post page with "0" as the last
            // argument.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsNavigator.openGubaPost(v, article.post_id, String.valueOf(0));
                }
            });
        }
    }


    /**
     * Returns without opening when the Activity is null or when interceptClick(v, 500) returns
     * true. Otherwise it hands the packet id, author id, nickname and single value to the service
     * that shows the packet detail.
     */
    private void openRedPacketDetail(Activity activity, View v, String rid, String uid, String name, String luckyNum) {
        if (activity == null) return;
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }
        ModuleRouter.getService(GubaActionHandler.class).startRedPacketDetailstartRedPacketDialog(
                activity,
                rid,
                uid,
                name,
                luckyNum);
    }

}
