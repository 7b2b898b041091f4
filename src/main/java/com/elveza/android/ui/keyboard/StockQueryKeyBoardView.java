package com.elveza.android.ui.keyboard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Stock search keyboard that manages itself: the mode key switches between the letter and the
 * numeric layout, the hide key hides it, and the search key sends an empty message to the query
 * handler. A {@link LeftKeyBoardView} of code prefixes may go with it; it edits the same field and
 * shows and hides with it.
 */
public class StockQueryKeyBoardView extends NewStockQueryKeyBoardView {
    private LeftKeyBoardView leftKeyBoardView;
    private Handler queryHandler;

    public StockQueryKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyboardListener(new QueryKeyListener() {
            @Override
            public void onAbcMode() {
                show(false);
            }

            @Override
            public void onNumMode() {
                show(true);
            }

            @Override
            public void onSearch() {
                if (queryHandler != null) {
                    queryHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onHide() {
                hide();
            }
        });
    }

    public void setLeftKeyBoardView(LeftKeyBoardView leftKeyBoardView) {
        this.leftKeyBoardView = leftKeyBoardView;
    }

    public void setQueryHandler(Handler queryHandler) {
        this.queryHandler = queryHandler;
    }

    @Override
    public void setEditText(EditText editText) {
        super.setEditText(editText);
        if (leftKeyBoardView != null) {
            leftKeyBoardView.setEditText(editText);
        }
    }

    @Override
    public void setMaxLength(int maxLength) {
        super.setMaxLength(maxLength);
        if (leftKeyBoardView != null) {
            leftKeyBoardView.setMaxLength(maxLength);
        }
    }

    /**
     * Shows the keyboard with the numeric layout.
     */
    public void show() {
        show(false);
    }

    @Override
    public void show(boolean updateType) {
        super.show(updateType);
        if (leftKeyBoardView != null) {
            leftKeyBoardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (leftKeyBoardView != null) {
            leftKeyBoardView.setVisibility(View.GONE);
        }
    }

    /**
     * Touch listener for the search field: lifting the finger on it hands the field to this
     * keyboard and shows it. The touch itself is left to the field (cursor placement).
     */
    public View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (v instanceof EditText) {
                        setEditText((EditText) v);
                    }
                    v.requestFocus();
                    show();
                }
                return false;
            }
        };
    }
}
