package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.GubaSignLuckRedPacketFragment;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.db.DraftsCache;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.d.navigation.GubaActionHandler;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The forum's posting screens: the vote form, the nickname guide shown after a post, the draft box,
 * importing self-stocks from a photo, the quick post's draft, the red packet screen. */
@RunWith(RobolectricTestRunner.class)
public class GubaPostScreensTest {

    private static View row(RecyclerView options, int row) {
        ShadowLooper.idleMainLooper();
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 480, options.getMeasuredHeight());
        return options.findViewHolderForAdapterPosition(row).itemView;
    }

    private static void type(RecyclerView options, int row, String text) {
        EditText content = (EditText) row(options, row).findViewById(R.id.content);
        content.requestFocus();
        content.setText(text);
    }

    @Test
    public void voteCanBeSentOnlyWithATitleAndTwoOptions() {
        GubaVoteActivity screen = Robolectric.buildActivity(GubaVoteActivity.class, new Intent()
                .putExtra(GubaVoteActivity.STOCK_NAME, "浦发银行")
                .putExtra(GubaVoteActivity.GUBA_CODE, "600000")).setup().get();
        TextView stock = (TextView) screen.findViewById(R.id.stock_name);
        assertEquals(View.VISIBLE, stock.getVisibility());
        assertEquals("#浦发银行#", stock.getText().toString());

        View send = screen.findViewById(R.id.generate_vote);
        RecyclerView options = (RecyclerView) screen.findViewById(R.id.vote_option);
        assertEquals(3, options.getAdapter().getItemCount()); // two options and the add row
        assertFalse(send.isEnabled());
        ((EditText) screen.findViewById(R.id.et_title_content)).setText("明天涨吗");
        type(options, 0, "涨");
        assertFalse(send.isEnabled());
        type(options, 1, "跌");
        assertTrue(send.isEnabled());

        row(options, 2).findViewById(R.id.add).performClick();
        assertEquals(4, options.getAdapter().getItemCount());

        View settings = screen.findViewById(R.id.ll_setting);
        int shown = settings.getVisibility();
        screen.findViewById(R.id.tv_advanced_setting).performClick();
        assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, settings.getVisibility());
    }

    @Test
    public void voteWithoutAStockHidesTheStockName() {
        GubaVoteActivity screen = Robolectric.buildActivity(GubaVoteActivity.class,
                new Intent().putExtra(GubaVoteActivity.STOCK_NAME, "浦发银行")).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.stock_name).getVisibility());
    }

    @Test
    public void nicknameGuideIsShownOnceAndChecksTheNicknameRule() {
        AccountManager.accountInfo.setUID("7002");
        AccountManager.accountInfo.setNickName("股友abc123");
        assertTrue(GubaUtils.shouldShowGuideModifyNickname());
        GuideModifyNicknameActivity screen = Robolectric.buildActivity(GuideModifyNicknameActivity.class,
                new Intent().putExtra(GuideModifyNicknameActivity.IS_FROM_POST_SUCCESS, true)).setup().get();
        assertFalse(GubaUtils.shouldShowGuideModifyNickname());
        assertEquals("发帖成功，牛气昵称助你声名鹊起", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());

        EditText nickname = (EditText) screen.findViewById(R.id.edit_nickname);
        nickname.setText("a!");
        screen.findViewById(R.id.text_confirm).performClick();
        assertEquals(screen.getString(R.string.nickname_rule), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        nickname.setText("股友abc123"); // unchanged: nothing to send
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(R.id.text_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    private static View draftRow(Activity screen, int row) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_view);
        return row(list, row);
    }

    @Test
    public void draftBoxListsTheAccountsDraftsNewestFirstOpensAndDeletesThem() {
        AccountManager.user.setUID("drafter");
        DraftBoxActivity empty = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.gubainfo_draft_none).getVisibility());
        empty.findViewById(R.id.gubainfo_draft_none).performClick();
        Intent post = shadowOf(empty).getNextStartedActivity();
        assertEquals(GubaInfoProjPostActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(post.getBooleanExtra("intent_post_only", false));

        DraftsData first = new Gson().fromJson("{\"timeMillis\":1000}", DraftsData.class);
        first.setText("first draft");
        DraftsData second = new Gson().fromJson("{\"timeMillis\":2000}", DraftsData.class);
        second.setText("second draft");
        DraftsCache.getInstance().saveDraft(first);
        DraftsCache.getInstance().saveDraft(second);

        DraftBoxActivity screen = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.gubainfo_draft_none).getVisibility());
        TextView top = (TextView) draftRow(screen, 0).findViewById(R.id.draft_box_content);
        assertEquals("second draft", top.getText().toString());

        top.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(GubaInfoProjPostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("second draft", ((DraftsData) open.getSerializableExtra("intent_drafts_data")).getText());

        draftRow(screen, 0).findViewById(R.id.draft_box_delete).performClick();
        assertEquals(1, DraftsCache.getInstance().getDraftList().size());
        assertEquals("first draft", ((TextView) draftRow(screen, 0).findViewById(R.id.draft_box_content)).getText().toString());
    }

    @Test
    public void batchImportPicksOnePhotoAndRecognizesIt() {
        BatchImportStockActivity screen = Robolectric.buildActivity(BatchImportStockActivity.class).setup().get();
        screen.findViewById(R.id.txt_go_photos).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("MAX_SELECT_COUNT", 0));
        assertEquals(Arrays.asList("image/jpeg", "image/png"), Arrays.asList(pick.getStringArrayExtra("SELECT_CONDITION_ARRAY_KEY")));

        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("SELECTED_PHOTO_PATH_LIST_KEY", new ArrayList<>(Arrays.asList("/sdcard/DCIM/s.png"))));
        Intent recognize = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizeStockActivity.class.getName(), recognize.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/s.png", recognize.getStringExtra("path"));

        screen.findViewById(R.id.txt_look).performClick();
        assertEquals(RecognizeSampleActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stocksHandedOverFromAWebPageOpenTheRecognizeScreen() {
        String stocks = "{\"ResultObj\":[{\"code\":\"600000\",\"name\":\"Harbor Bank\"}]}";
        ModuleRouter.getService(GubaActionHandler.class).startRecognizeStockActivity(stocks);
        Intent recognize = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecognizeStockActivity.class.getName(), recognize.getComponent().getClassName());
        assertEquals(stocks, recognize.getStringExtra("intent_import_stocks"));
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fastPostOffersADraftOnLeavingAndSavesItForTheStock() {
        AccountManager.user.setUID("drafter2");
        FastPostActivity screen = Robolectric.buildActivity(FastPostActivity.class, new Intent()
                .putExtra("intent_guba_code", "600000").putExtra("intent_guba_name", "浦发银行")).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        firstEditText(screen.findViewById(android.R.id.content)).setText("今天放量了");
        for (int i = 0; i < 2 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            // back closes the input panel first when it is open
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(screen.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "save"
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        List<DraftsData> drafts = DraftsCache.getInstance().getDraftList();
        assertEquals(1, drafts.size());
        assertEquals("今天放量了", drafts.get(0).getText());
        assertEquals("600000", drafts.get(0).getCode());
    }

    @Test
    public void redPacketScreenHasBothKindsAndLeadsToMyPackets() {
        GubaRedPacketActivity screen = Robolectric.buildActivity(GubaRedPacketActivity.class,
                new Intent().putExtra(GubaRedPacketActivity.GUBA_CODE, "600000")).setup().get();
        ViewPager pages = (ViewPager) screen.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("普通红包", pages.getAdapter().getPageTitle(0));
        assertEquals("签运红包", pages.getAdapter().getPageTitle(1));
        ((EMTitleBar) screen.findViewById(R.id.gtitle_bar)).getRightCtv().performClick();
        assertEquals(MyRedPacketActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signLuckPacketTakesAnAmountWhileTheCountIsZero() {
        GubaRedPacketActivity screen = Robolectric.buildActivity(GubaRedPacketActivity.class,
                new Intent().putExtra(GubaRedPacketActivity.GUBA_CODE, "600000")).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View page = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GubaSignLuckRedPacketFragment) {
                page = fragment.getView();
            }
        }
        ((EditText) page.findViewById(R.id.count)).setText("0");
        ((EditText) page.findViewById(R.id.money)).setText("5");
        assertEquals("5", ((EditText) page.findViewById(R.id.money)).getText().toString());
        assertTrue(page.findViewById(R.id.tip).getVisibility() != View.VISIBLE);
    }
}
