/*
 * Shows a full-window chooser for asking a question: two buttons pick the kind of question and a
 * third closes it, and every choice ends this activity. The bounty button opens
 * WenDaAddQuestionActivity. The private button opens either a Flutter page through Router or
 * StartActivityUtils.startPrivateQAHome, depending on the HybridHost service state and a config
 * switch. The dialog style follows the current SkinManager theme, and closing by button or back
 * key plays the guba_push_up_out exit animation.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.hybrid.api.HybridHost;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UrlBuilder;
import com.elveza.config.FlutterConfig;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class PostQuestionDialogActivity extends BaseActivity {
    private TextView btnBounty;
    private TextView btnPrivate;
    private ImageView btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white style is applied first so a style is set even when the skin is neither WHITE
        // nor BLACK; the branches below only replace it for those two skins.
        setTheme(R.style.PostQuestionDialogWhite);
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            setTheme(R.style.PostQuestionDialogWhite);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            setTheme(R.style.PostQuestionDialogBlack);
        }
        // The setTheme calls come before setContentView so the inflated views pick up the chosen
        // style.
        setContentView(R.layout.activity_post_question_dialog);
        // Stretching the window to MATCH_PARENT both ways makes this dialog-styled activity cover
        // the whole screen instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        btnBounty = (TextView) findViewById(R.id.btn_bounty_post_question);
        btnPrivate = (TextView) findViewById(R.id.btn_private_post_question);
        btnClose = (ImageView) findViewById(R.id.btn_close);

        // The close button is pushed below the status bar: its top margin is the status bar height
        // plus 10dp, e.g. a 72px status bar at density 3 gives 72 + 30 = 102px. The cast below
        // requires the button's parent in the layout to be a RelativeLayout.
        int statusHeight = StatusBarUtil.getStatusBarHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
        lp.setMargins(0, statusHeight+ ScreenUtils.dpToPx(10.0F),0,0);
        btnClose.setLayoutParams(lp);

        btnBounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostQuestionDialogActivity.this,WenDaAddQuestionActivity.class);
                // QuestionType is put as the String "0", not an int, so the receiver has to read
                // it as a string extra.
                intent.putExtra("QuestionType","0");
                startActivity(intent);
                // Finishing after startActivity keeps the chooser off the back stack once the
                // question screen is open.
                finish();
            }
        });

        btnPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Flutter route is taken only when a HybridHost service is registered, that
                // service reports isDestroyed() as true, and flutterSwitch4QaPage is on; every
                // other case opens the native private Q&A home.
                if (ModuleRouter.getService(HybridHost.class) != null && ModuleRouter.getService(HybridHost.class).isDestroyed() && FlutterConfig.flutterSwitch4QaPage.get()) {//flutter页面
                    // The Flutter route is built as directQaPage with the current skin theme name
                    // and anchor "0", then Uri-encoded so it travels as one flutterRouter
                    // parameter.
                    UrlBuilder builder = new UrlBuilder("directQaPage");
                    builder.appendParam("theme", SkinColors.getSkinThemeName());
                    builder.appendParam("anchor", "0");
                    Router.newBuilder("hybrid", "flutter").addParam("flutterId", "directQa").addParam("flutterRouter", Uri.encode(builder.toString())).navigate(v.getContext());
                } else {
                    StartActivityUtils.startPrivateQAHome(PostQuestionDialogActivity.this);
                }
                // finish runs after either branch, so the chooser closes whichever destination was
                // opened.
                finish();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // overridePendingTransition must follow finish to take effect; 0 as the enter
                // animation leaves the screen underneath unanimated while this one plays
                // guba_push_up_out.
                overridePendingTransition(0,R.anim.guba_push_up_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key gets the same exit animation as the close button.
        super.onBackPressed();
        finish();
        overridePendingTransition(0,R.anim.guba_push_up_out);
    }

}
