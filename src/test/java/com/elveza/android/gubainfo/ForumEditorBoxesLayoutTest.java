package com.elveza.android.gubainfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.RepostDialogActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.config.AllAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * More forum screens laid out on a 1080x1920 screen: the post editor's writing area and tool bar,
 * the question box's tool row, and the repost box's editor with its tools and the tap-out area.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumEditorBoxesLayoutTest {

    @Test
    public void postEditorGivesItsWritingAreaAndToolBarRoom() {
        GubaInfoProjPostActivity screen = Robolectric.buildActivity(GubaInfoProjPostActivity.class).setup().get();
        layOut(screen);
        hasRoom(screen.findViewById(R.id.vg_content));
        assertTrue(screen.findViewById(R.id.vg_content).getHeight() > 1000);
        hasRoom(screen.findViewById(R.id.ll_normal_content));
        hasRoom(screen.findViewById(R.id.ll_container));
        hasRoom(screen.findViewById(R.id.btn_input_photo));
        hasRoom(screen.findViewById(R.id.btn_input_face));
    }

    @Test
    public void questionBoxGivesItsToolRowRoom() {
        AllAppConfig.commonConfig.update("{\"questionConfig\":{\"QuestionWords_Min\":5,\"QuestionWords_Max\":200}}");
        WenDaAddQuestionActivity screen = Robolectric.buildActivity(WenDaAddQuestionActivity.class, new Intent()
                .putExtra(WenDaAddQuestionActivity.QUESTION_TYPE, WenDaAddQuestionActivity.QA_TYPE_NORMAL)).setup().get();
        layOut(screen);
        hasRoom(screen.findViewById(R.id.rl_input_stock));
        hasRoom(screen.findViewById(R.id.rl_input_at));
        hasRoom(screen.findViewById(R.id.rl_input_face));
    }

    @Test
    public void repostBoxGivesItsEditorToolsAndTapOutAreaRoom() {
        RepostDialogActivity screen = Robolectric.buildActivity(RepostDialogActivity.class, new Intent()
                .putExtra(RepostDialogActivity.TAG_ID, "p-9")).setup().get();
        layOut(screen);
        hasRoom(screen.findViewById(R.id.view_out));
        hasRoom(screen.findViewById(R.id.cmt_main));
        hasRoom(screen.findViewById(R.id.cmt_et1));
        hasRoom(screen.findViewById(R.id.btn_input_at));
        hasRoom(screen.findViewById(R.id.cmt_btn1));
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
