/*
 * Shows the filter header of the Q&A list: a title for the current filter, a down/up arrow, and a
 * popup to choose all, questions or answers. bindData copies the item's label names and type into
 * fields and keeps the header views in fields as well. showPop and setArrow later act on that
 * shared state. Picking a popup entry records the new type and passes it to the fragment's
 * requestList callback, which reloads the list. The arrow points up while the popup is open, and
 * the popup's dismiss listener turns it back down.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QALabel;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.ui.UserHomeQAPopWindow;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import skin.lib.SkinManager;

public class UserHomeQALabelAdapter extends ItemViewAdapter<QALabel> {
    /**
     * All of these fields are overwritten by each bindData call. Later popup and arrow actions
     * therefore use whatever header was bound last.
     */
    private String[] labelNames;
    private int type = 0;
    private TextView tvTitle;
    private TextView tvLabel;
    private ImageView imgLabel;

    @Override
    public void bindData(ItemViewHolder holder, QALabel item, int position) {
        final Context mContext = holder.getExtras().get(UserHomeQAFragment.$CONTEXT);
        final UserHomeQAFragment.requestList requestList = holder.getExtras().get(UserHomeQAFragment.$requestList);
        labelNames = item.getLabelNames();
        type = item.getType();

        tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvLabel = (TextView) holder.getView(R.id.tv_label);
        imgLabel = (ImageView) holder.getView(R.id.img_label);
        LinearLayout llLabel = (LinearLayout) holder.getView(R.id.ll_label);

        // Type 0, 1 and 2 map to the all, question and answer titles. Any other value leaves the
        // title text from the previous bind in place.
        switch (type) {
            case 0:
                tvTitle.setText("全部");
                break;
            case 1:
                tvTitle.setText("问题");
                break;
            case 2:
                tvTitle.setText("回答");
                break;
        }

        // A rebound header always starts with the arrow pointing down, since no popup belongs to
        // it yet.
        setArrow(false);

        llLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(mContext, labelNames, requestList, view);
            }
        });
    }


    /**
     * labelNames must hold at least three entries, in the order all, question, answer, to fill the
     * three popup rows.
     */
    private void showPop(Context context, String[] labelNames, final UserHomeQAFragment.requestList listener, View view) {
        final UserHomeQAPopWindow popWindow = new UserHomeQAPopWindow(context);
        popWindow.getTVListAll().setText(labelNames[0]);
        popWindow.getTVListQuestion().setText(labelNames[1]);
        popWindow.getTVListAnswer().setText(labelNames[2]);
        popWindow.setQAListAllClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("wenda.profile.filter.all", view).send();
                popWindow.dismiss();
                // Storing the choice in the field means the next popup opens with this type passed
                // to show(). The callback then asks the fragment to request data for that filter.
                type = 0;
                listener.request(type);
            }
        });
        popWindow.setQAListQuestionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("wenda.profile.filter-q", view).send();
                popWindow.dismiss();
                type = 1;
                listener.request(type);
            }
        });
        popWindow.setQAListAnswerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("wenda.profile.filter-a", view).send();
                popWindow.dismiss();
                type = 2;
                listener.request(type);
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrow(false);
            }
        });
        // The arrow is set up only after the popup is shown. Any dismissal, whether by a choice or
        // outside, runs the listener that sets it back down.
        popWindow.show(view, type);
        setArrow(true);
    }

    private void setArrow(boolean isUp) {
        Drawable right;
        if (isUp) {
            right = SkinManager.getSkin().getDrawable(R.drawable.guba_user_home_arrow_up);
        } else {
            right = SkinManager.getSkin().getDrawable(R.drawable.guba_user_home_arrow_down);
        }
        // Acts on the ImageView from the most recent bind.
        imgLabel.setImageDrawable(right);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_home_qa_label;
    }
}
