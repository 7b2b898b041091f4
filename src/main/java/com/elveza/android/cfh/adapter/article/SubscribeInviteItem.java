/*
 * Shows the empty-content row on a user page. The tip text depends on whether the page's uid,
 * taken from the holder's context map, is the signed-in user. An invite button switches to its
 * invited style on tap, and that state is held in a static flag shared by every instance.
 */
package com.elveza.android.cfh.adapter.article;

import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

import skin.lib.SkinManager;

public class SubscribeInviteItem extends ItemViewAdapter {

    /**
     * Static, so one tap marks every SubscribeInviteItem as invited for the rest of the process.
     */
    private static boolean inviteClicked = false;

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_empty_subscribe_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {

        // The page owner's uid comes from the context map under defaultKey. It must be non-null,
        // because equals is called on it next.
        String uid = holder.getContextMap().get(ListenerKeys.defaultKey);

        final TextView goWatch = (TextView) holder.findView(R.id.go_watch);
        TextView tipsText = (TextView) holder.findView(R.id.tip);
        // When the viewer is the page owner, the self-directed tip is shown. Any other viewer gets
        // the resting tip, and both branches hide go_watch.
        if (uid.equals(AccountManager.accountInfo.getUID())) {
            tipsText.setText("谈股票，讲人生，想说什么都可以");
            goWatch.setVisibility(View.GONE);
        } else {
            tipsText.setText("TA最近可能有点累，休息一下很快就会回来了");
            goWatch.setVisibility(View.GONE);

            // Restores the invited look on rebind so a recycled row matches the shared flag.
            if (inviteClicked) {
                applyInvitedStyle(goWatch);
            } else {
                goWatch.setText("");
                goWatch.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_inviting_bg));
            }
        }

        // The listener is only attached while no invite has been clicked. After a tap, later binds
        // attach none, and a recycled view keeps whatever listener it already had.
        if (!inviteClicked) {
            goWatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inviteClicked = true;
                    applyInvitedStyle(goWatch);
                }
            });
        }
    }

    private void applyInvitedStyle(TextView view) {
        view.setText("");
        view.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_invited_bg));
    }
}
