package com.elveza.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elveza.android.lib.content.activity.ContentShellActivity;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.router.Router;
import com.elveza.android.msg.center.MsgCenterActivity;
import com.elveza.android.msg.list.BigNewsListFragment;
import com.elveza.android.msg.list.GubaAtMeListFragment;
import com.elveza.android.msg.list.GubaLikeMeListFragment;
import com.elveza.android.msg.list.GubaReplyMeListFragment;
import com.elveza.android.msg.list.HotEventsListFragment;
import com.elveza.android.msg.list.SelfSelectListFragment;
import com.elveza.android.msg.list.portfolio.PortfolioTabFragment;
import com.elveza.android.router.ContentRouter;

/**
 * 文章中心模块: registers the "content" routes (the message center and its message lists).
 */
public class ContentModule extends Module {

    @Override
    protected void onCreate(Application application) {
        Router.register(new ContentRoutes());
    }

    /**
     * The message center is its own screen; each message list is a fragment shown in
     * ContentShellActivity, which sets the list's title bar.
     */
    private static class ContentRoutes extends ContentRouter {

        @Override
        public void onMsgCenter(Context context) {
            Intent intent = new Intent(context, MsgCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void onPortfolioMsg(Context context, int pFIndex) {
            Intent intent = shellIntent(context, PortfolioTabFragment.class);
            intent.putExtra("pFIndex", pFIndex);
            context.startActivity(intent);
        }

        @Override
        public void onAtMeMsg(Context context) {
            context.startActivity(shellIntent(context, GubaAtMeListFragment.class));
        }

        @Override
        public void onReplyMsg(Context context) {
            context.startActivity(shellIntent(context, GubaReplyMeListFragment.class));
        }

        @Override
        public void onAssistMeMsg(Context context) {
            context.startActivity(shellIntent(context, GubaLikeMeListFragment.class));
        }

        @Override
        public void onBigNewsMsg(Context context) {
            context.startActivity(shellIntent(context, BigNewsListFragment.class));
        }

        @Override
        public void onSelfSelectMsg(Context context) {
            context.startActivity(shellIntent(context, SelfSelectListFragment.class));
        }

        @Override
        public void onHotEventsMsg(Context context) {
            context.startActivity(shellIntent(context, HotEventsListFragment.class));
        }

        private static Intent shellIntent(Context context, Class<? extends Fragment> fragmentClass) {
            Intent intent = new Intent(context, ContentShellActivity.class);
            intent.putExtra("shellFragmentClass", fragmentClass);
            intent.putExtra("showShellTitleBar", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
