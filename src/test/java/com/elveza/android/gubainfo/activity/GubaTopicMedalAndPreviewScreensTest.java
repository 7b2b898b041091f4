package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.StockHomeFragment;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Forum screens: the topic picker, the stock bar home built from a code, the post form's picture preview
 * (shows the picked file, delete hands its place back), the medal wall's owner title and medal details from
 * the bundled medal config, the report search tabs, the explore page's login prompt, the picked-images preview,
 * the repost box, the forum home's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class GubaTopicMedalAndPreviewScreensTest {


    @Test
    public void topicPickerSearchesInTheBarAndReturnsTheFoundTopic() {
        TopicActivity screen = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("need_result", true)
                .putExtra("intent_guba_code", "600000").putExtra("intent_guba_name", "Bank")).setup().get();
        screen.findViewById(R.id.gb_topic_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GbTopicSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("600000", search.intent.getStringExtra("intent_guba_code"));
        assertEquals("Bank", search.intent.getStringExtra("intent_guba_name"));

        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_topic_name", "Dividends").putExtra("intent_topic_id", "77"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Dividends", shadowOf(screen).getResultIntent().getStringExtra("intent_topic_name"));
        assertEquals("77", shadowOf(screen).getResultIntent().getStringExtra("intent_topic_id"));
    }

    @Test
    public void topicPickerWithoutResultGoesOnToThePostForm() {
        TopicActivity screen = Robolectric.buildActivity(TopicActivity.class, new Intent()
                .putExtra("intent_guba_code", "600000").putExtra("is_from_fast_post", true)).setup().get();
        screen.findViewById(R.id.gb_topic_no_add).performClick();
        assertTrue(screen.isFinishing());
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(GubaInfoProjPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("600000", post.getStringExtra("intent_guba_code"));
        assertTrue(post.getBooleanExtra("is_from_fast_post", false));
        assertEquals(null, post.getStringExtra("intent_topic_id"));
    }

    @Test
    public void stockHomeMakesItsBarFromTheCodeAndName() {
        StockHomeActivity screen = Robolectric.buildActivity(StockHomeActivity.class, new Intent()
                .putExtra("stockbar_code", "600000").putExtra("stockbar_name", "Bank")).setup().get();
        StockHomeFragment page = (StockHomeFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.gb_activity_container);
        Guba guba = (Guba) page.getArguments().getSerializable(StockHomeFragment.TAG_GUBA);
        assertEquals("600000", guba.getStockbar_code());
        assertEquals("Bank", guba.getStockbar_name());
    }


    @After
    public void logOut() {
        AccountManager.setLoginState(false);
        AccountManager.accountInfo.setUID(null);
        AccountManager.accountInfo.setPI(null);
    }

    @Test
    public void photoPreviewShowsThePickedFileAndDeleteReturnsItsPlace() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditActivity screen = Robolectric.buildActivity(PhotoEditActivity.class, new Intent()
                .putExtra(PhotoEditActivity.EXTRA_PATH, picked.getPath()).putExtra(PhotoEditActivity.EXTRA_INDEX, 2)).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_photo)).getDrawable();
        assertEquals(40, shown.getBitmap().getWidth());

        GTitleBar bar = (GTitleBar) screen.findViewById(R.id.gtitle_bar);
        assertEquals("删除", bar.mRightButton.getText().toString());
        bar.mRightButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra(PhotoEditActivity.RESULT_START_CHANGED, -1));
    }

    @Test
    public void medalWallIsTitledForTheViewerOrForSomeoneElse() {
        AccountManager.accountInfo.setUID("7001");
        AccountManager.setLoginState(true);
        UserMedalListActivity mine = Robolectric.buildActivity(UserMedalListActivity.class).setup().get();
        assertEquals("我的勋章", ((EMTitleBar) mine.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
        UserMedalListActivity theirs = Robolectric.buildActivity(UserMedalListActivity.class,
                new Intent().putExtra("uid", "8002")).setup().get();
        assertEquals("他的勋章", ((EMTitleBar) theirs.findViewById(R.id.title_bar)).getTitleCtv().getText().toString());
    }

    @Test
    public void reportSearchOpensOnTheAskedTabAndSwitchesOnATap() {
        ReportSearchActivity screen = Robolectric.buildActivity(ReportSearchActivity.class,
                new Intent().putExtra(ReportSearchActivity.TAG_INDEX, 3)).setup().get();
        String[] tabs = screen.getResources().getStringArray(R.array.ac_report_search_tab);
        android.support.v4.app.FragmentManager fm = screen.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag(tabs[3]) instanceof com.elveza.android.gubainfo.adapter.report.fragment.GbReportSearchCfhFragment);
        com.elveza.android.gubainfo.ui.GubaTabBarLine bar =
                (com.elveza.android.gubainfo.ui.GubaTabBarLine) screen.findViewById(R.id.guba_tab_bar);
        bar.mChildViewList.get(4).performClick();
        assertTrue(fm.findFragmentByTag(tabs[4]) instanceof com.elveza.android.gubainfo.adapter.report.fragment.GbReportSearchUserFragment);
        assertTrue(fm.findFragmentByTag(tabs[3]).isHidden());
    }

    @Test
    public void medalDetailsShowTheKnownMedalsOfTheBundledConfig() {
        MedalDetailDialogActivity list = Robolectric.buildActivity(MedalDetailDialogActivity.class, new Intent()
                .putExtra(MedalDetailDialogActivity.ARG_MI_IDS, new long[] {1, 99, 1})).setup().get();
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) list.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount()); // 99 is no medal of the config
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.vp_indicator).getVisibility());

        MedalDetailDialogActivity notLit = Robolectric.buildActivity(MedalDetailDialogActivity.class, new Intent()
                .putExtra(MedalDetailDialogActivity.ARG_MI_IDS, new long[] {1, 1})
                .putExtra(MedalDetailDialogActivity.ARG_TYPE, MedalDetailDialogActivity.TYPE_USER_NO_HAVE)).setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) notLit.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(android.view.View.GONE, notLit.findViewById(R.id.vp_indicator).getVisibility());
        assertEquals("我要点亮", ((android.widget.TextView) notLit.findViewById(R.id.tv_flaunt)).getText().toString());

        assertTrue(Robolectric.buildActivity(MedalDetailDialogActivity.class, new Intent()
                .putExtra(MedalDetailDialogActivity.ARG_MI_IDS, new long[] {99})).setup().get().isFinishing());
    }

    @Test
    public void exploreAsksAGuestToLogInAndNotAUser() {
        ExploreActivity guest = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, guest.findViewById(R.id.tab_main_no_login).getVisibility());
        AccountManager.accountInfo.setUID("7001");
        AccountManager.accountInfo.setPI("pi-1"); // the forum counts a login with its PI
        AccountManager.setLoginState(true);
        ExploreActivity user = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        assertEquals(android.view.View.GONE, user.findViewById(R.id.tab_main_no_login).getVisibility());
    }

    @Test
    public void picturePreviewUnselectsTheShownImageAndReturnsTheRest() {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>(java.util.Arrays.asList("/p/a.jpg", "/p/b.jpg", "/p/c.jpg"));
        ImageViewerActivity preview = Robolectric.buildActivity(ImageViewerActivity.class, new Intent()
                .putStringArrayListExtra(ImageViewerActivity.INTENT_IMAGE_PATH_LIST, paths)
                .putExtra(ImageViewerActivity.INTENT_CURRENT_POSITION, 1)
                .putExtra(ImageViewerActivity.INTENT_MAX_COUNT, 9)
                .putExtra(ImageViewerActivity.INTENT_IS_PREVIEW_SELECTED, true)).setup().get();
        android.widget.TextView done = (android.widget.TextView) preview.findViewById(R.id.textView_complete);
        assertEquals("2/3", ((android.widget.TextView) preview.findViewById(R.id.textView_count)).getText().toString());
        assertEquals("完成(3)", done.getText().toString());
        android.view.View check = preview.findViewById(R.id.textView_check);
        assertTrue(check.isSelected());
        check.performClick();
        assertEquals(false, check.isSelected());
        assertEquals("完成(2)", done.getText().toString());
        done.performClick();
        assertTrue(preview.isFinishing());
        Intent result = shadowOf(preview).getResultIntent();
        assertEquals("[/p/a.jpg, /p/c.jpg]", String.valueOf(result.getStringArrayListExtra(ImageViewerActivity.INTENT_SELECTED_IMAGE_LIST)));
        assertTrue(result.getBooleanExtra(ImageViewerActivity.INTENT_SHOULD_FINISH_PREVIOUS_ACTIVITY, false));

        assertTrue(Robolectric.buildActivity(ImageViewerActivity.class, new Intent() // more picked than allowed
                .putStringArrayListExtra(ImageViewerActivity.INTENT_IMAGE_PATH_LIST, paths)
                .putExtra(ImageViewerActivity.INTENT_MAX_COUNT, 2)
                .putExtra(ImageViewerActivity.INTENT_IS_PREVIEW_SELECTED, true)).setup().get().isFinishing());
    }

    @Test
    public void repostBoxIsPrefilledAndTakesTheFollowedUserPickedByAt() {
        RepostDialogActivity box = Robolectric.buildActivity(RepostDialogActivity.class, new Intent()
                .putExtra(RepostDialogActivity.TAG_ID, "p-9").putExtra(RepostDialogActivity.TAG_INSERT_TEXT, "good call ")
                .putExtra(RepostDialogActivity.TAG_HINT_TEXT, "say something")).setup().get();
        android.widget.EditText input = (android.widget.EditText) box.findViewById(R.id.cmt_et1);
        assertEquals("good call ", input.getText().toString());
        assertEquals("say something", input.getHint().toString());

        box.findViewById(R.id.btn_input_at).performClick();
        ShadowActivity.IntentForResult at = shadowOf(box).getNextStartedActivityForResult();
        assertEquals(GubaInfoSearchAtFollowActivity.class.getName(), at.intent.getComponent().getClassName());
        assertEquals(101, at.requestCode);
        shadowOf(box).receiveResult(at.intent, Activity.RESULT_OK, new Intent().putExtra("AT_FOLLOW", "@bob "));
        assertEquals("good call @bob ", input.getText().toString());
    }

    @Test
    public void forumHomeSwitchesTabsSharesOnlyTheFindTabAndOpensThePostForm() {
        GubaHomeActivity home = Robolectric.buildActivity(GubaHomeActivity.class).setup().get();
        EMTitleBar bar = (EMTitleBar) home.findViewById(R.id.titlebar);
        assertTrue(home.findViewById(R.id.tv_find).isSelected());
        assertEquals(android.view.View.VISIBLE, bar.getRightCtv().getVisibility());

        home.findViewById(R.id.ll_dynamic).performClick();
        assertTrue(home.findViewById(R.id.tv_dynamic).isSelected());
        assertEquals(false, home.findViewById(R.id.tv_find).isSelected());
        assertEquals(android.view.View.GONE, bar.getRightCtv().getVisibility());
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());

        com.elveza.config.QAConfig.isStockPostQAOn.updateCurrentConfig(false);
        home.findViewById(R.id.iv_add).performClick();
        assertEquals(GubaInfoProjPostActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
