/*
 * Shows a drop-down popup with three rows: all Q&A, my questions and my answers. Each row has a
 * label and a tick image tinted with the current skin colour. The constructor inflates the layout,
 * then `init()` looks up every row's views and sets size, background, outside-touch dismissal,
 * focus and animation. `show(parent, type)` compares `type` with the three TYPE_QA_* values and
 * selects the matching row, showing its tick and removing the other two. It then drops the popup
 * 12dp below the anchor at its left edge. Getters expose the labels, and three setters attach
 * click handlers to the whole rows.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

/**
 *
 * @Description: 个人首页 问吧 全部问答、我提出的问题、我回答的问题 弹出窗口
 */
public class UserHomeQAPopWindow extends PopupWindow {
    private Context mContext;
    private View    mView;

    /**
     * `mLlEntireLayout` and `mBarrierLine` are looked up but have no getters here, unlike in the
     * Guba popup.
     */
    private LinearLayout mLlEntireLayout;
    private View mBarrierLine;
    private RelativeLayout rlListAll;
    private RelativeLayout rlListQuestion;
    private RelativeLayout rlListAnswer;
    private TextView tvListAll;
    private TextView tvListQuestion;
    private TextView tvListAnswer;
    private ImageView imgListAll;
    private ImageView imgListQuestion;
    private ImageView imgListAnswer;
    /**
     * `show` compares against the values 0, 1 and 2. These are public instance fields, not static
     * constants, so callers need an instance to read them.
     */
    public int TYPE_QA_LIST_ALL = 0; // 全部问答
    public int TYPE_QA_LIST_QUESTION = 1; // 我提出的问题
    public int TYPE_QA_LIST_ANSWER = 2; // 我回答的问题

    public UserHomeQAPopWindow(Context context) {
        super(context);
        mContext = context;
        mView = View.inflate(mContext, R.layout.guba_ui_user_home_qa_popupwindow, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);
        init();
    }

    private void init() {
        initView();

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true); // 点击外部窗口消失
        // 设置此参数获得焦点，否则无法点击
        setFocusable(true);
        setAnimationStyle(R.style.gubainfo_titlebar_popwin_anim_style);
    }

    private void initView() {
        mLlEntireLayout = (LinearLayout) mView.findViewById(R.id.llEntireLayout);
        mBarrierLine = mView.findViewById(R.id.view_barrier_line);
        rlListAll = (RelativeLayout) mView.findViewById(R.id.rl_list_all);
        tvListAll = (TextView) mView.findViewById(R.id.tv_list_all);
        imgListAll = (ImageView) mView.findViewById(R.id.img_list_all);
        // The tick colour comes from the skin active at construction and is not re-applied later
        // by this class.
        imgListAll.setColorFilter(SkinManager.getSkin().getColor(R.color.em_skin_color_21_1));
        rlListQuestion = (RelativeLayout) mView.findViewById(R.id.rl_list_question);
        tvListQuestion = (TextView) mView.findViewById(R.id.tv_list_question);
        imgListQuestion = (ImageView) mView.findViewById(R.id.img_list_question);
        imgListQuestion.setColorFilter(SkinManager.getSkin().getColor(R.color.em_skin_color_21_1));
        rlListAnswer = (RelativeLayout) mView.findViewById(R.id.rl_list_answer);
        tvListAnswer = (TextView) mView.findViewById(R.id.tv_list_answer);
        imgListAnswer = (ImageView) mView.findViewById(R.id.img_list_answer);
        imgListAnswer.setColorFilter(SkinManager.getSkin().getColor(R.color.em_skin_color_21_1));
    }

    /**
     * A `type` other than 0, 1 or 2 matches no branch. The rows then keep the selection and tick
     * visibility from the previous call, or from the layout on the first call, and the popup is
     * still shown.
     */
    public void show(View parent, int type) {

        if (type == TYPE_QA_LIST_ALL) {
            rlListAll.setSelected(true);
            rlListQuestion.setSelected(false);
            rlListAnswer.setSelected(false);
            imgListAll.setVisibility(View.VISIBLE);
            // GONE removes the hidden ticks from the layout entirely, so they take no space.
            imgListQuestion.setVisibility(View.GONE);
            imgListAnswer.setVisibility(View.GONE);
        } else if (type == TYPE_QA_LIST_QUESTION) {
            rlListQuestion.setSelected(true);
            rlListAll.setSelected(false);
            rlListAnswer.setSelected(false);
            imgListQuestion.setVisibility(View.VISIBLE);
            imgListAll.setVisibility(View.GONE);
            imgListAnswer.setVisibility(View.GONE);
        } else if (type == TYPE_QA_LIST_ANSWER) {
            rlListAnswer.setSelected(true);
            rlListQuestion.setSelected(false);
            rlListAll.setSelected(false);
            imgListAnswer.setVisibility(View.VISIBLE);
            imgListQuestion.setVisibility(View.GONE);
            imgListAll.setVisibility(View.GONE);
        }
        int xoff = 0;
        // The popup sits 12dp below the anchor with its left edge aligned to the anchor's left
        // edge.
        showAsDropDown(parent, xoff, ScreenUtils.dpToPx(12.0f));
    }

    /**
     * The getters return the live label views, so callers can change text or style after
     * construction.
     */
    public TextView getTVListAll() {
        return tvListAll;
    }

    public TextView getTVListQuestion() {
        return tvListQuestion;
    }

    public TextView getTVListAnswer() {
        return tvListAnswer;
    }

    /**
     * The handler goes on the whole row so a tap anywhere in it counts. It replaces any previous
     * handler on that row.
     */
    public void setQAListAllClickListener(View.OnClickListener lintener) {
        rlListAll.setOnClickListener(lintener);
    }

    public void setQAListQuestionClickListener(View.OnClickListener lintener) {
        rlListQuestion.setOnClickListener(lintener);
    }

    public void setQAListAnswerClickListener(View.OnClickListener lintener) {
        rlListAnswer.setOnClickListener(lintener);
    }
}
