/*
 * Shows a drop-down list of up to two remembered accounts and reports the one picked. The
 * constructor inflates the layout and fills the first row from the first list entry. It fills the
 * second row only when the list holds exactly two entries. It then sets up the window so that a
 * touch outside closes it. A click on either row goes to onClick, which passes that row's name and
 * that entry's location number to the registered listener.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.bean.CacheLastUser;
import com.elveza.android.account.R;

import java.util.List;

public class LastUserPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;

    private View contentView;
    private List<CacheLastUser> lastUsers;

    private TextView firstUserText, secondUserText;

    private String firstUserName,secondUserName;

    private View firstUserLayout, secondUserLayout;


    private View divider;

    private OnUserSelectListener userSelectListener;
    /**
     * The list must hold at least one entry, because initViews reads index 0 without checking.
     * Entries past index 1 are never shown.
     */
    public LastUserPopupWindow(Context context, List<CacheLastUser> lastUsers) {
        super(context);
        this.context = context;
        this.lastUsers = lastUsers;
        contentView = View.inflate(context, R.layout.account_ui_select_last_user, null);
        contentView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
        init();
    }

    private void init(){
        initViews();

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background drawable, together with the outside-touchable and focusable
            // flags, lets a tap outside the window or the back key close it.
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);
            setFocusable(true);

    }

    private void initViews() {

        firstUserLayout = contentView.findViewById(R.id.ll_select);
        firstUserText = (TextView) contentView.findViewById(R.id.tv_select);
        secondUserLayout = contentView.findViewById(R.id.ll_select2);
        secondUserText = (TextView) contentView.findViewById(R.id.tv_select2);
        divider = contentView.findViewById(R.id.divider2);

        firstUserName = lastUsers.get(0).getDecryptUserName();
        firstUserText.setText(firstUserName);

        // With one entry, or with three or more, the second row and its divider are hidden, so
        // only the first account can be picked.
        if (lastUsers.size() == 2) {
            secondUserLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            secondUserName = lastUsers.get(1).getDecryptUserName();
            secondUserText.setText(secondUserName);
        } else {
            secondUserLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        firstUserLayout.setOnClickListener(this);
        secondUserLayout.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are ignored.
        if (userSelectListener == null) return;
        int id = v.getId();
        if (id == R.id.ll_select) {
                //第一个账号
                userSelectListener.onUserSelect(
                        firstUserName,
                        lastUsers.get(0).getLocationNo()
                );
        } else if (id == R.id.ll_select2) {
                //第二个账号
                userSelectListener.onUserSelect(
                        secondUserName,
                        lastUsers.get(1).getLocationNo()
                );
        }
    }

    public void show(View parent){
        // Anchors the window below the parent view, one pixel down and with no horizontal shift.
        showAsDropDown(parent, 0, 1);
    }

    public void setOnUserSelectListener(OnUserSelectListener listener) {
        this.userSelectListener = listener;
    }

    public interface OnUserSelectListener {
        /**
         * key receives the entry's getLocationNo value.
         */
        void onUserSelect(String userName, String key);
    }
}
