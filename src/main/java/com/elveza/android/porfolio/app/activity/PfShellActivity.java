/*
 * Hosts one fragment whose class comes from the "fragment_class" extra and sets up a title bar
 * around it. With "arg_need_title_change" it swaps in a custom title with a name and a tag
 * subtitle that the hosted code can set through setTitleAndSubtitle; otherwise it uses the plain
 * "title_name" text. The shell's own extras are stripped before the rest become the fragment's
 * arguments. Activity results with a plain request code go straight to the hosted fragment.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.RoundTagSpan;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合的壳Activity
 */
public class PfShellActivity extends ContentBaseActivity {

    private Fragment contentFragment;
    private TextView titleNameView;
    private TextView subtitleView;
    /**
     * Subtitle text size in sp, the unit TextView.setTextSize uses for a single argument.
     */
    private int subtitleTextSize = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_shell);
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Class fragClass = (Class) intent.getSerializableExtra("fragment_class");
        EMTitleBar titlebar = (EMTitleBar) findViewById(R.id.title_bar);
        titlebar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (intent.getBooleanExtra("arg_need_title_change", false)) {
            titlebar.addCustomTitleBarView(R.layout.pf_detail_title_layout);
            titlebar.hiddenTitleCtv();
            titleNameView = (TextView) findViewById(R.id.title_pf_name);
            subtitleView = (TextView) findViewById(R.id.title_pf_label);
            subtitleView.setTextSize(subtitleTextSize);
            // Sets a placeholder name; passing null labels hides the subtitle while it has no text
            // yet.
            setTitleAndSubtitle("——", null);
        } else {
            String indexlabel = getIntent().getStringExtra("title_name");
            if (indexlabel != null) {
                titlebar.setTitleText(indexlabel);
            }
        }
        // With no fragment class only the title bar is shown and the container stays empty.
        if (fragClass == null) {
            return;
        }
        contentFragment = Fragment.instantiate(this, fragClass.getName());
        Bundle args = intent.getExtras();
        if (args != null) {
            // Removes the keys the shell itself uses, so the fragment gets only its own arguments.
            args.remove("title_name");
            args.remove("fragment_class");
            args.remove("arg_need_title_change");
        }
        contentFragment.setArguments(args);
        // Allows state loss so the commit does not throw if the activity state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, contentFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes started from fragments carry an index in the upper 16 bits; the framework routes those
        if ((requestCode >> 16) != 0){
            super.onActivityResult(requestCode,resultCode,data);
        } else if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only usable when the shell was opened with "arg_need_title_change" true, since the title
     * views are looked up only then. An empty name keeps the current title. Null labels hide the
     * subtitle only if it has no text, so tags set earlier stay visible.
     */
    public void setTitleAndSubtitle(String name, String[] labelStr) {
        if (!TextUtils.isEmpty(name)) {
            titleNameView.setText(name);
        }
        if (labelStr == null) {
            if (TextUtils.isEmpty(subtitleView.getText())) {
                subtitleView.setVisibility(View.GONE);
            }
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            setSubtitleSpans(labelStr);
        }
    }

    /**
     * Shows each title as a tag span over one placeholder character.
     */
    private void setSubtitleSpans(String... titles) {
        List<RoundTagSpan> spans = new ArrayList<RoundTagSpan>();
        StringBuilder text = new StringBuilder();
        // Each title adds one placeholder character: two titles give "YY".
        for (String title : titles) {
            text.append("Y");
            RoundTagSpan span = new RoundTagSpan.Builder()
                    .setText(title)
                    .setStroke(true)
                    .setMinWidth(13)
                    .setTextSize(10)
                    .build();
            spans.add(span);
        }
        SpannableString spanStr = new SpannableString(text.toString());
        for (int i = 0; i < spans.size(); i++) {
            RoundTagSpan span = spans.get(i);
            // Span i covers character i alone, so with two titles the tags sit on [0,1) and [1,2)
            // and replace the placeholder text when drawn.
            spanStr.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        subtitleView.setText(spanStr);
    }

}
