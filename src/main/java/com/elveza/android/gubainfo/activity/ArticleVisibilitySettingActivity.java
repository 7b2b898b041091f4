/*
 * Lets the user choose public or private visibility for an article and returns the choice. The
 * option passed in under SELECT_OPTION preselects a row. Tapping a row marks it, returns its index
 * with RESULT_OK and closes the screen.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.GTitleBar;

/**
 *文章可见范围设置
 */
public class ArticleVisibilitySettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key used for both the incoming preselection and the returned choice: 1 is the public
     * row, 2 the private row.
     */
    public static final String SELECT_OPTION = "select_option";
    private ImageView mPublicImage;
    private TextView mPrivateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_visibility_settting);
        initView();
    }

    private void initView() {
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("选择可见范围");

        findViewById(R.id.rl_public).setOnClickListener(this);
        mPublicImage = (ImageView) findViewById(R.id.image_check);
        mPrivateText = (TextView) findViewById(R.id.text_private);
        mPrivateText.setOnClickListener(this);

        // Public stays marked when no option is passed or the value is 0 or less.
        mPublicImage.setSelected(true);

        Intent intent = getIntent();
        if(intent != null){
            int selectOption = intent.getIntExtra(SELECT_OPTION, 0);
            // A value above 2 clears both marks, because neither comparison matches.
            if(selectOption > 0){
                mPublicImage.setSelected(selectOption == 1);
                mPrivateText.setSelected(selectOption == 2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_public:
                select(1);
                break;
            case R.id.text_private:
                select(2);
                break;
            default:
                break;
        }

    }

    private void select(int index) {
        mPublicImage.setSelected(index == 1);
        mPrivateText.setSelected(index == 2);

        // A fresh intent carries only the chosen index back to the caller.
        Intent intent = new Intent();
        intent.putExtra(SELECT_OPTION, index);
        setResult(RESULT_OK, intent);
        finish();
    }
}
