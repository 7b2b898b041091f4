package com.elveza.android.gubainfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaHomeActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.activity.StockHomeActivity;
import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The forum screens laid out on a 1080x1920 screen: the forum's own title bar stays a row, and the
 * forum home, a stock's post list, the post editor, the reply box and a user's home page give their content and
 * the views the user taps room on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumScreensLayoutTest {

    @Test
    public void postEditorKeepsTheTitleBarARowAndGivesTheEditorTheRest() {
        GubaInfoProjPostActivity screen = Robolectric.buildActivity(GubaInfoProjPostActivity.class).setup().get();
        layOut(screen);
        GTitleBar titleBar = (GTitleBar) screen.findViewById(R.id.title_guba_main_head);
        hasRoom(titleBar);
        assertTrue(titleBar.getHeight() + "", titleBar.getHeight() < 300);
        hasRoom(titleBar.leftButton);
        hasRoom(screen.findViewById(R.id.main_layout));
        assertTrue(screen.findViewById(R.id.main_layout).getHeight() > 1000);
    }

    @Test
    public void replyBoxGivesItsEditorToolsAndPublishButtonRoom() {
        AccountManager.accountInfo.setUID("7004");
        AccountManager.accountInfo.setPI("pi-4");
        AccountManager.setLoginState(true);
        ReplyDialogActivity screen = Robolectric.buildActivity(ReplyDialogActivity.class, new Intent()
                .putExtra(ReplyDialogActivity.TAG_ID, "p1").putExtra(ReplyDialogActivity.TAG_TTYPE, 0)).setup().get();
        layOut(screen);
        hasRoom(screen.findViewById(R.id.cmt_et1));
        hasRoom(screen.findViewById(R.id.cmt_btn1));
        hasRoom(screen.findViewById(R.id.btn_input_face));
        hasRoom(screen.findViewById(R.id.image_extend));
    }

    @Test
    public void stockPostListGivesItsHeadTabsAndListRoom() {
        StockHomeActivity screen = Robolectric.buildActivity(StockHomeActivity.class, new Intent()
                .putExtra("stockbar_code", "600000").putExtra("stockbar_name", "Bank")).setup().get();
        layOut(screen);
        hasRoom(screen.findViewById(R.id.em_title_bar));
        hasRoom(screen.findViewById(R.id.head_topic));
        hasRoom(screen.findViewById(R.id.guba_tab_bar));
        hasRoom(screen.findViewById(R.id.sv));
        hasRoom(screen.findViewById(R.id.frag_content));
        hasRoom(screen.findViewById(R.id.listview));
    }

    @Test
    public void forumHomeGivesItsPageAndBottomTabsRoom() {
        GubaHomeActivity screen = Robolectric.buildActivity(GubaHomeActivity.class).setup().get();
        layOut(screen);
        hasRoom(screen.findViewById(R.id.titlebar));
        hasRoom(screen.findViewById(R.id.frag_content));
        assertTrue(screen.findViewById(R.id.frag_content).getHeight() > 1000);
        hasRoom(screen.findViewById(R.id.ll_find));
        hasRoom(screen.findViewById(R.id.iv_add));
        hasRoom(screen.findViewById(R.id.ll_dynamic));
    }

    @Test
    public void userHomeGivesItsTitleTabsAndPagesRoom() {
        UserHomePageActivity screen = Robolectric.buildActivity(UserHomePageActivity.class, new Intent()
                .putExtra("uid", "7001")).setup().get();
        layOut(screen);
        hasRoom(screen.findViewById(R.id.back));
        hasRoom(screen.findViewById(R.id.fl_head_img));
        hasRoom(screen.findViewById(R.id.ll_user_fans));
        hasRoom(screen.findViewById(R.id.tv_follow_or_cancel));
        hasRoom(screen.findViewById(R.id.tab_layout));
        hasRoom(screen.findViewById(R.id.container));
    }

    @After
    public void logOut() {
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
        AccountManager.accountInfo.setPI(null);
    }

    private static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            ShadowLooper.idleMainLooper();
        }
    }

    private static void hasRoom(View view) {
        assertNotNull(view);
        assertTrue(view + " " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }
}
