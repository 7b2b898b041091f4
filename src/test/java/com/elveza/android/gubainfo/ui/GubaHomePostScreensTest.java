package com.elveza.android.gubainfo.ui;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaVoteActivity;
import com.elveza.android.gubainfo.activity.TopicActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The forum home's "+" chooser: the entries the config switches on, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class GubaHomePostScreensTest {

    private static RecyclerView grid(GubaHomePostDialogActivity screen) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the entries come in after 100 ms
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid;
    }

    private static Intent choose(String title) {
        GubaHomePostDialogActivity screen = Robolectric.buildActivity(GubaHomePostDialogActivity.class).setup().get();
        RecyclerView grid = grid(screen);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            String text = ((TextView) item.findViewById(R.id.tv_item)).getText().toString();
            titles.add(text);
            if (text.equals(title)) {
                Taps.tap(item.findViewById(R.id.view_space));
                assertTrue(screen.isFinishing());
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError(title + " not in " + titles);
    }

    @Test
    public void withNoEntrySwitchedOnTheChooserStillOpens() {
        QAConfig.isStockPostQAOn.update(false);
        GubaConfig.isVoteOn.update(false);
        GubaConfig.isTopicOn.update(false);
        GubaHomePostDialogActivity screen = Robolectric.buildActivity(GubaHomePostDialogActivity.class).setup().get();
        assertEquals(0, grid(screen).getAdapter().getItemCount());
    }

    @Test
    public void switchedOnEntriesOpenTheQuestionVoteAndTopicScreens() {
        QAConfig.isStockPostQAOn.update(true);
        GubaConfig.isVoteOn.update(true);
        GubaConfig.isTopicOn.update(true);
        AccountManager.accountInfo.setUID("7003");
        AccountManager.accountInfo.setPI("pi-3");
        AccountManager.setLoginState(true);
        GubaHomePostDialogActivity probe = Robolectric.buildActivity(GubaHomePostDialogActivity.class).setup().get();

        Intent ask = choose(probe.getString(R.string.guba_stock_post_pop_qa));
        assertEquals(WenDaAddQuestionActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("0", ask.getStringExtra("QuestionType"));

        Intent vote = choose(probe.getString(R.string.guba_stock_post_pop_vote));
        assertEquals(GubaVoteActivity.class.getName(), vote.getComponent().getClassName());
        assertTrue(vote.getBooleanExtra(GubaVoteActivity.IS_FROM_HOME, false));

        Intent topic = choose(probe.getString(R.string.guba_stock_post_pop_topic));
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
    }
}
